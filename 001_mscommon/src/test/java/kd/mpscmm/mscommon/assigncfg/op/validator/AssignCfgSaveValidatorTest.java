/*
 * Saves assignment configs from demo_src to demo_tgt through the form and checks the save
 * validator's messages. The cases covered are a required group on type B rows, brackets balanced
 * across all match rows, a match entry that may be empty only with a nonzero tplid, fields that
 * must exist, and match and assign fields that must stay on one entry level. A successful save is
 * recognised by the absence of a message.
 */
package kd.mpscmm.mscommon.assigncfg.op.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.mscommon.TestData;

class AssignCfgSaveValidatorTest {

    private static final Object SRC = TestData.entityObject("demo_src");
    private static final Object TGT = TestData.entityObject("demo_tgt");
    /**
     * Column order of each match row array: {"A", "(", "billno", "billno", ""} means type A, one
     * left bracket, target key billno, source key billno and no right bracket.
     */
    private static final String[] MATCH_KEYS = {"matchtype", "leftbracket", "tgtmatchfieldkey", "srcmatchfieldkey", "rightbracket"};
    private static final String[] ASSIGN_KEYS = {"tgtassignfield", "tgtassignfieldkey", "srcassignfield", "srcassignfieldkey"};
    private static final String[][] NONE = {};

    /**
     * Saves a config from demo_src to demo_tgt through its form; the rows give the values of
     * MATCH_KEYS and ASSIGN_KEYS in order. The form's message holds the save's errors.
     */
    private static FormView save(long tplid, String[][] matchRows, String[][] assignRows) {
        FormView view = TestData.open("msmod_assigncfg");
        IDataModel model = view.getModel();
        model.setValue("name", "销售赋值");
        model.setValue("tplid", tplid);
        model.setValue("srcentity", SRC);
        model.setValue("tgtentity", TGT);
        fill(model, "matchentry", MATCH_KEYS, matchRows);
        fill(model, "assignentry", ASSIGN_KEYS, assignRows);
        view.invokeOperation("save");
        return view;
    }

    private static void fill(IDataModel model, String entry, String[] keys, String[][] rows) {
        for (String[] values : rows) {
            int row = model.createNewEntryRow(entry);
            // values needs one element per key; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < keys.length; i++) {
                model.setValue(keys[i], values[i], row);
            }
        }
    }

    @Test
    void saveStoresAGoodConfigAndRefusesOneWithErrors() {
        // a subentry field (lot) together with its own entry's field (price) is one level
        FormView good = save(0, new String[][]{{"A", "(", "billno", "billno", ""}, {"A", "", "price", "qty", ")"}},
                new String[][]{{"批号", "lot", "基本数量", "baseqty"}});
        assertNull(good.getMessage());
        Object id = good.getModel().getValue("id");
        // The saved id loads back as the very entity the form's model holds.
        assertSame(good.getModel().getDataEntity(), BusinessDataServiceHelper.loadSingle(id, "msmod_assigncfg"));

        // Row 2 is type B without a matchgroup; the message counts rows from 1, and the entity is
        // not marked as coming from the database, so nothing was stored.
        FormView bad = save(0, new String[][]{{"A", "", "billno", "billno", ""}, {"B", "", "billno", "billno", ""}}, NONE);
        assertEquals("第2行：“分组关系”为空。", bad.getMessage());
        assertFalse(bad.getModel().getDataEntity().getDataEntityState().getFromDatabase());
    }

    @Test
    void bracketsBalanceAcrossAllRows() {
        String error = "左括号与右括号不匹配，请重新设置。";
        // Brackets are counted across rows and in order: two opens on row 1 and one close on each
        // of rows 2 and 3 balance, but a close before its open, or two opens with one close, does
        // not.
        assertNull(save(0, new String[][]{{"A", "((", "billno", "billno", ""}, {"A", "", "qty", "qty", ")"},
                {"A", "", "billno", "billno", ")"}}, NONE).getMessage());
        assertEquals(error, save(0, new String[][]{{"A", "", "billno", "billno", ")"}, {"A", "(", "qty", "qty", ""}}, NONE).getMessage());
        assertEquals(error, save(0, new String[][]{{"A", "((", "billno", "billno", ")"}}, NONE).getMessage());
    }

    @Test
    void matchEntryMayBeEmptyOnlyOnATemplatedConfig() {
        // With tplid 0 an empty match entry fails; with tplid 7 it passes.
        assertEquals("取值条件分录不能为空。", save(0, NONE, NONE).getMessage());
        assertNull(save(7, NONE, NONE).getMessage());
    }

    @Test
    void fieldsMustExistAndStayOnOneEntryLevel() {
        String[][] match = {{"A", "", "billno", "billno", ""}};
        // amount is not a field of demo_tgt, and the message names the config and the assign row's
        // caption.
        assertEquals("单据字段自动取值配置“销售赋值”中赋值配置“金额”字段不存在。",
                save(0, match, new String[][]{{"金额", "amount", "数量", "qty"}}).getMessage());
        // The match target material and the assign target note lie on different entries at the
        // same level, which the validator refuses.
        assertEquals("保存失败，取值条件与赋值字段不允许在不同平级分录。",
                save(0, new String[][]{{"A", "", "material", "billno", ""}}, new String[][]{{"备注", "note", "数量", "qty"}}).getMessage());
    }
}
