// Stand-in for the platform's formula editor plug-in. Its form keeps the expression in "fexpression";
// a saved formula comes in the custom param "formula". A click on "btnok" builds the formula object,
// describes it and returns it to the parent as JSON.
package kd.bos.designer.botp;

import java.util.EventObject;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.botp.CRFormula;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class FormulaEdit extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("btnok");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.getModel().setValue("fexpression", deserialize(savedFormula()).getExpression());
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if (!"btnok".equals(((Control) evt.getSource()).getKey())) {
            return;
        }
        CRFormula formulaObj = deserialize(savedFormula());
        getFormulaObj(formulaObj);
        formulaObj.setExprDesc(tranFormula(formulaObj));
        this.getView().returnDataToParent(SerializationUtils.toJsonString(formulaObj));
        this.getView().close();
    }

    private String savedFormula() {
        return (String) this.getView().getFormShowParameter().getCustomParam("formula");
    }

    protected abstract CRFormula deserialize(String json);

    protected void getFormulaObj(CRFormula formulaObj) {
        formulaObj.setExpression((String) this.getModel().getValue("fexpression"));
    }

    protected String tranFormula(CRFormula formulaObj) {
        return tranExpression(formulaObj.getExpression());
    }

    protected String tranExpression(String expression) {
        return expression;
    }
}
