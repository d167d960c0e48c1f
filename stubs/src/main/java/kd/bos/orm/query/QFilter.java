// Stand-in for the platform's QFilter; the stand-in store evaluates the "in" operator, the one the code uses.
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * Ids compare by their text, so 5, 5L and "5" are one id.
     */
    public boolean test(DynamicObject row) {
        if (!"in".equals(cp)) {
            throw new UnsupportedOperationException(cp);
        }
        Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
        String actual = String.valueOf(row.get(property));
        return values.stream().map(String::valueOf).anyMatch(actual::equals);
    }
}
