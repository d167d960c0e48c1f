/*
 * Static helpers that build localized prompt messages. Each loads a template from the
 * "mpscmm-mscommon-common" resource project and fills its placeholders with String.format.
 */
package kd.mpscmm.mscommon.lang;

import kd.bos.dataentity.resource.ResManager;

public class FormLang {

    /**
     *  请录入“%1$s”。
     */
    public static String plsInsertField(String field) {
        return String.format(ResManager.loadKDString("请录入“%1$s”。","plsInsertField","mpscmm-mscommon-common"),field);
    }

    /**
     * 请配置目标业务实体的“%1$s”字段。
     */
    public static String plsConfigField(String field) {
        return String.format(ResManager.loadKDString("请配置目标业务实体的“%1$s”字段。","plsConfigField","mpscmm-mscommon-common"),field);
    }

    /**
     * Fills the given field name into a localized "please select" prompt.
     */
    public static String plsSelect(String fieldName) {
        return String.format(ResManager.loadKDString("请选择“%1$s”。","PlsSelect","mpscmm-mscommon-common"),fieldName);
    }

    public static String PlsSelectIndex(String fieldName, int index) {
        // index is zero-based and is shown plus one, so index 0 with field "Material" names row 1.
        return String.format(ResManager.loadKDString("请选择第%1$s行的“%2$s”。","PlsSelectIndex","mpscmm-mscommon-common"),index + 1,fieldName);
    }
}
