/*
 * Stand-in for the host platform's list data source. The host gives it the list's entity and
 * fields; a page holds one row per entry of the entrys collection when a field shows entry
 * values (key entrys.<name>), else one row per record.
 */
package kd.bos.mvc.list;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListField;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ListDataProvider {

    private String entityName;

    private List<ListField> listFields;

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setListFields(List<ListField> listFields) {
        this.listFields = listFields;
    }

    public List<ListField> getListFields() {
        return listFields;
    }

    public DynamicObjectCollection getData(int start, int size) {
        boolean entryRows = listFields.stream().anyMatch(field -> field.getKey().startsWith("entrys."));
        DynamicObjectCollection rows = new DynamicObjectCollection(entityName);
        for (DynamicObject record : BusinessDataServiceHelper.loadFromCache(entityName, new QFilter[0]).values()) {
            if (!entryRows) {
                rows.add(record);
                continue;
            }
            for (DynamicObject entry : record.getDynamicObjectCollection("entrys")) {
                DynamicObject row = rows.addNew();
                record.getValues().forEach((name, value) -> {
                    if (!(value instanceof DynamicObjectCollection)) {
                        row.set(name, value);
                    }
                });
                entry.getValues().forEach((name, value) -> row.set("entrys." + name, value));
            }
        }
        DynamicObjectCollection page = new DynamicObjectCollection(entityName);
        page.addAll(rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size())));
        return page;
    }
}
