package kd.mpscmm.mscommon.mservice.common.writeoff;

import java.util.List;

/**
 * 核销校验公共服务
 */
public interface UnWriteOffCheckService {

    /**
     * 批量校验
     * @param billType 单据类型
     * @param billIds 待核销单据id集合
     * @param scheme 核销方案编码
     */
    void batchCheck(String billType, List<Long> billIds, String scheme);
}
