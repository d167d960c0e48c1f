/*
 * Drives the assignment-config form through its view to check the plugin's behaviour: which
 * pickers open and what they offer, how picked values land in the model, which fields are cleared
 * when a value they depend on changes, and the confirmation shown when the source or target entity
 * is switched. Fixture records for a source entity, a target entity and a match group are saved
 * once in static fields, while each test opens a new form. Picker answers go in as serialised tree
 * nodes through view.answer, and the offered fields are read back from the treenodes param of the
 * last form shown.
 */
package kd.mpscmm.mscommon.assigncfg.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.mvc.form.FormView;
import kd.mpscmm.mscommon.TestData;
import kd.mpscmm.mscommon.assigncfg.common.helper.FormShowHelper;

class AssignCfgEditPluginTest {

    /**
     * The entity objects for demo_src and demo_tgt; the assertions depend on these entities'
     * fields, for example demo_tgt offering qty, customer, material, price, lot and note as
     * trigger fields.
     */
    private static final Object SRC = TestData.entityObject("demo_src");
    private static final Object TGT = TestData.entityObject("demo_tgt");
    /**
     * A match group whose data object is bd_material and whose group object is bd_materialgroup;
     * the tests expect it to narrow type B match fields to material on the target and
     * materialgroup on the source.
     */
    private static final Object GROUP = TestData.save("msmod_matchgroup", "number", "G01",
            "dataobj", entityObjectRow("bd_material"), "groupobj", entityObjectRow("bd_materialgroup")).getPkValue();
    /**
     * Ids that FormShowHelper gives to container nodes; fieldKeys skips them so that only field
     * ids remain. The root is never a child of any node, so its id needs no entry here.
     */
    private static final Set<String> CONTAINERS = Set.of("billhead", "billentrykey", "billsubentrykey");

    private final FormView view = TestData.open("msmod_assigncfg");
    private final IDataModel model = view.getModel();

    private static DynamicObject entityObjectRow(String number) {
        return TestData.save("msmod_entityobject", "number", number);
    }

    /**
     * The platform picker's answer: the picked node.
     */
    private static String pick(String id, String text) {
        // Serialised in the same shape that closeCallSetField parses, so text ends up in the name
        // field and id in the key field.
        return SerializationUtils.toJsonString(new TreeNode(id, text));
    }

    /**
     * The field keys in the tree the last picker was opened with.
     */
    private Set<String> offered() {
        // Reads the tree JSON that the last shown picker received under treenodes and flattens it
        // into its field keys.
        String json = (String) view.getShown().getCustomParam("treenodes");
        return fieldKeys(SerializationUtils.fromJsonString(json, TreeNode.class), new HashSet<>());
    }

    /**
     * Depth-first walk that collects every non-container id; a tree root > billhead > billno plus
     * root > billentrykey > qty gives {billno, qty}.
     */
    private static Set<String> fieldKeys(TreeNode node, Set<String> keys) {
        for (TreeNode child : node.getChildren()) {
            if (!CONTAINERS.contains(child.getId())) {
                keys.add(child.getId());
            }
            fieldKeys(child, keys);
        }
        return keys;
    }

    private Object pk(String key) {
        // Base-data values come back as DynamicObject, so tests compare primary keys rather than
        // objects.
        return ((DynamicObject) model.getValue(key)).getPkValue();
    }

