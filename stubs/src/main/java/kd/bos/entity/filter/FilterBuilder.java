// Stand-in for the platform's FilterBuilder: the filter as a script of field keys and as a
// description of field captions, rows joined by " and ".
package kd.bos.entity.filter;

import java.util.StringJoiner;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.formula.RowDataModel;

public class FilterBuilder {

    private final MainEntityType mainType;
    private final FilterCondition filterCondition;

    public FilterBuilder(MainEntityType mainType, FilterCondition filterCondition) {
        this.mainType = mainType;
        this.filterCondition = filterCondition;
    }

    public String[] buildFilterScript() {
        StringJoiner script = new StringJoiner(" and ");
        StringJoiner desc = new StringJoiner(" and ");
        for (SimpleFilterRow row : filterCondition.getFilterRow()) {
            IDataEntityProperty prop = RowDataModel.findProperty(mainType, row.getFieldName());
            String tail = " " + row.getCompareType() + " " + row.getValue();
            script.add(row.getFieldName() + tail);
            desc.add((prop == null ? row.getFieldName() : prop.getDisplayName()) + tail);
        }
        return new String[]{script.toString(), desc.toString()};
    }
}
