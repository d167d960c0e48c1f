/*
 * Opens modal pickers for an entity's fields, its operations and a filter condition, and writes
 * each picker's answer back into the caller's data model. The field and filter pickers get a tree
 * built from the entity's metadata: a root for the entity, a billhead node with the header fields,
 * and one node per entry, nested under its parent entry. Each node holds the fields that the
 * strategy shows and that filterFields does not exclude. Each form opens with a close callback
 * that carries the plugin and an action id, so the plugin's close handler has to call the matching
 * closeCall method with the returned JSON. For entry rows, the row index is put in the page cache
 * before the picker opens and is read back by closeCallSetEntryField.
 */
package kd.mpscmm.mscommon.assigncfg.common.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.mpscmm.mscommon.business.strategy.SimpleStrategy;

/**
 * 赋值配置的选择界面（字段、操作、过滤条件）及其关闭回填
 */
public class FormShowHelper {

    /**
     * 平台字段选择界面：参数 treenodes 为字段树、multiselect 为是否多选，返回所选节点的 JSON（id 为字段标识，text 为字段名称）
     */
    public static final String FIELD_PICKER = "msmod_fieldpicker";

    /**
     * 平台操作选择界面：参数 entitynumber，返回所选操作的节点 JSON（id 为操作标识，text 为操作名称）
     */
    public static final String OPERATION_PICKER = "msmod_operationpicker";

    /**
     * 过滤条件编辑界面
     */
    public static final String FILTER_FORM = "msmod_filtercondition";

    /**
     * Page cache key for the entry row index, kept between opening a field picker and its close
     * callback; it holds one index at a time, and each showEntryColsTreeForm call replaces it.
     */
    private static final String ENTRY_ROW_INDEX = "entryrowindex";

    /**
     * The strategy decides which properties appear, and filterFields then drops fields by property
     * name; a null filterFields drops none.
     */
    public static void showColsTreeForm(AbstractFormPlugin plugin, String entityNumber, SimpleStrategy strategy,
                                        List<String> filterFields, Boolean multiSelect, String actionId) {
        Map<String, Object> params = new HashMap<>(4);
        params.put("treenodes", SerializationUtils.toJsonString(buildColsTree(entityNumber, strategy, filterFields)));
        params.put("multiselect", multiSelect);
        showForm(plugin, FIELD_PICKER, params, actionId);
    }

    /**
     * Pair this with closeCallSetEntryField in the close callback, which parses the cached text
     * back into an int (row 2 is stored as "2" and read back as 2).
     */
    public static void showEntryColsTreeForm(AbstractFormPlugin plugin, String entityNumber, int rowIndex, SimpleStrategy strategy,
                                             List<String> filterFields, Boolean multiSelect, String actionId) {
        // 记住分录行，供关闭回调回填
        plugin.getPageCache().put(ENTRY_ROW_INDEX, String.valueOf(rowIndex));
        showColsTreeForm(plugin, entityNumber, strategy, filterFields, multiSelect, actionId);
    }

    /**
     * Offers every field of the entity, with SimpleStrategy and no exclusions, for the given entry
     * row.
     */
    public static void showEntryRefColsTreeForm(AbstractFormPlugin plugin, String entityNumber, int rowIndex, Boolean multiSelect, String actionId) {
        showEntryColsTreeForm(plugin, entityNumber, rowIndex, new SimpleStrategy(), null, multiSelect, actionId);
    }