    @Test
    void filterConditionIsBuiltInTheFilterFormAndDescribedOnTheBill() {
        // Without an entity, both filter buttons only show a message and open nothing, as the
        // later assertNull on getShown confirms.
        view.click("srcfiltercondition");
        assertEquals("请先输入来源实体。", view.getMessage());
        view.click("tgtfiltercondition");
        assertEquals("请先输入目标实体。", view.getMessage());
        assertNull(view.getShown());

        model.setValue("srcentity", SRC);
        view.click("srcfiltercondition");
        // getChild is the opened filter form; its entitynumber param holds the source entity's
        // number.
        FormView filter = view.getChild();
        assertEquals("demo_src", filter.getFormShowParameter().getCustomParam("entitynumber"));
        FilterGrid grid = filter.getControl("filtergridap");
        // material, an entry field of demo_src, must appear among the filter grid's columns.
        assertTrue(grid.getFilterColumns().stream().anyMatch(column -> "material".equals(column.get("fieldName"))));
        grid.getFilterGridState().getFilterCondition().getFilterRow().add(new SimpleFilterRow("qty", ">", "5"));
        TreeView tree = filter.getControl("tv_fields");
        // Of these clicks only baseqty adds text to fexpression, which becomes baseqty; root and
        // container clicks add nothing, as the stored formula asserted below confirms.
        for (String node : new String[]{"demo_src", "billhead", "billentrykey", "baseqty"}) {
            tree.nodeClick(node);
        }
        IDataModel filterModel = filter.getModel();
        filterModel.setValue("fexpression", filterModel.getValue("fexpression") + " > qty and material != 0");
        filter.click("btnok");

        // the longer key is translated first, and an entry field shows its entry's caption
        assertEquals("数量 > 5 且 基本数量 > 数量 and 明细.物料 != 0", model.getValue("srcfiltercondition"));
        // The formula tag holds only the typed expression, with raw keys, while the description
        // joins the grid row and the translated expression with 且.
        assertEquals("baseqty > qty and material != 0", model.getValue("srcfilterformula_tag"));

        // Reopening has to restore both the expression and the grid row from the stored condition
        // JSON.
        view.click("srcfiltercondition");
        filter = view.getChild();
        assertEquals("baseqty > qty and material != 0", filter.getModel().getValue("fexpression"));
        grid = filter.getControl("filtergridap");
        assertEquals("qty", grid.getFilterGridState().getFilterCondition().getFilterRow().get(0).getFieldName());
        // With the grid emptied, the description is the translated expression alone.
        grid.getFilterGridState().getFilterCondition().getFilterRow().clear();
        filter.getModel().setValue("fexpression", "qty > 1");
        filter.click("btnok");
        assertEquals("数量 > 1", model.getValue("srcfiltercondition"));
    }

    @Test
    void triggerActionPicksATargetFieldForTypeAAndAnOperationOtherwise() {
        // Trigger type A opens the field picker on the target entity; the offered set is asserted
        // exactly, so billno, which is already the key, is not among the fields offered.
        model.setValue("tgtentity", TGT);
        model.setValue("triggertype", "A");
        model.setValue("tgttriggeractionkey", "billno");
        view.click("tgttriggeraction");
        assertEquals(FormShowHelper.FIELD_PICKER, view.getShown().getFormId());
        assertEquals(Set.of("qty", "customer", "material", "price", "lot", "note"), offered());
        view.answer(pick("qty", "数量"));
        assertEquals("数量", model.getValue("tgttriggeraction"));
        assertEquals("qty", model.getValue("tgttriggeractionkey"));

        // With type B the same button opens the operation picker for demo_tgt, and the answer
        // fills the same two fields.
        model.setValue("triggertype", "B");
        view.click("tgttriggeraction");
        assertEquals(FormShowHelper.OPERATION_PICKER, view.getShown().getFormId());
        assertEquals("demo_tgt", view.getShown().getCustomParam("entitynumber"));
        view.answer(pick("audit", "审核"));
        assertEquals("审核", model.getValue("tgttriggeraction"));
        assertEquals("audit", model.getValue("tgttriggeractionkey"));
    }

