// Stand-in for the platform's AbstractBillPlugIn: a form plug-in of a bill.
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractBillPlugIn extends AbstractFormPlugin {
}
