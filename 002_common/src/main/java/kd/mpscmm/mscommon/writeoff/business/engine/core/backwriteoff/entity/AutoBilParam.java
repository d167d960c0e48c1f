/*
 * Holds a write-off type id, a bill type and a list of bill ids; each accessor only reads or
 * writes its field, with no copying or null checks.
 */
package kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一个核销类型下自动生成的单据
 */
public class AutoBilParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long wfTypeId;
    private String billType;
    /**
     * Plural despite its name; setId keeps the caller's list itself, so later changes to that list
     * show here too.
     */
    private List<Long> id;

    public Long getWfTypeId() {
        return wfTypeId;
    }

    public void setWfTypeId(Long wfTypeId) {
        this.wfTypeId = wfTypeId;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public List<Long> getId() {
        return id;
    }

    public void setId(List<Long> id) {
        this.id = id;
    }
}
