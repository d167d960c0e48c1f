/*
 * Runs four scenarios in a fixed order and prints each result under a label: it fills and saves an
 * assignment configuration through its form and filter dialog, saves freeze and collaboration
 * field mappings, delivers one reverse write-off compensation, and calls both tax plug-ins and the
 * local cache helper.
 */
package kd.mpscmm.mscommon.example;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;
import kd.mpscmm.mscommon.mservice.common.kdtx.backwfservice.AutoGenerateBillDeleteService;
import kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity.AutoBilParam;
import kd.mpscmm.mscommon.writeoff.business.engine.core.backwriteoff.entity.BackWfParam;
import kd.mpscmm.mscommon.writeoff.ext.taxc.IncomeAndExportMainWriteOffPlugin;
import kd.mpscmm.mscommon.writeoff.ext.taxc.LocalMemoryCacheHelper;
import kd.mpscmm.mscommon.writeoff.ext.taxc.MainWriteOffPlugin;
import kd.sdk.mpscmm.mscommon.writeoff.extpoint.writeoff.IWriteOffMainFieldCalPlugin;

/**
 * Does the platform's part on the stand-in: opens the project's forms and plays a user's steps on them,
 * delivers a compensation, and calls the write-off plug-ins and the cache helper as the engine would.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        assignConfig();
        billFieldMapping();
        backWriteOffCompensation();
        taxWriteOff();
    }

    private static void assignConfig() {
        // Entity objects are saved first so the source and target fields can be set to their
        // primary keys.
        Object order = save("msmod_entityobject", "number", "demo_order").getPkValue();
        Object delivery = save("msmod_entityobject", "number", "demo_delivery").getPkValue();
        FormView bill = open("msmod_assigncfg");
        IDataModel model = bill.getModel();
        model.setValue("name", "发货数量取订单");
        model.setValue("srcentity", delivery);
        // Changing srcentity while it already holds a value is what raises the message printed
        // next; answerConfirm(Yes) replies to it before the result is read.
        model.setValue("srcentity", order);
        print("切换来源实体", bill.getMessage());
        bill.answerConfirm(MessageBoxResult.Yes);
        print("确认后来源实体", model.getValue("srcentity.number"));
        model.setValue("tgtentity", delivery);

        // Clicking the filter field opens a child form; the steps below add a simple row, pick
        // price in the field tree, extend the expression and confirm with btnok.
        bill.click("srcfiltercondition");
        FormView filter = bill.getChild();
        FilterGrid grid = filter.getControl("filtergridap");
        grid.getFilterGridState().getFilterCondition().getFilterRow().add(new SimpleFilterRow("qty", ">", "0"));
        filter.<TreeView>getControl("tv_fields").nodeClick("price");
        // The expression built by the node click is read back and extended with " > 10" before
        // confirming.
        filter.getModel().setValue("fexpression", filter.getModel().getValue("fexpression") + " > 10");
        filter.click("btnok");
        print("来源过滤条件", model.getValue("srcfiltercondition"));

        // The match type is set on entry row 0 before the field pickers are used.
        model.setValue("matchtype", "A", 0);
        bill.click("tgtmatchfield");
        // Each field dialog is answered with a serialized TreeNode, the way the picked field is
        // returned here.
        bill.answer(pick("billno", "单据编号"));
        bill.click("srcmatchfield");
        bill.answer(pick("billno", "单据编号"));
        bill.click("tgtassignfield");
        // The shown picker's treenodes custom parameter holds the fields offered, printed before
        // one is chosen.
        print("可选目标赋值字段", bill.getShown().getCustomParam("treenodes"));
        bill.answer(pick("qty", "发货数量"));
        bill.click("srcassignfield");
        print("可选来源赋值字段", bill.getShown().getCustomParam("treenodes"));
        bill.answer(pick("qty", "数量"));
        print("保存赋值配置", bill.invokeOperation("save").isSuccess() + "，id " + model.getValue("id"));

        // A second config with only a match row of type B shows the message save returns when the
        // rest is left empty.
        FormView incomplete = open("msmod_assigncfg");
        incomplete.getModel().createNewEntryRow("matchentry");
        incomplete.getModel().setValue("matchtype", "B", 0);
        print("保存缺分组的配置", incomplete.invokeOperation("save").getMessage());
    }

    private static void billFieldMapping() {
        Object freezeLog = save("msmod_entityobject", "number", "msmod_freezelog").getPkValue();
        Object collaboration = save("msmod_entityobject", "number", "iscc_collaborarecord").getPkValue();
        FormView freeze = open("msmod_freezemapping");
        // clickF7 returns the rows the target field offers; numbers prints their number values.
        print("冻结映射可选目标对象", numbers(freeze.<BasedataEdit>getControl("targetobj").clickF7(), "number"));
        IDataModel model = freeze.getModel();
        model.setValue("targetobj", freezeLog);
        int row = model.createNewEntryRow("colsmap");
        // The first mapping row points at an entry field and the save message is printed; a second
        // row for the entry itself is then added before saving again.
        model.setValue("sourcebillcol", "entryentity.qty", row);
        model.setValue("sourcebillcolno", "明细.数量", row);
        print("保存冻结映射", freeze.invokeOperation("save").getMessage());
        row = model.createNewEntryRow("colsmap");
        model.setValue("sourcebillcol", "entryentity", row);
        model.setValue("sourcebillcolno", "明细", row);
        print("补全后保存冻结映射", freeze.invokeOperation("save").isSuccess());

        FormView iscc = open("msmod_isccbillmapping");
        print("协同映射可选目标对象", numbers(iscc.<BasedataEdit>getControl("targetobj").clickF7(), "number"));
        iscc.getModel().setValue("targetobj", collaboration);
        iscc.invokeOperation("save");
        // The list view of saved mappings is read for targetobj.number, and showBill opens the
        // first row by primary key to print which form it uses.
        ListView list = new ListView("msmod_isccbillmapping_list");
        print("协同映射列表的目标对象", numbers(list.getRows(), "targetobj.number"));
        print("列表打开映射的表单", list.showBill(list.getRows().get(0).getPkValue()).getFormShowParameter().getFormId());
    }

    private static void backWriteOffCompensation() throws Exception {
        DynamicObject task = save("msmod_backwftask", "status", "A");
        AutoBilParam autoBills = new AutoBilParam();
        autoBills.setWfTypeId(1510000409367026688L);
        autoBills.setBillType("demo_autobill");
        autoBills.setId(List.of((Long) save("demo_autobill", "billstatus", "C").getPkValue(),
                (Long) save("demo_autobill", "billstatus", "A").getPkValue()));
        BackWfParam param = new BackWfParam();
        param.setTaskId((Long) task.getPkValue());
        param.setBillNumber("demo_autobill");
        param.setAutoBilParams(List.of(autoBills));
        new AutoGenerateBillDeleteService().execute(param, null);
        print("反核销任务状态", task.getString("status"));
        // An empty filter array loads every demo_autobill row, counting what the compensation
        // left.
        print("剩余自动生成单", BusinessDataServiceHelper.load("demo_autobill", new QFilter[0]).size());
    }

    private static void taxWriteOff() {
        for (IWriteOffMainFieldCalPlugin plugin : List.of(new MainWriteOffPlugin(), new IncomeAndExportMainWriteOffPlugin())) {
            String entry = plugin.mainFieldEntry();
            // Strips the entry prefix and dot from the first needed field, e.g. entry x with
            // x.tradeqty gives tradeqty.
            String qtyField = plugin.calNeedFields().get(0).substring(entry.length() + 1);
            DynamicObject wfOb = new DynamicObject(MetadataServiceHelper.getDataEntityType("demo_wfrecord").getAllEntities().get(entry));
            wfOb.set(qtyField, new BigDecimal("10"));
            wfOb.set("writeoffqty", new BigDecimal("4"));
            // By the rule the tests assert, quantity less written-off, the record row gives 6 and
            // the query row 5.
            Map<String, BigDecimal> row = Map.of(qtyField, new BigDecimal("7"), "writeoffqty", new BigDecimal("2"));
            print(plugin.getClass().getSimpleName(), plugin.getWfTypeBillEntryId() + " " + plugin.getPluginField() + " "
                    + plugin.calNeedFields() + " 单据 " + plugin.mainFieldCal(wfOb) + " 行 " + plugin.wfManualmainFieldCal(row::get));
        }
        // Put and get go through two calls of getLocalCache, which the test asserts return the
        // same cache.
        LocalMemoryCacheHelper.getLocalCache().put("taxc_region", "华东");
        print("本地缓存", LocalMemoryCacheHelper.getLocalCache().get("taxc_region"));
    }

    /**
     * Arguments alternate field name and value; an odd count throws on the missing value, and a
     * non-String name fails its cast.
     */
    private static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    private static FormView open(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return FormView.open(parameter);
    }

    /**
     * Serializes a TreeNode of id and text to JSON, the answer a field picker gets in these
     * scenarios.
     */
    private static String pick(String id, String text) {
        return SerializationUtils.toJsonString(new TreeNode(id, text));
    }

    /**
     * Maps each row to its value under key, keeping row order.
     */
    private static List<Object> numbers(List<DynamicObject> rows, String key) {
        return rows.stream().map(row -> row.get(key)).collect(Collectors.toList());
    }

    private static void print(String label, Object value) {
        System.out.println(label + "：" + value);
    }
}
