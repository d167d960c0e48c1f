// Stand-in for the platform's FilterGrid: the filter columns offered and the condition the user built.
package kd.bos.form.control;

import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.FilterCondition;
import kd.bos.form.IFormView;

public class FilterGrid extends Control {

    private final FilterGridState filterGridState = new FilterGridState();
    private List<Map<String, Object>> filterColumns;
    private String entityNumber;

    public FilterGrid(String key, IFormView view) {
        super(key, view);
    }

    public FilterGridState getFilterGridState() {
        return filterGridState;
    }

    public List<Map<String, Object>> getFilterColumns() {
        return filterColumns;
    }

    public void setFilterColumns(List<Map<String, Object>> filterColumns) {
        this.filterColumns = filterColumns;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public void SetValue(FilterCondition filterCondition) {
        filterGridState.filterCondition = filterCondition;
    }

    public static class FilterGridState {

        private FilterCondition filterCondition = new FilterCondition();

        public FilterCondition getFilterCondition() {
            return filterCondition;
        }
    }
}
