/*
 * Runs a named platform operation on the given keys and turns an unsuccessful result into a
 * KDBizException with the result's message, so a successful call simply returns.
 */
package kd.mpscmm.mscommon.writeoff.common.util;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.OperationServiceHelper;

/**
 * 操作调用
 */
public class OperationUtil {

    /**
     * 执行操作，失败时抛出操作的提示信息
     */
    public static void invokeOperation(Object[] ids, String opKey, String entityNumber, OperateOption option) {
        OperationResult result = OperationServiceHelper.executeOperate(opKey, entityNumber, ids, option);
        if (!result.isSuccess()) {
            throw new KDBizException(result.getMessage());
        }
    }
}
