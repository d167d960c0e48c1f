// Stand-in for the platform's AbstractListPlugin: the events a list plug-in hears.
package kd.bos.list.plugin;

import kd.bos.form.events.BeforeShowBillFormEvent;
import kd.bos.form.events.SetFilterEvent;

public abstract class AbstractListPlugin {

    public void setFilter(SetFilterEvent e) {
    }

    public void beforeShowBill(BeforeShowBillFormEvent e) {
    }
}
