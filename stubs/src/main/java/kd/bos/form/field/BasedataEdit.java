// Stand-in for the platform's BasedataEdit. clickF7() is the user's F7: the listeners may filter or
// cancel the list; it returns the rows the list shows, or null when cancelled.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BasedataEdit extends Control {

    private final BasedataProp property;
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(BasedataProp property, IFormView view) {
        super(property.getName(), view);
        this.property = property;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    public List<DynamicObject> clickF7() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(property.getBaseEntityId());
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, property, parameter);
        for (BeforeF7SelectListener listener : listeners) {
            listener.beforeF7Select(event);
        }
        if (event.isCancel()) {
            return null;
        }
        List<QFilter> filters = parameter.getListFilterParameter().getQFilters();
        return BusinessDataServiceHelper.load(property.getBaseEntityId(), filters.toArray(new QFilter[0]));
    }
}
