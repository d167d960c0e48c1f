/*
 * Checks two bill field mapping forms and the ISCC mapping list. Each form's targetobj F7 offers
 * only its own target object. The freeze mapping refuses preset data and refuses an entry column
 * mapping whose entry is not mapped too. The ISCC list shows and opens only collaboration-record
 * mappings, in its own layout. The last test checks the FormLang message builders.
 */
package kd.mpscmm.mscommon.billfieldmap.form.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.field.BasedataEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.mpscmm.mscommon.TestData;
import kd.mpscmm.mscommon.lang.FormLang;

class BillFieldMapTest {

    private static final Object FREEZE_LOG = TestData.entityObject("msmod_freezelog");
    private static final Object COLLABORATION = TestData.entityObject("iscc_collaborarecord");

    private static List<String> targetObjects(FormView view) {
        // Numbers are made distinct so that repeated entity-object rows with the same number count
        // once.
        List<DynamicObject> listed = view.<BasedataEdit>getControl("targetobj").clickF7();
        return listed.stream().map(row -> row.getString("number")).distinct().collect(Collectors.toList());
    }

    private static void mapColumn(IDataModel model, String column, String caption) {
        int row = model.createNewEntryRow("colsmap");
        model.setValue("sourcebillcol", column, row);
        model.setValue("sourcebillcolno", caption, row);
    }

    @Test
    void freezeMappingOffersTheFreezeLogAndSavesOnlyACompleteUserMapping() {
        FormView view = TestData.open("msmod_freezemapping");
        assertEquals(List.of("msmod_freezelog"), targetObjects(view));
        IDataModel model = view.getModel();
        model.setValue("targetobj", FREEZE_LOG);
        // issysinit true marks the mapping as system preset data, which save refuses.
        model.setValue("issysinit", true);
        assertFalse(view.invokeOperation("save").isSuccess());
        assertEquals("系统预设数据不允许修改。", view.getMessage());

        model.setValue("issysinit", false);
        // A mapping for an entry column needs a mapping for the entry itself: entryentity.qty
        // alone fails until entryentity is added.
        mapColumn(model, "entryentity.qty", "明细.数量");
        assertFalse(view.invokeOperation("save").isSuccess());
        assertEquals("请配置来源单据的“明细”映射关系。", view.getMessage());
        mapColumn(model, "entryentity", "明细");
        assertTrue(view.invokeOperation("save").isSuccess());

        // A new, empty freeze mapping saves as well.
        assertTrue(TestData.open("msmod_freezemapping").invokeOperation("save").isSuccess());
    }

    @Test
    void isccMappingOffersCollaborationRecordsAndItsListShowsAndOpensOnlyThose() {
        FormView view = TestData.open("msmod_isccbillmapping");
        assertEquals(List.of("iscc_collaborarecord"), targetObjects(view));
        view.getModel().setValue("targetobj", COLLABORATION);
        assertTrue(view.invokeOperation("save").isSuccess());
        Object isccId = view.getModel().getValue("id");
        // The freeze mapping is saved so that the list's filter has a row it must leave out.
        FormView freeze = TestData.open("msmod_freezemapping");
        freeze.getModel().setValue("targetobj", FREEZE_LOG);
        freeze.invokeOperation("save");

        ListView list = new ListView("msmod_isccbillmapping_list");
        List<Object> ids = list.getRows().stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
        assertTrue(ids.contains(isccId));
        assertFalse(ids.contains(freeze.getModel().getValue("id")));
        list.getRows().forEach(row -> assertEquals("iscc_collaborarecord", row.getString("targetobj.number")));
        // showBill with an id opens that row, and with null (a new bill) opens a new one; both use
        // the ISCC layout form id.
        FormView opened = list.showBill(isccId);
        assertEquals("msmod_isccbillmapping", opened.getFormShowParameter().getFormId());
        assertEquals(isccId, opened.getModel().getValue("id"));
        assertEquals("msmod_isccbillmapping", list.showBill(null).getFormShowParameter().getFormId());
    }

    @Test
    void formLangFillsTheFieldAndCountsRowsFromOne() {
        assertEquals("请录入“名称”。", FormLang.plsInsertField("名称"));
        assertEquals("请配置目标业务实体的“数量”字段。", FormLang.plsConfigField("数量"));
        assertEquals("请选择“物料”。", FormLang.plsSelect("物料"));
        // PlsSelectIndex takes a zero-based row index and prints it one-based, so 0 becomes 第1行.
        assertEquals("请选择第1行的“物料”。", FormLang.PlsSelectIndex("物料", 0));
    }
}
