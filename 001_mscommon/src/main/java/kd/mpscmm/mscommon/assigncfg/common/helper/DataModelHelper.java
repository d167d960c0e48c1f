/*
 * Sets the given fields of a data model to null: unconditionally, only when a flag is true, or on
 * one entry row.
 */
package kd.mpscmm.mscommon.assigncfg.common.helper;

import kd.bos.entity.datamodel.IDataModel;

/**
 * 数据模型字段清理
 */
public class DataModelHelper {

    public static void clearField(IDataModel model, String... keys) {
        for (String key : keys) {
            model.setValue(key, null);
        }
    }

    public static void clearField(boolean isClear, IDataModel model, String... keys) {
        if (isClear) {
            clearField(model, keys);
        }
    }

    public static void clearEntryField(IDataModel model, int rowIndex, String... keys) {
        for (String key : keys) {
            model.setValue(key, null, rowIndex);
        }
    }
}
