/*
 * Adds a filter grid to the inherited formula editor, built from the fields of the bill named by
 * the "entitynumber" show parameter. A saved CRCondition passed as "formula" is shown in the grid
 * after binding. getFormulaObj copies the grid's condition back into that object, and tranFormula
 * turns it into readable text joined to the inherited expression text. Clicking a field node in
 * the "tv_fields" tree inserts its key into "fexpression", and tranExpression turns keys back into
 * tree captions taken from the "treenodes" parameter.
 */
package kd.mpscmm.mscommon.assigncfg.form.base;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.botp.FormulaEdit;
import kd.bos.designer.botp.FormulaEditHelper;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.GetFilterFieldsParameter;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.botp.CRFormula;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.formula.FormulaEngine;

/**
 * 过滤条件公式编辑器
 *
 */
public class FilterConditionEditPlugin extends FormulaEdit implements TreeNodeClickListener {

	/**
	 * Subscribes this form to the field tree so that clicks reach treeNodeClick.
	 */
	@Override
	public void initialize() {
		super.initialize();
		((TreeView) this.getControl("tv_fields")).addTreeNodeClickListener(this);
	}

	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		
		//传递单据标识
		String entityNumber=(String) this.getView().getFormShowParameter().getCustomParam("entitynumber");
		// Without a bill number the grid keeps the base setup and no field columns are loaded.
		if (StringUtils.isNotBlank(entityNumber)) {
			FilterGrid filterGrid=this.getControl("filtergridap");
			FilterGrid.FilterGridState filterGridState=filterGrid.getFilterGridState();
			//清除默认条件
			FilterCondition fc=filterGridState.getFilterCondition();
			// The rows of the grid's existing condition are emptied, and that same object is set
			// back as the empty value at SetValue.
			fc.getFilterRow().clear();
			
			MainEntityType entityType=EntityMetadataCache.getDataEntityType(entityNumber);
			GetFilterFieldsParameter getFilterFieldsParameter=new GetFilterFieldsParameter(entityType);
			// Flex fields are left out of the selectable filter columns.
			getFilterFieldsParameter.setNeedFlexField(false);
			List<Map<String, Object>> filterColumns=EntityTypeUtil.createFilterColumns(getFilterFieldsParameter);
				
			//设置字段列表
			filterGrid.setFilterColumns(filterColumns);
			filterGrid.setEntityNumber(entityNumber);
			filterGrid.SetValue(fc);
			this.getView().updateView("filtergridap");
		}
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);

		// Only the filter part of the saved CRCondition JSON goes into the grid here; a blank
		// parameter or a null parse leaves the grid as it is.
		String filterJson=(String)this.getView().getFormShowParameter().getCustomParam("formula");
		if (StringUtils.isNotBlank(filterJson)) {
			CRCondition crCondition=SerializationUtils.fromJsonString(filterJson, CRCondition.class);
			if (crCondition!=null) {
				FilterCondition filterCondition=crCondition.getFilterCondition();
				FilterGrid filterGrid=this.getView().getControl("filtergridap");
				filterGrid.SetValue(filterCondition);
			}				
		}
	}

	/**
	 * A blank JSON yields an empty CRCondition instead of a parse, so the casts in getFormulaObj
	 * and tranFormula get a CRCondition.
	 */
	protected CRFormula deserialize(String json) {
		CRCondition conditionObj = null;

		if (StringUtils.isBlank(json)) {
			conditionObj = new CRCondition();
		} else {
			conditionObj = SerializationUtils.fromJsonString(json, CRCondition.class);
		}
		return conditionObj;
	}

	
	@Override
	protected void getFormulaObj(CRFormula formulaObj) {
		// The base class fills the formula part first, then the grid's current filter is attached,
		// so the stored object carries both.
		super.getFormulaObj(formulaObj);
		
		CRCondition conditionObj = (CRCondition) formulaObj;
		FilterGrid filterGrid=this.getView().getControl("filtergridap");
		FilterGrid.FilterGridState filterGridState=filterGrid.getFilterGridState();
		conditionObj.setFilterCondition(filterGridState.getFilterCondition());
	}

	/**
	 * 按过滤器生成表达式
	 */
	@Override
	protected String tranFormula(CRFormula formulaObj) {
		String tranExpr=super.tranFormula(formulaObj);
		String entityNumber=(String) this.getView().getFormShowParameter().getCustomParam("entitynumber");
		// Without a bill the filter cannot be built into text, so only the base description is
		// returned.
		if (StringUtils.isBlank(entityNumber)) {
			return tranExpr;
		}
		MainEntityType mainType=EntityMetadataCache.getDataEntityType(entityNumber);
		CRCondition conditionObj = (CRCondition) formulaObj;
		FilterCondition filterCondition=conditionObj.getFilterCondition();
		// A missing or row-less filter leaves the base description unchanged.
		if (filterCondition!=null&&filterCondition.getFilterRow().size()>0) {
			FilterBuilder filterBuilder=new FilterBuilder(mainType, filterCondition);
			// Element 1 of the built scripts is the part used as readable filter text.
			String[] scripts=filterBuilder.buildFilterScript();
			List<String> descs=new ArrayList<String>(10);
			if (StringUtils.isNotBlank(scripts[1])) {
				String script=scripts[1];
				//替换为且
				String scriptExpr=script.replace(" and ", ResManager.loadKDString("且", "FilterConditionEditPlugin_0", "mpscmm-mscommon-common"));
				descs.add(scriptExpr);
			}
			if (StringUtils.isNotBlank(tranExpr)) {
				descs.add(tranExpr);
			}
			// Filter text comes first, then the base text, separated by 且 with spaces; filter
			// "A且B" and expression "X" give "A且B 且 X", and a blank part is left out.
			tranExpr = StringUtils.join(descs.toArray(), " "+ResManager.loadKDString("且", "FilterConditionEditPlugin_0", "mpscmm-mscommon-common")+" ");					
		}
		return tranExpr;
	}


	public void treeNodeClick(TreeNodeEvent e) {
		String entityNumber=(String) this.getView().getFormShowParameter().getCustomParam("entitynumber");
		String currNodeId = (String) e.getNodeId();
		// Node id "0" is handled as the root, the same as an empty id.
		if("0".equals(currNodeId)){
			currNodeId = "";
		}
		
		// Root, entry groups, the bill head and the bill node itself are containers rather than
		// fields, so clicking them inserts nothing.
		if("".equals(currNodeId) || "billentrykey".equals(currNodeId)||"billsubentrykey".equals(currNodeId)||currNodeId.equals(entityNumber)||"billhead".equals(currNodeId)){
			return;
		}

		FormulaEditHelper.insertExpression(this.getView(), "tv_fields", "fexpression", currNodeId);
	}

	protected String tranExpression(String expression) {
		if (StringUtils.isBlank(expression)) {
			return "";
		}
		String expressionDesc = expression;

		String[] vars = FormulaEngine.extractVariables(expression);
		// With no variables there is nothing to translate.
		if (vars.length == 0 || StringUtils.isBlank(vars[0])) {
			return expression;
		}
		String json = (String) this.getView().getFormShowParameter().getCustomParam("treenodes");
		// 翻译页面变量
		TreeNode rootNode = new TreeNode();
		// Without a tree in the parameter, an empty root node is searched instead.
		if (StringUtils.isNotBlank(json)) {
			rootNode = SerializationUtils.fromJsonString(json, TreeNode.class);
		}
		// Keys are replaced longest first so that a key inside a longer one cannot break it: with
		// "qty" and "qty2", replacing "qty" first would leave "qty2" as a placeholder followed by
		// "2".
		List<String> orderVars=new ArrayList<String>(10);
		for (int m = 0, len = vars.length; m < len; m++) {
			orderVars.add(vars[m]);
		}
		//按字符长度倒序排列，先按字符串长度降序排列，若长度相同，再进行字符串比较
		orderVars.sort((o1, o2) -> {
			if (o1.length() > o2.length()) return -1;
			return (o1.length() < o2.length()) ? 1 : o2.compareTo(o1);
		});
		
		// 将原表达式中的变量赋一个临时变量，防止变量被覆盖，
		Map<String, String> tmpVariables = new HashMap<>(16);
		// Placeholders run ###1###, ###2### and on; the closing ### keeps ###1### from matching
		// inside ###10###.
		int len = 1;
		for (String ele : orderVars) {
			String tempVariable = String.format("###%s###", len);
			// The path runs from the root to the key's node. The root (index 0) and any bill-head
			// node are skipped and the rest are joined with dots: root, "Details", "Qty" gives
			// "Details.Qty", and root, billhead, "Qty" gives "Qty".
			List<TreeNode> childPathNodes = rootNode.getChildPathNodes(ele);
			StringBuilder chineseContent = new StringBuilder();
			int pathCount = childPathNodes.size();
			for (int k = 0; k < pathCount; k++) {
				if (k == 0)
					continue;
				TreeNode tn = childPathNodes.get(k);
				if ("billhead".equals(tn.getId()))
					continue;
				chineseContent.append(tn.getText());
				if (k < pathCount - 1) {
					chineseContent.append('.');
				}
			}
			tmpVariables.put(tempVariable, chineseContent.toString());
			expressionDesc = expressionDesc.replace(ele, tempVariable);
			len++;
		}
		// 将临时变量还原为中文
		for (Map.Entry<String, String> tmpVariable : tmpVariables.entrySet()) {
			// Captions are put in only after every key has been replaced, so caption text can
			// never be matched by a later key.
			expressionDesc = expressionDesc.replace(tmpVariable.getKey(), tmpVariable.getValue());
		}
		return expressionDesc;
	}

}
