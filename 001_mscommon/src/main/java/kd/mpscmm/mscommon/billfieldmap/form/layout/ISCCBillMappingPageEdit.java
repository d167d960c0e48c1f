/*
 * Form plugin for a bill mapping edit page. It registers itself on the "targetobj" lookup and
 * narrows that lookup to the form numbers from getFormIds. beforeDoOperation adds no checks and
 * only delegates to the base class.
 */
package kd.mpscmm.mscommon.billfieldmap.form.layout;

import java.util.EventObject;

import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class ISCCBillMappingPageEdit extends AbstractFormPlugin implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit ctl= this.getControl("targetobj");
        ctl.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String key = e.getProperty().getName();
        switch (key){
            case "targetobj":
                ListShowParameter showParameter = (ListShowParameter) e.getFormShowParameter();
                // Appends a number-in filter, so the lookup lists only the one form number
                // returned below.
                showParameter.getListFilterParameter().getQFilters().add(
                        new QFilter("number","in",getFormIds()));
                break;
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

    /**
     * Package-private; this single number is the only target the lookup will show.
     */
    String[] getFormIds() {
        return new String[]{"iscc_collaborarecord"};
    }
}
