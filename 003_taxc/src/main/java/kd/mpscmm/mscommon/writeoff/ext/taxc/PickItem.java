/*
 * Pairs a unit string with a WriteOffObjectBase in a mutable holder. The constructor and setters
 * store values without checks, so either field may be null.
 */
package kd.mpscmm.mscommon.writeoff.ext.taxc;

import kd.sdk.mpscmm.mscommon.writeoff.params.WriteOffObjectBase;

public class PickItem {
    private String unit;
    private WriteOffObjectBase wfObjBase;

    public PickItem(String unit, WriteOffObjectBase wfObjBase) {
        this.unit = unit;
        this.wfObjBase = wfObjBase;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public WriteOffObjectBase getWfObjBase() {
        return wfObjBase;
    }

    public void setWfObjBase(WriteOffObjectBase wfObjBase) {
        this.wfObjBase = wfObjBase;
    }
}
