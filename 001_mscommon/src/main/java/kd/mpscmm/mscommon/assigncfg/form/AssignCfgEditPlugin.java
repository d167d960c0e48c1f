/*
 * Drives the edit form of a configuration that links a source entity to a target entity through
 * filter conditions, a trigger action, a match entry and an assign entry. Clicking a picker field
 * opens a helper-built selection form tagged with a callback id, and closedCallBack routes the
 * returned string by that id back into a pair of display and key fields. propertyChanged then
 * keeps related fields consistent: it drops a key when its display value is emptied and clears
 * later choices when an earlier one they depend on changes. Replacing an already chosen source or
 * target entity goes through a confirmation dialog, whose callback either commits the change and
 * resets dependent data or restores the old entity.
 */
package kd.mpscmm.mscommon.assigncfg.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.formula.RowDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MaterielProp;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.mpscmm.mscommon.assigncfg.common.consts.CommonConst;
import kd.mpscmm.mscommon.assigncfg.common.helper.DataModelHelper;
import kd.mpscmm.mscommon.assigncfg.common.helper.FormShowHelper;
import kd.mpscmm.mscommon.business.strategy.SimpleStrategy;
import kd.mpscmm.mscommon.business.strategy.TypeSelectStategy;
import kd.mpscmm.mscommon.common.utils.FormUtil;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 赋值配置表编辑界面插件
 *
 */
public class AssignCfgEditPlugin extends AbstractBillPlugIn implements BeforeF7SelectListener {

    /**
     * Registers the seven picker controls for clicks, handled in click, and the matchgroup field
     * for F7 lookups, handled in beforeF7Select; a key registered here also needs a case in click,
     * or its clicks fall through to the default and do nothing.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("srcfiltercondition", "tgtfiltercondition", "tgttriggeraction", "tgtmatchfield", "srcmatchfield", "tgtassignfield", "srcassignfield");
        FormUtil.addF7Listener(this, "matchgroup");
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String fieldKey = evt.getProperty().getName();
        // The cast assumes the lookup opens a list form; matchgroup is the only F7 field
        // registered in registerListener.
        ListShowParameter showParameter = (ListShowParameter) evt.getFormShowParameter();
        switch (fieldKey) {
            case "matchgroup":
                beforeF7WithMatchGroup(evt, showParameter);
                break;
            default:
                break;
        }
    }

    private void beforeF7WithMatchGroup(BeforeF7SelectEvent evt, ListShowParameter showParameter) {
        List<QFilter> filterList = new ArrayList<>(1);
        // The row is taken as the match entry's current row. Match type A pairs fields directly
        // and uses no group, so for such a row the group lookup is cancelled before it opens.
        int rowIdx = this.getModel().getEntryCurrentRowIndex("matchentry");
        String matchType = (String) this.getModel().getValue("matchtype", rowIdx);
        if ("A".equals(matchType)) {
            evt.setCancel(true);
            return;
        }
        showParameter.getListFilterParameter().setQFilters(filterList);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
        super.beforeDoOperation(e);
        // Only the applyorg operation is acted on here, and the event is not cancelled, so the
        // operation itself still goes ahead.
        String key = ((AbstractOperate) e.getSource()).getOperateKey();
        switch (key) {
            case "applyorg":
                Object pkValue = this.getModel().getValue("id");
                showFormByOrg(pkValue);
                break;
            default:
                break;
        }
    }

    /**
     * A record not yet loaded from the database has no stored id, so the org form opens only after
     * the first save. Otherwise the modal form msmod_assigncfg_org receives the record id as the
     * custom parameter fid.
     */
    private void showFormByOrg(Object billId) {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        boolean fromDatabase = dataEntity.getDataEntityState().getFromDatabase();
        if (!fromDatabase) {
            this.getView().showTipNotification(ResManager.loadKDString("请先保存取值配置。", "AssignCfgEditPlugin_0", "mpscmm-mscommon-common"));
            return;
        }
        Map<String, Object> params = new HashMap<>(16);
        params.put("fid", billId);
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("msmod_assigncfg_org");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParams(params);
        this.getView().showForm(showParameter);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        IDataModel model = this.getModel();
        Control control = (Control) evt.getSource();
        // The clicked control's key selects its handler; any other key reaches the default case
        // and does nothing.
        String fieldKey = control.getKey();
        switch (fieldKey) {
            case "tgtfiltercondition":
                clickTgtFilterCondition(model);
                break;
            case "srcfiltercondition":
                clickSrcFilterCondition(model);
                break;
            case "tgttriggeraction":
                clickTgtTriggerAction(model);
                break;
            case "tgtmatchfield":
                clickTgtMatchField(model, control);
                break;
            case "srcmatchfield":
                clickSrcMatchField(model, control);
                break;
            case "tgtassignfield":
                clickTgtAssignField(model, control);
                break;
            case "srcassignfield":
                clickSrcAssignField(model, control);
                break;
            default:
                break;
        }
    }

