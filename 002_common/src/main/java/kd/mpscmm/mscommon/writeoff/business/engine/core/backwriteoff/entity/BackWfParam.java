/*
 * Bundles one reverse write-off compensation's input: the id of the task row the tests read back
 * from UnWriteOffTaskHelper.TASK_ENTITY, a bill number, and one AutoBilParam per write-off type;
 * like AutoBilParam it is Serializable, so the whole graph can be serialized.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 反核销补偿参数：反核销任务、单据标识及待删除的自动生成单
 */
public class BackWfParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long taskId;
    private String billNumber;
    private List<AutoBilParam> autoBilParams;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public List<AutoBilParam> getAutoBilParams() {
        return autoBilParams;
    }

    public void setAutoBilParams(List<AutoBilParam> autoBilParams) {
        this.autoBilParams = autoBilParams;
    }
}