    @Test
    void matchFieldsFollowTheRowsTypeAndGroup() {
        model.setValue("srcentity", SRC);
        model.setValue("tgtentity", TGT);
        // Row 0 is type A, so no group is needed; containsAll only checks that these fields are
        // among those offered.
        model.createNewEntryRow("matchentry");
        model.setValue("matchtype", "A", 0);
        view.click("tgtmatchfield");
        assertTrue(offered().containsAll(Set.of("billno", "customer", "material", "lot")));
        view.answer(pick("billno", "单据编号"));
        assertEquals("billno", model.getValue("tgtmatchfieldkey", 0));

        // The picker works on the entry's current row, so the new row is selected first; row 0's
        // key has to stay billno, which the last assertion checks.
        int row = model.createNewEntryRow("matchentry");
        model.setEntryCurrentRowIndex("matchentry", row);
        model.setValue("matchtype", "B", row);
        view.click("tgtmatchfield");
        // A type B row needs a match group before any match field can be picked.
        assertEquals("请先选择匹配分组。", view.getMessage());
        model.setValue("matchgroup", GROUP, row);
        view.click("tgtmatchfield");
        // With the group set, only fields of the group's base-data types are offered: material on
        // the target and materialgroup on the source.
        assertEquals(Set.of("material"), offered());
        view.click("srcmatchfield");
        assertEquals(Set.of("materialgroup"), offered());
        view.answer(pick("materialgroup", "物料分组"));
        assertEquals("物料分组", model.getValue("srcmatchfield", row));
        assertEquals("materialgroup", model.getValue("srcmatchfieldkey", row));
        assertEquals("billno", model.getValue("tgtmatchfieldkey", 0));
    }

    @Test
    void assignFieldsLeaveOutUsedTargetsAndOfferSourcesOfTheTargetsType() {
        model.setValue("srcentity", SRC);
        model.setValue("tgtentity", TGT);
        // Row 0 already uses billno as its target, so the picker for row 1 must not offer it
        // again.
        model.createNewEntryRow("assignentry");
        model.setValue("tgtassignfieldkey", "billno", 0);
        int row = model.createNewEntryRow("assignentry");
        model.setEntryCurrentRowIndex("assignentry", row);
        view.click("tgtassignfield");
        assertFalse(offered().contains("billno"));
        view.answer(pick("qty", "数量"));
        assertEquals("qty", model.getValue("tgtassignfieldkey", row));

        // The source picker offers only source fields of the picked target's type, so picking qty
        // on the target gives qty and baseqty.
        view.click("srcassignfield");
        assertEquals(Set.of("qty", "baseqty"), offered());
        view.answer(pick("baseqty", "基本数量"));
        assertEquals("基本数量", model.getValue("srcassignfield", row));
        assertEquals("baseqty", model.getValue("srcassignfieldkey", row));
    }

    @Test
    void matchGroupListOpensOnlyOnTypeBRows() {
        model.createNewEntryRow("matchentry");
        model.setValue("matchtype", "A", 0);
        BasedataEdit matchGroup = view.getControl("matchgroup");
        // On a type A row the group F7 opens nothing and clickF7 returns null; on a type B row it
        // lists groups that include GROUP.
        assertNull(matchGroup.clickF7());
        model.setValue("matchtype", "B", 0);
        assertTrue(matchGroup.clickF7().stream().anyMatch(group -> GROUP.equals(group.getPkValue())));
    }

    @Test
    void applyOrgOpensTheOrgFormForASavedBillOnly() {
        // An unsaved bill only gets a message; after saving, applyorg opens msmod_assigncfg_org
        // modally with the bill id as fid.
        view.invokeOperation("applyorg");
        assertEquals("请先保存取值配置。", view.getMessage());
        assertNull(view.getShown());

        // A nonzero tplid lets a config with an empty match entry save, as
        // AssignCfgSaveValidatorTest checks with tplid 7.
        model.setValue("tplid", 1L);
        assertTrue(view.invokeOperation("save").isSuccess());
        view.invokeOperation("applyorg");
        assertEquals("msmod_assigncfg_org", view.getShown().getFormId());
        assertEquals(ShowType.Modal, view.getShown().getOpenStyle().getShowType());
        assertEquals(model.getValue("id"), view.getShown().getCustomParam("fid"));
    }