    /**
     * Trigger type A picks a target field from a column tree, seeded with the currently stored
     * action key, and returns under tgttriggerfieldCB. Any other type picks a target operation and
     * returns under tgttriggeropCB. Both callbacks write the same tgttriggeraction and
     * tgttriggeractionkey pair, which is why triggerTypeChange clears that pair.
     */
    private void clickTgtTriggerAction(IDataModel model) {
        DynamicObject targetBill = model.getDataEntity().getDynamicObject("tgtentity");
        if (targetBill == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入目标实体。", "AssignCfgEditPlugin_2", "mpscmm-mscommon-common"));
            return;
        }
        String triggerType = this.getModel().getDataEntity().getString("triggertype");
        String entityNumber = targetBill.getString("number");
        if ("A".equals(triggerType)) {
            List<String> filterFields = new ArrayList<>(16);
            String field = this.getModel().getDataEntity().getString("tgttriggeractionkey");
            filterFields.add(field);

            FormShowHelper.showColsTreeForm(this, entityNumber, new SimpleStrategy(), filterFields, Boolean.FALSE, "tgttriggerfieldCB");
        } else {
            FormShowHelper.showOperationForm(this, entityNumber, "tgttriggeropCB");
        }
    }

    /**
     * Both entities are required because the source column tree is narrowed by the target field
     * already chosen on the same assign row. That field's property is looked up in the target
     * entity's metadata by the row's tgtassignfieldkey and handed to TypeSelectStategy.
     */
    private void clickSrcAssignField(IDataModel model, Control control) {
        int currentRowIndex = control.getModel().getEntryCurrentRowIndex("assignentry");
        DynamicObject entity = model.getDataEntity().getDynamicObject("srcentity");
        if (entity == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入来源实体。", "AssignCfgEditPlugin_1", "mpscmm-mscommon-common"));
            return;
        }
        DynamicObject tgtEntity = (DynamicObject) this.getModel().getValue("tgtentity");
        if (tgtEntity == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入目标实体。", "AssignCfgEditPlugin_2", "mpscmm-mscommon-common"));
            return;
        }
        MainEntityType tgtEntityType = MetadataServiceHelper.getDataEntityType(tgtEntity.getString("number"));
        String tgtAssignFieldKey = (String) this.getModel().getValue("tgtassignfieldkey", currentRowIndex);
        IDataEntityProperty tgtProp = RowDataModel.findProperty(tgtEntityType, tgtAssignFieldKey);
        String entityNumber = entity.getString("number");
        FormShowHelper.showEntryColsTreeForm(this, entityNumber, currentRowIndex, new TypeSelectStategy(tgtProp), null, Boolean.FALSE, "srcassignfieldCB");
    }

    /**
     * Uses the target entity's column tree with SimpleStrategy, and passes as its filter field
     * list the keys already chosen on every assign row, the current row included.
     */
    private void clickTgtAssignField(IDataModel model, Control control) {
        int currentRowIndex = control.getModel().getEntryCurrentRowIndex("assignentry");
        DynamicObject entity = model.getDataEntity().getDynamicObject("tgtentity");
        if (entity == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入目标实体。", "AssignCfgEditPlugin_2", "mpscmm-mscommon-common"));
            return;
        }
        String entityNumber = entity.getString("number");
        List<String> filterFields = new ArrayList<>(16);
        DynamicObjectCollection entries = this.getModel().getDataEntity(true).getDynamicObjectCollection("assignentry");
        for (DynamicObject entry : entries) {
            String field = entry.getString("tgtassignfieldkey");
            filterFields.add(field);
        }
        FormShowHelper.showEntryColsTreeForm(this, entityNumber, currentRowIndex, new SimpleStrategy(), filterFields, Boolean.FALSE, "tgtassignfieldCB");
    }

