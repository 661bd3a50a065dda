/*
 * Stand-in for the host platform's data service: an in-memory store of records by entity name
 * and id. It keeps its own copies and hands out copies, so only what is saved stays saved.
 */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    /** Map of id to record, for the stored records of the entity that match every filter. */
    public static synchronized Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        STORE.getOrDefault(entityName, new HashMap<>()).forEach((id, record) -> {
            if (Arrays.stream(filters).allMatch(filter -> filter.test(record))) {
                result.put(id, record.copy());
            }
        });
        return result;
    }

    /** Writes a copy of the record under its entity and id, replacing the one stored. */
    public static synchronized void store(DynamicObject record) {
        STORE.computeIfAbsent(record.getEntityName(), name -> new LinkedHashMap<>()).put(record.get("id"), record.copy());
    }
}
