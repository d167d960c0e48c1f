// Stand-in for the platform's data model of an open form: the bill's DynamicObject with its entries.
// setValue outside beginInit/endInit tells the plug-ins when the value really changes; a basedata field
// set from a primary key loads that row from the store.
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.formula.RowDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class FormModel implements IDataModel {

    private final MainEntityType type;
    private final DynamicObject data;
    private final FormView view;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private boolean initializing;

    FormModel(MainEntityType type, DynamicObject data, FormView view) {
        this.type = type;
        this.data = data;
        this.view = view;
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, -1);
    }

    @Override
    public Object getValue(String key, int rowIndex) {
        String entry = entryOf(RowDataModel.findProperty(type, key));
        return owner(entry, row(entry, rowIndex)).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    @Override
    public void setValue(String key, Object value, int rowIndex) {
        IDataEntityProperty prop = RowDataModel.findProperty(type, key);
        if (prop instanceof BasedataProp && value != null && !(value instanceof DynamicObject)) {
            value = BusinessDataServiceHelper.loadSingle(value, ((BasedataProp) prop).getBaseEntityId());
        }
        String entry = entryOf(prop);
        int row = row(entry, rowIndex);
        DynamicObject owner = owner(entry, row);
        Object oldValue = owner.get(key);
        owner.set(key, value);
        if (!initializing && !Objects.equals(oldValue, value)) {
            view.propertyChanged(new PropertyChangedArgs(prop, new ChangeData[]{new ChangeData(row, oldValue, value)}));
        }
    }

    private String entryOf(IDataEntityProperty prop) {
        return prop == null || prop.getParent() == type ? null : prop.getParent().getName();
    }

    private int row(String entry, int rowIndex) {
        return entry == null || rowIndex >= 0 ? rowIndex : getEntryCurrentRowIndex(entry);
    }

    private DynamicObject owner(String entry, int row) {
        return entry == null ? data : getEntryRowEntity(entry, row);
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntryData) {
        return data;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int rowIndex) {
        return getEntryEntity(entryKey).get(rowIndex);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        currentRows.put(entryKey, rowIndex);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.add(new DynamicObject(type.getAllEntities().get(entryKey)));
        return rows.size() - 1;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    @Override
    public void beginInit() {
        initializing = true;
    }

    @Override
    public void endInit() {
        initializing = false;
    }
}