    /**
     * The picker depends on the row's match type. A opens a reference-column tree of the target
     * entity. B requires a match group and narrows the tree by the group's dataobj. Any other
     * value opens nothing.
     */
    private void clickTgtMatchField(IDataModel model, Control control) {
        int currentRowIndex = control.getModel().getEntryCurrentRowIndex("matchentry");
        DynamicObject entity = model.getDataEntity().getDynamicObject("tgtentity");
        if (entity == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入目标实体。", "AssignCfgEditPlugin_2", "mpscmm-mscommon-common"));
            return;
        }
        String entityNumber = entity.getString("number");
        DynamicObject row = model.getEntryRowEntity("matchentry", currentRowIndex);
        String matchType = row.getString("matchtype");
        if ("A".equals(matchType)) {
            FormShowHelper.showEntryRefColsTreeForm(this, entityNumber, currentRowIndex, Boolean.FALSE, "tgtmatchfieldCB");
        } else if ("B".equals(matchType)) {
            DynamicObject matchGroup = row.getDynamicObject("matchgroup");
            if (null == matchGroup) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择匹配分组。", "AssignCfgEditPlugin_5", "mpscmm-mscommon-common"));
                return;
            }
            DynamicObject dataobj = matchGroup.getDynamicObject("dataobj");
            String type = dataobj.getString("number");
            // The field type offered for the target side follows the group's data object:
            // bd_material needs a material property, anything else a plain basedata property.
            BasedataProp basedataProp = "bd_material".equals(type) ? new MaterielProp() : new BasedataProp();
            basedataProp.setBaseEntityId(type);
            FormShowHelper.showEntryColsTreeForm(this, entityNumber, currentRowIndex, new TypeSelectStategy(basedataProp, false), null, Boolean.FALSE, "tgtmatchfieldCB");
        }
    }

    /**
     * Works like clickTgtMatchField for the source side, with two differences. It needs the source
     * entity, and under type B it narrows the tree by the group's groupobj instead of its dataobj,
     * always as a plain basedata property, so the material case does not arise here.
     */
    private void clickSrcMatchField(IDataModel model, Control control) {
        int currentRowIndex = control.getModel().getEntryCurrentRowIndex("matchentry");
        DynamicObject entity = model.getDataEntity().getDynamicObject("srcentity");
        if (entity == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入来源实体。", "AssignCfgEditPlugin_1", "mpscmm-mscommon-common"));
            return;
        }
        String entityNumber = entity.getString("number");
        DynamicObject row = model.getEntryRowEntity("matchentry", currentRowIndex);
        String matchType = row.getString("matchtype");
        if ("A".equals(matchType)) {
            FormShowHelper.showEntryRefColsTreeForm(this, entityNumber, currentRowIndex, Boolean.FALSE, "srcmatchfieldCB");
        } else if ("B".equals(matchType)) {
            DynamicObject matchGroup = row.getDynamicObject("matchgroup");
            if (null == matchGroup) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择匹配分组。", "AssignCfgEditPlugin_5", "mpscmm-mscommon-common"));
                return;
            }
            DynamicObject groupobj = matchGroup.getDynamicObject("groupobj");
            BasedataProp basedataProp = new BasedataProp();
            basedataProp.setBaseEntityId(groupobj.getString("number"));
            FormShowHelper.showEntryColsTreeForm(this, entityNumber, currentRowIndex, new TypeSelectStategy(basedataProp, false), null, Boolean.FALSE, "srcmatchfieldCB");
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        String actionId = evt.getActionId();
        // Every picker opened in this plugin returns through this method, keyed by the callback id
        // it was opened with. A close without an action id or without return data changes nothing.
        // The return data is cast to String and handed unchanged to the matching FormShowHelper
        // close method.
        String returnData = (String) evt.getReturnData();
        IDataModel dataModel = this.getModel();
        IPageCache pageCache = this.getPageCache();
        if (null == actionId || null == returnData) {
            return;
        }
        switch (actionId) {
            // The two filter callbacks also pass the page cache and the json and formula tag
            // fields. The json tag name is the same one showFilterForm received when the filter
            // form opened.
            case "tgtfilterconditionCB":
                FormShowHelper.closeCallSetFilter(dataModel, pageCache, returnData, "tgtfiltercondition", "tgtfilterjson_tag", "tgtfilterformula_tag");
                break;
            case "srcfilterconditionCB":
                FormShowHelper.closeCallSetFilter(dataModel, pageCache, returnData, "srcfiltercondition", "srcfilterjson_tag", "srcfilterformula_tag");
                break;
            case "tgttriggerfieldCB":
                FormShowHelper.closeCallSetField(dataModel, returnData, "tgttriggeraction", "tgttriggeractionkey");
                break;
            case "tgttriggeropCB":
                FormShowHelper.closeCallSetOperation(dataModel, returnData, "tgttriggeraction", "tgttriggeractionkey");
                break;
            // The four entry-field callbacks share one helper and differ only in the display field
            // and key field they name.
            case "tgtmatchfieldCB":
                FormShowHelper.closeCallSetEntryField(dataModel, pageCache, returnData, "tgtmatchfield", "tgtmatchfieldkey");
                break;
            case "srcmatchfieldCB":
                FormShowHelper.closeCallSetEntryField(dataModel, pageCache, returnData, "srcmatchfield", "srcmatchfieldkey");
                break;
            case "tgtassignfieldCB":
                FormShowHelper.closeCallSetEntryField(dataModel, pageCache, returnData, "tgtassignfield", "tgtassignfieldkey");
                break;
            case "srcassignfieldCB":
                FormShowHelper.closeCallSetEntryField(dataModel, pageCache, returnData, "srcassignfield", "srcassignfieldkey");
                break;
            default:
                break;
        }
    }

    /**
     * A filter needs the target entity, whose number is passed together with the model and the
     * json tag field; the result comes back under tgtfilterconditionCB.
     */
    private void clickTgtFilterCondition(IDataModel model) {
        DynamicObject tgtBill = model.getDataEntity().getDynamicObject("tgtentity");
        if (tgtBill == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入目标实体。", "AssignCfgEditPlugin_2", "mpscmm-mscommon-common"));
            return;
        }
        String entityNumber = tgtBill.getString("number");
        FormShowHelper.showFilterForm(this, model, entityNumber, "tgtfilterjson_tag", "tgtfilterconditionCB");
    }

    /**
     * Source-side twin of clickTgtFilterCondition, keyed on srcentity and the src tag fields, and
     * returning under srcfilterconditionCB.
     */
    private void clickSrcFilterCondition(IDataModel model) {
        DynamicObject srcBill = model.getDataEntity().getDynamicObject("srcentity");
        if (srcBill == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先输入来源实体。", "AssignCfgEditPlugin_1", "mpscmm-mscommon-common"));
            return;
        }
        String entityNumber = srcBill.getString("number");
        FormShowHelper.showFilterForm(this, model, entityNumber, "srcfilterjson_tag", "srcfilterconditionCB");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propertyName = e.getProperty().getName();
        ChangeData[] changeSet = e.getChangeSet();
        // Only the first change record is read, so a change that spans several rows is handled for
        // its first row only. For header fields such as srcentity the row index is read but not
        // used.
        int rowIdx = changeSet[0].getRowIndex();
        Object newValue = changeSet[0].getNewValue();
        Object oldValue = changeSet[0].getOldValue();
        switch (propertyName) {
            // 来源实体
            case "srcentity":
                srcEntityChange(newValue, oldValue);
                break;
            // 来源实体过滤
            case "srcfiltercondition":
                srcConditionChange(newValue);
                break;
            // 目标实体
            case "tgtentity":
                tgtEntityChange(newValue, oldValue);
                break;
            // 目标实体过滤
            case "tgtfiltercondition":
                tgtConditionChange(newValue);
                break;
            // 触发类型
            case "triggertype":
                triggerTypeChange(newValue);
                break;
            // 触发事件
            case "tgttriggeraction":
                triggerActionChange(newValue);
                break;
            // 匹配方式
            case "matchtype":
                matchTypeChange(newValue, rowIdx);
                break;
            // 匹配分组
            case "matchgroup":
                matchGroupChange(newValue, rowIdx);
                break;
            // 目标匹配字段
            case "tgtmatchfield":
                tgtMatchFieldChange(newValue, rowIdx);
                break;
            // 来源匹配字段
            case "srcmatchfield":
                srcMatchFieldChange(newValue, rowIdx);
                break;
            // 目标赋值字段
            case "tgtassignfield":
                tgtAssignFieldChange(newValue, rowIdx);
                break;
            // 来源赋值字段
            case "srcassignfield":
                srcAssignFieldChange(newValue, rowIdx);
                break;
            default:
                break;
        }
        // The whole view is refreshed after every property change, including ones no case handles,
        // so fields cleared above show at once.
        this.getView().updateView();
    }

    /**
     * 来源赋值字段变更事件
     */
    private void srcAssignFieldChange(Object newValue, int rowIdx) {
        // Emptying the source assign field also clears its key field, so the two stay in step.
        if (ObjectUtils.isEmpty(newValue)) {
            DataModelHelper.clearEntryField(this.getModel(), rowIdx, "srcassignfieldkey");
        }
    }

    /**
     * 来源匹配字段变更事件
     */
    private void srcMatchFieldChange(Object newValue, int rowIdx) {
        if (ObjectUtils.isEmpty(newValue)) {
            DataModelHelper.clearEntryField(this.getModel(), rowIdx, "srcmatchfieldkey");
        }
    }

    /**
     * 目标赋值字段变更事件
     */
    private void tgtAssignFieldChange(Object newValue, int rowIdx) {
        // The key is cleared only when the target field is emptied, but the source field and key
        // are cleared on every change. The source picker is narrowed by the target field's
        // property type (see clickSrcAssignField), so an earlier source choice may no longer fit.
        if (ObjectUtils.isEmpty(newValue)) {
            DataModelHelper.clearEntryField(this.getModel(), rowIdx, "tgtassignfieldkey");
        }
        // 清空来源赋值字段信息
        DataModelHelper.clearEntryField(this.getModel(), rowIdx, "srcassignfield", "srcassignfieldkey");
    }

    /**
     * 目标匹配字段变更事件
     */
    private void tgtMatchFieldChange(Object newValue, int rowIdx) {
        // Same pattern as tgtAssignFieldChange: a changed target match field invalidates the
        // source match field chosen for it on the same row.
        if (ObjectUtils.isEmpty(newValue)) {
            DataModelHelper.clearEntryField(this.getModel(), rowIdx, "tgtmatchfieldkey");
        }
        // 清空来源匹配字段
        DataModelHelper.clearEntryField(this.getModel(), rowIdx, "srcmatchfield", "srcmatchfieldkey");
    }

    /**
     * 匹配分组变更事件
     */
    private void matchGroupChange(Object newValue, int rowIdx) {
        // Under type A the group lookup is already cancelled in beforeF7WithMatchGroup, and any
        // group value that still reaches the row is cleared here. Under type B both match-field
        // pickers are narrowed by the group's objects, so the fields already chosen are cleared
        // whenever the group changes.
        String matchType = (String) this.getModel().getValue("matchtype", rowIdx);
        // A 字段匹配
        if ("A".equals(matchType)) {
            DataModelHelper.clearEntryField(this.getModel(), rowIdx, "matchgroup");
        } else {
            // B分组匹配
            DataModelHelper.clearEntryField(this.getModel(), rowIdx, "tgtmatchfield", "tgtmatchfieldkey",
                    "srcmatchfield", "srcmatchfieldkey");
        }
    }

    /**
     * 目标实体过滤条件变更事件
     */
    private void tgtConditionChange(Object newValue) {
        // Passes whether the new condition text is blank, together with the display field and its
        // json and formula tag fields. These are the same three names that closedCallBack fills
        // through closeCallSetFilter.
        DataModelHelper.clearField(StringUtils.isBlank(newValue), this.getModel(), "tgtfiltercondition", "tgtfilterjson_tag", "tgtfilterformula_tag");
    }

    /**
     * 来源实体过滤条件变更事件
     */
    private void srcConditionChange(Object newValue) {
        DataModelHelper.clearField(StringUtils.isBlank(newValue), this.getModel(), "srcfiltercondition", "srcfilterjson_tag", "srcfilterformula_tag");
    }

    private void triggerActionChange(Object newValue) {
        // Same rule for the trigger action: the blank flag of the new value is passed with the
        // stored action key.
        DataModelHelper.clearField(StringUtils.isBlank(newValue), this.getModel(), "tgttriggeractionkey");
    }


    /**
     * 匹配方式变更事件
     *
     * <ul>
     *     <li>切换匹配方式，清空匹配分组、目标匹配字段、来源匹配字段</li>
     * </ul>
     *
     * @param newValue 新匹配方式
     * @param rowIdx   行索引
     */
    private void matchTypeChange(Object newValue, int rowIdx) {
        // Both match-field pickers branch on type A or B, and the group applies only to B, so
        // every choice made under the old type is dropped.
        DataModelHelper.clearEntryField(this.getModel(), rowIdx, "matchgroup", "tgtmatchfield", "tgtmatchfieldkey", "srcmatchfield", "srcmatchfieldkey");
    }

    /**
     * The trigger type decides whether tgttriggeraction holds a field or an operation, so the
     * stored action and key are dropped on every type change; newValue is not consulted.
     */
    private void triggerTypeChange(Object newValue) {
        // 清除目标事件信息
        DataModelHelper.clearField(this.getModel(), "tgttriggeraction", "tgttriggeractionkey");
    }

    /**
     * 目标实体变更事件
     *
     * @param newValue 新目标实体
     * @param oldValue 旧目标实体
     */
    private void tgtEntityChange(Object newValue, Object oldValue) {
        // When this runs the model already holds the new entity, and a first selection, with no
        // old value, needs no confirmation. Otherwise both primary keys travel as JSON in the
        // dialog's custom value. For example, with old 1001 and new 1002, tgtEntityConfirmCB can
        // commit 1002 or restore 1001. If the field was cleared, only the old key is stored and
        // confirming writes null.
        if (null != oldValue) {
            DynamicObject oldValDym = (DynamicObject) oldValue;
            DynamicObject newValDym = (DynamicObject) newValue;
            Map<Object, Object> confirmInfo = new HashMap<>(16);
            confirmInfo.put(CommonConst.OLD_VALUE, oldValDym.getPkValue());
            if (null != newValDym) {
                confirmInfo.put(CommonConst.NEW_VALUE, newValDym.getPkValue());
            }
            String msg = ResManager.loadKDString("切换目标实体将清除页面的目标实体过滤条件、取值条件、赋值字段信息，确认是否继续操作？", "AssignCfgEditPlugin_3", "mpscmm-mscommon-common");
            ConfirmCallBackListener callBackListener = new ConfirmCallBackListener("tgtentityCB", this);
            this.getView().showConfirm(msg, null, MessageBoxOptions.OKCancel, ConfirmTypes.Default, callBackListener, null, SerializationUtils.toJsonString(confirmInfo));
        }
    }

    /**
     * 来源实体变动事件
     * 切换来源实体时弹出确认，确认后清空来源过滤条件、匹配关系表及赋值关系表
     */
    private void srcEntityChange(Object newValue, Object oldValue) {
        // Same confirmation flow as tgtEntityChange, under callback id srcentityCB with the source
        // message. With no previous source entity, no dialog is shown and the new value is written
        // to srcentity directly.
        if (null != oldValue) {
            DynamicObject oldValDym = (DynamicObject) oldValue;
            DynamicObject newValDym = (DynamicObject) newValue;
            Map<Object, Object> confirmInfo = new HashMap<>(16);
            confirmInfo.put(CommonConst.OLD_VALUE, oldValDym.getPkValue());
            if (null != newValDym) {
                confirmInfo.put(CommonConst.NEW_VALUE, newValDym.getPkValue());
            }
            String msg = ResManager.loadKDString("切换来源实体将清除页面的来源实体过滤条件、取值条件、赋值字段信息，确认是否继续操作？", "AssignCfgEditPlugin_4", "mpscmm-mscommon-common");
            ConfirmCallBackListener callBackListener = new ConfirmCallBackListener("srcentityCB", this);
            this.getView()
                    .showConfirm(msg, null, MessageBoxOptions.OKCancel
                            , ConfirmTypes.Default, callBackListener, null
                            , SerializationUtils.toJsonString(confirmInfo));
        } else {
            this.getModel().setValue("srcentity", newValue);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent closedEvent) {
        super.confirmCallBack(closedEvent);
        // The callback id selects the entity handler. The custom value is the JSON built by the
        // matching change handler.
        String callBackId = closedEvent.getCallBackId();
        MessageBoxResult result = closedEvent.getResult();
        String customValue = closedEvent.getCustomVaule();
        switch (callBackId) {
            case "srcentityCB":
                srcEntityConfirmCB(result, customValue);
                break;
            case "tgtentityCB":
                tgtEntityConfirmCB(result, customValue);
                break;
            default:
                break;
        }
    }

    /**
     * 目标实体确认切换回调
     *
     * @param result      弹窗回调消息
     * @param customValue 自定义参数
     */
    @SuppressWarnings("unchecked")
    private void tgtEntityConfirmCB(MessageBoxResult result, String customValue) {
        // A blank custom value leaves the model untouched, because neither the new key nor the old
        // key can be recovered from it.
        if (StringUtils.isBlank(customValue)) {
            return;
        }
        Map<Object, Object> confirmInfo = (Map<Object, Object>) SerializationUtils.fromJsonString(customValue, Map.class);
        // 确认修改
        if (MessageBoxResult.Yes.equals(result)) {
            Object newValue = confirmInfo.get(CommonConst.NEW_VALUE);
            // The writes sit between beginInit and endInit so they do not raise propertyChanged.
            // Without that, setting tgtentity would reach tgtEntityChange again and reopen this
            // dialog, and each clear would run its own change handler.
            this.getModel().beginInit();
            this.getModel().setValue("tgtentity", newValue);
            // The target filter and the trigger action are both cleared because their pickers read
            // the target entity's fields or operations; the source filter is left as it was.
            DataModelHelper.clearField(this.getModel(), "tgtfiltercondition", "tgtfilterjson_tag", "tgtfilterformula_tag");
            // 清空触发事件
            DataModelHelper.clearField(this.getModel(), "tgttriggeraction", "tgttriggeractionkey");
            // 清空匹配字段和赋值字段
            this.getModel().deleteEntryData("matchentry");
            // Each entry is emptied and then given a single blank row, so the user starts again
            // from one fresh match row and one fresh assign row.
            this.getModel().createNewEntryRow("matchentry");
            this.getModel().deleteEntryData("assignentry");
            this.getModel().createNewEntryRow("assignentry");
            this.getModel().endInit();
            // The whole view is refreshed because both entries and several header fields changed.
            this.getView().updateView();
            // 取消修改，更新视图
        } else {
            Object oldValue = confirmInfo.get(CommonConst.OLD_VALUE);
            this.getModel().beginInit();
            // The model still holds the rejected entity, so the old key is written back. Doing it
            // in init mode keeps the confirmation from opening again, and only the tgtentity field
            // is refreshed.
            this.getModel().setValue("tgtentity", oldValue);
            this.getModel().endInit();
            this.getView().updateView("tgtentity");
        }
    }

    /**
     * 来源实体确认切换回调
     *
     * @param result      弹窗回调消息
     * @param customValue 自定义参数
     */
    @SuppressWarnings("unchecked")
    private void srcEntityConfirmCB(MessageBoxResult result, String customValue) {
        if (StringUtils.isBlank(customValue)) {
            return;
        }
        Map<Object, Object> confirmInfo = (Map<Object, Object>) SerializationUtils.fromJsonString(customValue, Map.class);
        // 确认修改
        if (MessageBoxResult.Yes.equals(result)) {
            Object newValue = confirmInfo.get(CommonConst.NEW_VALUE);
            this.getModel().beginInit();
            this.getModel().setValue("srcentity", newValue);
            // Unlike the target side, the trigger action is kept, because its pickers read only
            // the target entity.
            DataModelHelper.clearField(this.getModel(), "srcfiltercondition", "srcfilterjson_tag", "srcfilterformula_tag");
            // 清空匹配字段和赋值字段
            this.getModel().deleteEntryData("matchentry");
            this.getModel().createNewEntryRow("matchentry");
            this.getModel().deleteEntryData("assignentry");
            this.getModel().createNewEntryRow("assignentry");
            this.getModel().endInit();
            this.getView().updateView();
            // 取消修改，更新视图
        } else {
            Object oldValue = confirmInfo.get(CommonConst.OLD_VALUE);
            this.getModel().beginInit();
            // Restores the old source key in init mode, so srcEntityChange does not fire again,
            // then refreshes only srcentity.
            this.getModel().setValue("srcentity", oldValue);
            this.getModel().endInit();
            this.getView().updateView("srcentity");
        }
    }

}
