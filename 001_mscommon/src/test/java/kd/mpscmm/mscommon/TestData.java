/*
 * Test helpers: save a new row of an entity from alternating key and value arguments, create an
 * entity-object record by number and return its primary key, and open a form view by id.
 */
package kd.mpscmm.mscommon;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;

public final class TestData {

    /**
     * Stores a row of the entity with the given field values, and returns it.
     */
    public static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        // Arguments are read in pairs, so ("number", "X") sets number to X; an odd count throws
        // ArrayIndexOutOfBoundsException when it reaches the last key's value.
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    public static Object entityObject(String number) {
        return save("msmod_entityobject", "number", number).getPkValue();
    }

    public static FormView open(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return FormView.open(parameter);
    }
}
