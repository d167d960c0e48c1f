/*
 * Validates assignment configurations on save, adding an error to the bill for each broken rule
 * instead of stopping at the first. The "matchentry" condition rows must balance their bracket
 * columns. They must not be empty unless the bill has a nonzero "tplid", and rows of match type B
 * need a group value. Then, for the target bill and the source bill separately, the entries owning
 * the fields used in condition and assignment rows are collected. After each parent entry with a
 * used subentry is dropped, at most one entry may remain.
 */
package kd.mpscmm.mscommon.assigncfg.op.validator;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.formula.RowDataModel;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.MetadataServiceHelper;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class AssignCfgSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        // Each bill is checked on its own, and its errors are attached to that bill.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            //校验取值条件分录
            checkMatchEntry(dataEntity);
        }
    }

    /**
     * 校验取值条件分录的左右括号是否匹配、分组关系是否填写，以及字段所在分录层级
     */
    private void checkMatchEntry(ExtendedDataEntity dataEntity) {
        DynamicObject bill = dataEntity.getDataEntity();
        DynamicObjectCollection dynamicObjectCollection = bill.getDynamicObjectCollection("matchentry");
        //检查分录括号匹配
        if (!checkBracketMatch(dynamicObjectCollection)) {
            addErrorMessage(dataEntity, ResManager.loadKDString("左括号与右括号不匹配，请重新设置。", "AssignCfgSaveValidator_1", "mpscmm-mscommon-common"));
        }
        //校验分录不能为空，且匹配类型为B的行必须填写分组关系
        checkMatchGroup(dataEntity, dynamicObjectCollection);

        //校验所有取值字段以及赋值字段必须在同一层级分录中
        checkSubEntity(dataEntity);
    }

    private void checkSubEntity(ExtendedDataEntity dataEntity) {
        DynamicObject assignCfg = dataEntity.getDataEntity();
        // Target-side fields are resolved against the target bill and source-side fields against
        // the source bill, in two separate passes.
        String tgtEntityKey = assignCfg.getString("tgtentity.number");
        checkEntryNumber(dataEntity, tgtEntityKey, assignCfg, true);
        String srcEntityKey = assignCfg.getString("srcentity.number");
        checkEntryNumber(dataEntity, srcEntityKey, assignCfg, false);
    }

    public void checkEntryNumber(ExtendedDataEntity dataEntity, String entityNumber, DynamicObject assignCfg, boolean isCheckTgtEntry) {
        // A configuration with no bill chosen on this side skips the level check.
        if (StringUtils.isBlank(entityNumber)) {
            return;
        }
        String cfgName = assignCfg.getString("name");

        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityNumber);
        Set<String> entrySet = new HashSet<>(4);
        if (isCheckTgtEntry) {
            // Condition and assignment rows are pooled, so a condition field and an assigned field
            // in different entries are also caught.
            entrySet.addAll(getEntryName(dataEntity, mainEntityType, cfgName, assignCfg.getDynamicObjectCollection("matchentry"), "tgtmatchfieldkey", "tgtmatchfield"));
            entrySet.addAll(getEntryName(dataEntity, mainEntityType, cfgName, assignCfg.getDynamicObjectCollection("assignentry"), "tgtassignfieldkey", "tgtassignfield"));
        } else {
            entrySet.addAll(getEntryName(dataEntity, mainEntityType, cfgName, assignCfg.getDynamicObjectCollection("matchentry"), "srcmatchfieldkey", "srcmatchfield"));
            entrySet.addAll(getEntryName(dataEntity, mainEntityType, cfgName, assignCfg.getDynamicObjectCollection("assignentry"), "srcassignfieldkey", "srcassignfield"));
        }
        // Fields outside any entry or subentry add no name, so header-only fields or a single
        // entry always pass.
        if (entrySet.isEmpty()) {
            return;
        }
        if (1 == entrySet.size()) {
            return;
        }
        // A subentry counts together with its parent: for each used subentry, the parent's name is
        // dropped. With subB under entryA, {entryA, subB} leaves {subB} and passes; {entryA,
        // entryC} keeps two and fails, and so do two subentries of entryA.
        Map<String, EntityType> entityTypeMap = mainEntityType.getAllEntities();
        for (Map.Entry<String, EntityType> entry : entityTypeMap.entrySet()
        ) {
            EntityType entityType = entry.getValue();
            if (entrySet.contains(entry.getKey()) && entityType instanceof SubEntryType) {
                IDataEntityType parent = entityType.getParent();
                entrySet.remove(parent.getName());
            }
        }
        if (1 < entrySet.size()) {
            addErrorMessage(dataEntity,
                    ResManager.loadKDString("保存失败，取值条件与赋值字段不允许在不同平级分录。",
                            "DymUtils_1", "mpscmm-mscommon-common"));
        }
    }

    /**
     * Returns the names of the entries owning the fields named in keyField. A key the bill's
     * metadata cannot resolve adds an error naming the configuration and the row's nameField text,
     * and that row adds no name.
     */
    private Set<String> getEntryName(ExtendedDataEntity dataEntity, MainEntityType mainEntityType, String cfgName, DynamicObjectCollection entryRows, String keyField, String nameField) {

        Set<String> entrySet = new HashSet<>(4);
        for (DynamicObject entryRow : entryRows) {
            String propKey = entryRow.getString(keyField);
            IDataEntityProperty property = RowDataModel.findProperty(mainEntityType, propKey);
            if (null == property) {
                String fieldName = entryRow.getString(nameField);
                addErrorMessage(dataEntity,
                        ResManager.loadKDString("单据字段自动取值配置\u201c{0}\u201d中赋值配置\u201c{1}\u201d字段不存在。",
                                "DymUtils_0", "mpscmm-mscommon-common",
                                cfgName,
                                fieldName));
                continue;
            }
            IDataEntityType parent = property.getParent();
            // Subentry and entry fields both record their direct owner's name; a field owned by
            // anything else adds nothing.
            if (parent instanceof SubEntryType) {
                entrySet.add(parent.getName());
                continue;
            }
            if (parent instanceof EntryType) {
                entrySet.add(parent.getName());
            }
        }
        return entrySet;
    }

    private void checkMatchGroup(ExtendedDataEntity dataEntity, DynamicObjectCollection entries) {
        DynamicObject bill = dataEntity.getDataEntity();
        // Empty condition rows are an error only when tplid is 0; with a nonzero tplid the bill
        // may have none.
        if (ObjectUtils.isEmpty(entries)) {
            Long tplid = bill.getLong("tplid");
            if (0L == tplid) {
                addErrorMessage(dataEntity, ResManager.loadKDString("取值条件分录不能为空。", "AssignCfgSaveValidator_2", "mpscmm-mscommon-common"));
            }
            return;
        }
        for (int rowIdx = 0; rowIdx < entries.size(); rowIdx++) {
            DynamicObject entry = entries.get(rowIdx);
            String matchType = entry.getString("matchtype");
            // Only match type B needs a group, and only a null value counts as missing. The
            // message gives the 1-based row, so index 0 is reported as row 1.
            if ("B".equals(matchType)) {
                Object matchGroup = entry.get("matchgroup");
                if (null == matchGroup) {
                    addErrorMessage(dataEntity, String.format(ResManager.loadKDString("第%1$d行：“分组关系”为空。", "AssignCfgSaveValidator_0", "mpscmm-mscommon-common"), rowIdx + 1));
                }
            }
        }
    }

    /**
     * 检查所有分录行的左右括号是否匹配
     */
    private boolean checkBracketMatch(DynamicObjectCollection dynamicObjectCollection) {
        // No rows means no brackets, which counts as matched.
        if (ObjectUtils.isEmpty(dynamicObjectCollection)) {
            return true;
        }
        // Rows are read in order, and left-bracket characters are appended to the tail. Each
        // right-bracket character removes a "(" from the tail. If the tail holds no "(", it is
        // pushed to the head, where it stays and makes the result false. Rows "((" then ")" and
        // ")" empty the deque and pass, while a ")" on a row before any "(" fails.
        Deque<String> stack = new ArrayDeque<>(dynamicObjectCollection.size());
        for (DynamicObject dynamicObject : dynamicObjectCollection) {
            String leftBracket = dynamicObject.getString("leftbracket");
            if (StringUtils.isNotBlank(leftBracket)) {
                // split("") gives one string per character, so "((" adds two entries.
                stack.addAll(Arrays.asList(leftBracket.split("")));
            }
            String rightBracketStr = dynamicObject.getString("rightbracket");
            if (StringUtils.isNotBlank(rightBracketStr)) {
                String[] rightBrackets = rightBracketStr.split("");
                for (String rightBracket : rightBrackets) {
                    if ("(".equals(stack.peekLast())) {
                        stack.pollLast();
                    } else {
                        stack.push(rightBracket);
                    }
                }
            }
        }
        return stack.isEmpty();
    }

}
