// Stand-in for the platform's list view, and the host's hands on it. The constructor reads the list's
// schema ({"list": entity, "plugins": [...]}), creates the plug-ins and lets them set the filters;
// getRows() lists the stored rows that pass them; showBill(pk) opens a row, or a new bill for null,
// after the plug-ins' beforeShowBill.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.events.BeforeShowBillFormEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ListView {

    private final String entityNumber;
    private final List<AbstractListPlugin> plugins;
    private final List<QFilter> filters = new ArrayList<>();

    public ListView(String listId) {
        JSONObject schema = EntityMetadataCache.getSchema(listId);
        entityNumber = schema.getString("list");
        plugins = EntityMetadataCache.newInstances(schema.getJSONArray("plugins"));
        SetFilterEvent event = new SetFilterEvent(filters);
        plugins.forEach(plugin -> plugin.setFilter(event));
    }

    public List<DynamicObject> getRows() {
        return BusinessDataServiceHelper.load(entityNumber, filters.toArray(new QFilter[0]));
    }

    public FormView showBill(Object pkId) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(entityNumber);
        parameter.setPkId(pkId);
        BeforeShowBillFormEvent event = new BeforeShowBillFormEvent(parameter);
        plugins.forEach(plugin -> plugin.beforeShowBill(event));
        return FormView.open(parameter);
    }
}
