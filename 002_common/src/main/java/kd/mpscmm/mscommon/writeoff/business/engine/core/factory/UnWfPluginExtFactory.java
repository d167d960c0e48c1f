package kd.mpscmm.mscommon.writeoff.business.engine.core.factory;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.OperationServiceHelper;

/**
 * 反核销插件扩展工厂
 */
public class UnWfPluginExtFactory {

    private static final Log logger = LogFactory.getLog(UnWfPluginExtFactory.class);

    /**
     * 先反审核，再删除自动生成的单据；未删除的单据留给调用方兜底删除
     */
    public void autoBillDelete(String billType, List<Long> ids, Long wfTypeId) {
        Object[] pks = ids.toArray();
        // The unaudit result is never checked, so the delete runs for every id whatever it
        // returned.
        OperationServiceHelper.executeOperate("unaudit", billType, pks, OperateOption.create());
        OperationResult result = OperationServiceHelper.executeOperate("delete", billType, pks, OperateOption.create());
        if (!result.isSuccess()) {
            logger.info("核销类型{}的自动生成单未删除：{}", wfTypeId, result.getMessage());
        }
    }
}
