/*
 * Supplies the write-off framework with the value of the main "qty" field for one write-off type
 * bill entry. The value is the remaining quantity, num minus writeoffqty, read from an "items"
 * entry. mainFieldCal reads it from a DynamicObject and wfManualmainFieldCal from a Row.
 * calNeedFields names the two entry fields that both methods read.
 */
package kd.mpscmm.mscommon.writeoff.ext.taxc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.mscommon.writeoff.common.util.CommonUtils;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffMainFieldCalPlugin;

/**
 * @implNote 区域核销主单和核销明细一样，核销数量的公式不一样，区域核销的主单核销数量需要根据自己的核销主单单据来，且算法也不一样
 */
public class IncomeAndExportMainWriteOffPlugin implements IWriteOffMainFieldCalPlugin {
    /**
     * Binds the plugin to exactly one bill entry id, which CommonUtils.getIdSet wraps in a set.
     */
    @Override
    public Set<Long> getWfTypeBillEntryId() {
        return CommonUtils.getIdSet(1510000409367026689L);
    }

    @Override
    public String getPluginField() {
        return "qty";
    }

    @Override
    public BigDecimal mainFieldCal(DynamicObject wfOb) {
        //那么实际核销的就是 核销明细的核销数量和交易数量
        BigDecimal tradeqty = wfOb.getBigDecimal("num");
        BigDecimal writeoffqty = wfOb.getBigDecimal("writeoffqty");
        //实际核销数等于要核销的数量减去核销数量
        BigDecimal actualqty = tradeqty.subtract(writeoffqty);
        return actualqty;
    }

    /**
     * Uses the same formula as mainFieldCal, so a change to one should be mirrored in the other.
     */
    @Override
    public BigDecimal wfManualmainFieldCal(Row row) {
        //那么实际核销的就是 核销明细的核销数量和交易数量
        BigDecimal tradeqty = row.getBigDecimal("num");
        BigDecimal writeoffqty = row.getBigDecimal("writeoffqty");
        //实际核销数等于要核销的数量减去核销数量
        BigDecimal actualqty = tradeqty.subtract(writeoffqty);
        return actualqty;
    }

    @Override
    public List<String> calNeedFields() {
        // The capacity 4 only sizes the list at first; two fields are added.
        List<String> fields = new ArrayList<>(4);
        fields.add("items.num");
        fields.add("items.writeoffqty");
        return fields;
    }

    /**
     * This name must match the "items." prefix used in calNeedFields.
     */
    @Override
    public String mainFieldEntry() {
        return "items";
    }
}
