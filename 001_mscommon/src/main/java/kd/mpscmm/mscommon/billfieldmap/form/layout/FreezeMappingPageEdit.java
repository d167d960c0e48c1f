/*
 * Form plugin for a freeze mapping edit page. It limits the "targetobj" lookup to a fixed set of
 * form numbers and guards saving. registerListener attaches this plugin to that control so
 * beforeF7Select runs for it. On "save", beforeDoOperation first cancels the save for
 * system-preset data, then checks the column mappings. If any source column is an entry field, the
 * entry itself must also be mapped, or the save fails with an error.
 */
package kd.mpscmm.mscommon.billfieldmap.form.layout;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;

public class FreezeMappingPageEdit extends AbstractFormPlugin implements BeforeF7SelectListener {

    /**
     * Resource project key used for every localized message this plugin loads through ResManager.
     */
    public static final String SYS_TYPE = "mpscmm-mscommon-freeze";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit ctl= this.getControl("targetobj");
        // Without this registration beforeF7Select is never called, and the lookup would list
        // every form.
        ctl.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String key = e.getProperty().getName();
        switch (key){
            case "targetobj":
                ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
                // Appends to the lookup's existing filters, so only forms whose number is in
                // getFormIds can be picked.
                showParameter.getListFilterParameter().getQFilters().add(
                        new QFilter("number","in",getFormIds()));
                break;
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        final AbstractOperate operate = (AbstractOperate) args.getSource();
        final String operateKey = operate.getOperateKey();

        switch (operateKey) {
            case "save":
                // 预设数据不允许修改
                checkPresetData(args);

                // 校验单据体映射关系配置完整性：有一个配置，都需要配置
                DynamicObjectCollection colsMap = this.getModel().getEntryEntity("colsmap");
                // 源单据体列集合
                List<String> sourceObjList = new ArrayList<>(colsMap.size());
                // Holds the prefix of the last dotted source column seen, so a later entry-level
                // row overwrites an earlier one.
                String billEntry = "";
                String billEntryName = "";
                // 无需处理
                if (colsMap.size() == 0) {
                    // An empty mapping table has nothing to check, so save proceeds.
                    break;
                }
                for (DynamicObject colsSouMapDynObj : colsMap) {
                    String sourceBillCol = colsSouMapDynObj.getString("sourcebillcol");
                    // The dot is escaped because split takes a regex. "entryentity.qty" gives
                    // ["entryentity","qty"], while a header column such as "billno" gives one part
                    // and is not treated as an entry.
                    String[] sourceBillArrs = sourceBillCol.split("\\.");
                    String sourceBillColName = colsSouMapDynObj.getString("sourcebillcolno");
                    String[] sourceBillNameArrs = sourceBillColName.split("\\.");
                    if (sourceBillArrs.length > 1) {
                        billEntry = sourceBillArrs[0];
                        // Assumes the display name has the same dotted shape as the column key, so
                        // its first part names the same entry.
                        billEntryName = sourceBillNameArrs[0];
                    }
                    sourceObjList.add(sourceBillCol);
                }
                // 若有填写，必填
                if (StringUtils.isNotEmpty(billEntry) && !sourceObjList.contains(billEntry)) {
                    throw new KDBizException(String.format(ResManager.loadKDString("请配置来源单据的“%1$s”映射关系。", "FreezeMappingPageEdit_1",SYS_TYPE), billEntryName));
                }
                break;
            default:
        }
    }

    /**
     * Cancels through the event instead of throwing, so beforeDoOperation still runs the mapping
     * check afterward.
     */
    private void checkPresetData(BeforeDoOperationEventArgs evt) {
        // 预设数据不允许修改
        DynamicObject dynamicObject = this.getModel().getDataEntity();
        if (dynamicObject.getBoolean("issysinit")) {
            this.getView().showTipNotification(ResManager.loadKDString("系统预设数据不允许修改。", "FreezeMappingPageEdit_0",SYS_TYPE));
            evt.setCancel(true);
        }
    }

    /**
     * Package-private hook returning the form numbers allowed in the target lookup.
     */
    String[] getFormIds() {
        return new String[]{"msmod_freezelog"};
    }

}
