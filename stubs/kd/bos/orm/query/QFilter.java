/*
 * Stand-in for the host platform's query filter: a property equal to a value, numbers compared
 * by value.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * This stub throws on any compare type but =, while the platform's QFilter also takes others, such
 * as >.
 */
public class QFilter {

    private final String property;

    private final Object value;

    public QFilter(String property, String compareType, Object value) {
        if (!"=".equals(compareType)) {
            throw new IllegalArgumentException("only = is supported: " + compareType);
        }
        this.property = property;
        this.value = value;
    }

    public boolean test(DynamicObject record) {
        Object stored = record.get(property);
        if (stored instanceof Number && value instanceof Number) {
            return new BigDecimal(stored.toString()).compareTo(new BigDecimal(value.toString())) == 0;
        }
        return Objects.equals(stored, value);
    }
}
