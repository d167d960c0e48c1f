/*
 * Limits a mapping list to rows whose targetobj number is one of the subclass's form ids, and
 * opens both new and existing bills in the subclass's layout form.
 */
package kd.mpscmm.mscommon.billfieldmap.form.layout;

import kd.bos.form.events.BeforeShowBillFormEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

/**
 * 布局列表插件：只显示目标对象属于本布局的映射，新增和查看都打开本布局的表单
 */
public abstract class AbstractLayoutListEdit extends AbstractListPlugin {

    protected abstract String getLayOutKey();

    /**
     * Package-private and abstract, so only subclasses in this package can supply the form ids.
     */
    abstract String[] getFormIds();

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        e.getQFilters().add(new QFilter("targetobj.number", "in", getFormIds()));
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        super.beforeShowBill(e);
        e.getParameter().setFormId(getLayOutKey());
    }
}