    public static void showOperationForm(AbstractFormPlugin plugin, String entityNumber, String actionId) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("entitynumber", entityNumber);
        showForm(plugin, OPERATION_PICKER, params, actionId);
    }

    /**
     * Passes the condition JSON currently stored under jsonTagKey as the formula param, so an
     * earlier condition goes back into the filter form when it is reopened; the tree offers all
     * fields.
     */
    public static void showFilterForm(AbstractFormPlugin plugin, IDataModel model, String entityNumber, String jsonTagKey, String actionId) {
        Map<String, Object> params = new HashMap<>(4);
        params.put("entitynumber", entityNumber);
        params.put("formula", model.getValue(jsonTagKey));
        params.put("treenodes", SerializationUtils.toJsonString(buildColsTree(entityNumber, new SimpleStrategy(), null)));
        showForm(plugin, FILTER_FORM, params, actionId);
    }

    /**
     * The CloseCallBack sends the answer back to the plugin under actionId, which is how the
     * caller tells apart the pickers it opened.
     */
    private static void showForm(AbstractFormPlugin plugin, String formId, Map<String, Object> params, String actionId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParams(params);
        showParameter.setCloseCallBack(new CloseCallBack(plugin, actionId));
        plugin.getView().showForm(showParameter);
    }

    /**
     * 字段树：根节点 id 为实体标识，单据头字段挂在 billhead 节点下，每个分录、子分录一个节点
     */
    private static TreeNode buildColsTree(String entityNumber, SimpleStrategy strategy, List<String> filterFields) {
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(entityNumber);
        // The root node's id is the entity number and its text is the entity's display name; the
        // root is never returned as a picked field.
        TreeNode root = new TreeNode(entityNumber, mainType.getDisplayName());
        TreeNode head = new TreeNode("billhead", ResManager.loadKDString("单据头", "FormShowHelper_0", "mpscmm-mscommon-common"));
        root.addChild(head);
        addFieldNodes(head, mainType, strategy, filterFields);
        addEntryNodes(root, mainType, mainType, strategy, filterFields);
        return root;
    }

    private static void addEntryNodes(TreeNode parentNode, MainEntityType mainType, EntityType parent, SimpleStrategy strategy, List<String> filterFields) {
        // The reference comparison with parent keeps only direct children, and the recursion goes
        // down one level per call: the root gets the top-level entries and each entry node gets
        // its own subentries.
        for (EntityType entity : mainType.getAllEntities().values()) {
            if (entity.getParent() == parent) {
                // Every entry node gets a fixed id (billentrykey or billsubentrykey) instead of
                // the entry's own key, so code that separates fields from containers checks
                // against these ids.
                TreeNode entryNode = new TreeNode(entity instanceof SubEntryType ? "billsubentrykey" : "billentrykey", entity.getDisplayName());
                parentNode.addChild(entryNode);
                addFieldNodes(entryNode, entity, strategy, filterFields);
                addEntryNodes(entryNode, mainType, entity, strategy, filterFields);
            }
        }
    }

    private static void addFieldNodes(TreeNode node, EntityType entity, SimpleStrategy strategy, List<String> filterFields) {
        for (IDataEntityProperty property : entity.getProperties()) {
            // A property is listed when the strategy accepts it and its name is not in
            // filterFields; with SimpleStrategy and filterFields [billno], every property except
            // billno becomes a child whose id is the property name.
            if (strategy.isShow(property) && (filterFields == null || !filterFields.contains(property.getName()))) {
                node.addChild(new TreeNode(property.getName(), property.getDisplayName()));
            }
        }
    }

    /**
     * 过滤条件界面返回条件 JSON：描述写入 fieldKey，JSON 写入 jsonTagKey，表达式写入 formulaTagKey
     */
    public static void closeCallSetFilter(IDataModel model, IPageCache pageCache, String returnData, String fieldKey, String jsonTagKey, String formulaTagKey) {
        // returnData is a serialised CRCondition: its readable description, the raw JSON (which
        // showFilterForm passes back on the next opening) and its expression go into three
        // separate fields.
        CRCondition condition = SerializationUtils.fromJsonString(returnData, CRCondition.class);
        model.setValue(fieldKey, condition.getExprDesc());
        model.setValue(jsonTagKey, returnData);
        model.setValue(formulaTagKey, condition.getExpression());
    }

    public static void closeCallSetField(IDataModel model, String returnData, String nameKey, String keyKey) {
        // The picked node's text (the display name) goes into nameKey and its id (the key) into
        // keyKey.
        TreeNode node = SerializationUtils.fromJsonString(returnData, TreeNode.class);
        model.setValue(nameKey, node.getText());
        model.setValue(keyKey, node.getId());
    }

    public static void closeCallSetOperation(IDataModel model, String returnData, String nameKey, String keyKey) {
        // The operation picker answers with the same node shape, so the field handler is reused.
        closeCallSetField(model, returnData, nameKey, keyKey);
    }

    public static void closeCallSetEntryField(IDataModel model, IPageCache pageCache, String returnData, String nameKey, String keyKey) {
        // Reads the row stored by showEntryColsTreeForm; if nothing was cached, parseInt receives
        // null and throws NumberFormatException.
        int rowIndex = Integer.parseInt(pageCache.get(ENTRY_ROW_INDEX));
        TreeNode node = SerializationUtils.fromJsonString(returnData, TreeNode.class);
        model.setValue(nameKey, node.getText(), rowIndex);
        model.setValue(keyKey, node.getId(), rowIndex);
    }
}
