// Stand-in for the platform's FormulaEditHelper: puts the text at the end of the expression field.
package kd.bos.designer.botp;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

public class FormulaEditHelper {

    public static void insertExpression(IFormView view, String treeKey, String expressionKey, String text) {
        IDataModel model = view.getModel();
        Object expression = model.getValue(expressionKey);
        model.setValue(expressionKey, (expression == null ? "" : expression) + text);
    }
}