    @Test
    void changesClearWhatDependsOnThem() {
        // Setting the filter description to an empty string clears its JSON and formula tags.
        model.setValue("tgtfiltercondition", "数量 > 1");
        model.setValue("tgtfilterjson_tag", "{}");
        model.setValue("tgtfilterformula_tag", "qty > 1");
        model.setValue("tgtfiltercondition", "");
        assertNull(model.getValue("tgtfilterjson_tag"));
        assertNull(model.getValue("tgtfilterformula_tag"));

        // Clearing the trigger action name clears its key, and changing triggertype clears the
        // action itself.
        model.setValue("tgttriggeraction", "数量");
        model.setValue("tgttriggeractionkey", "qty");
        model.setValue("tgttriggeraction", null);
        assertNull(model.getValue("tgttriggeractionkey"));
        model.setValue("tgttriggeraction", "审核");
        model.setValue("triggertype", "B");
        assertNull(model.getValue("tgttriggeraction"));

        model.createNewEntryRow("matchentry");
        // Each match field is filled with its own key name as its value, so any value left
        // uncleared is easy to spot.
        String[] matchFields = {"tgtmatchfield", "tgtmatchfieldkey", "srcmatchfield", "srcmatchfieldkey"};
        for (String field : matchFields) {
            model.setValue(field, field, 0);
        }
        // Clearing the target match field clears its key and the source match field.
        model.setValue("tgtmatchfield", "", 0);
        assertNull(model.getValue("tgtmatchfieldkey", 0));
        assertNull(model.getValue("srcmatchfield", 0));
        model.setValue("matchtype", "B", 0);
        model.setValue("matchgroup", GROUP, 0);
        for (String field : matchFields) {
            model.setValue(field, field, 0);
        }
        // Removing the group clears the row's match fields; switching the row to type A clears the
        // group, and a group set on a type A row is cleared at once.
        model.setValue("matchgroup", null, 0);
        assertNull(model.getValue("tgtmatchfield", 0));
        model.setValue("matchgroup", GROUP, 0);
        model.setValue("matchtype", "A", 0);
        assertNull(model.getValue("matchgroup", 0));
        model.setValue("matchgroup", GROUP, 0);
        assertNull(model.getValue("matchgroup", 0));

        // Clearing the source assign field clears its key, and changing the target assign field
        // clears the source.
        model.createNewEntryRow("assignentry");
        model.setValue("srcassignfield", "数量", 0);
        model.setValue("srcassignfieldkey", "qty", 0);
        model.setValue("srcassignfield", null, 0);
        assertNull(model.getValue("srcassignfieldkey", 0));
        model.setValue("srcassignfield", "数量", 0);
        model.setValue("tgtassignfield", "单价", 0);
        assertNull(model.getValue("srcassignfield", 0));
    }

    @Test
    void switchingAnEntityAsksFirstAndClearsWhatDependsOnItOnYes() {
        // The first entity choice asks nothing. Later changes ask first: Cancel restores the old
        // value and keeps the rows, while Yes keeps the new value, clears the filter and leaves
        // one row in each entry. Setting the entity to null asks as well.
        model.setValue("srcentity", SRC);
        assertNull(view.getMessage());
        model.setValue("srcfiltercondition", "数量 > 1");
        model.createNewEntryRow("matchentry");
        model.createNewEntryRow("matchentry");

        model.setValue("srcentity", TGT);
        assertTrue(view.getMessage().startsWith("切换来源实体"));
        view.answerConfirm(MessageBoxResult.Cancel);
        assertEquals(SRC, pk("srcentity"));
        assertEquals(2, model.getEntryEntity("matchentry").size());

        model.setValue("srcentity", TGT);
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(TGT, pk("srcentity"));
        assertNull(model.getValue("srcfiltercondition"));
        assertEquals(1, model.getEntryEntity("matchentry").size());
        assertEquals(1, model.getEntryEntity("assignentry").size());

        model.setValue("tgtentity", TGT);
        model.setValue("tgttriggeraction", "审核");
        model.setValue("tgtentity", SRC);
        assertTrue(view.getMessage().startsWith("切换目标实体"));
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(SRC, pk("tgtentity"));
        assertNull(model.getValue("tgttriggeraction"));
        model.setValue("tgtentity", null);
        view.answerConfirm(MessageBoxResult.Yes);
        assertNull(model.getValue("tgtentity"));
    }
}
