/*
 * List data source for limit bills. After the base class fetches a page, it fills three computed
 * entry columns on each row: the used amount, the remaining limit and the remaining warning
 * amount. The usage entity to query is given at construction, so the same provider can serve
 * different limit lists.
 */
package kd.tmc.lm.business.provider;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListField;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class LimitListDataProvider extends ListDataProvider {

    /**
     * Entity name of the usage records that are summed for each entry row.
     */
    private String useBillName;

    public LimitListDataProvider(String useBillName) {
        this.useBillName = useBillName;
    }

    @Override
    public DynamicObjectCollection getData(int start, int size) {

        DynamicObjectCollection rows = super.getData(start, size);
        if (rows.isEmpty()) {
            return rows;
        }
        for(DynamicObject row : rows){
            List<ListField> listFields = getListFields();
            boolean isEntry = false;
            for (ListField field : listFields) {
                if (field.getKey().equals("entrys.id")) {
                    isEntry = true;
                    break;
                }
            }
            // The computed columns are filled only when the list shows entry rows, that is, when
            // entrys.id is among its fields. Otherwise the rows are returned unchanged.
            if (isEntry) {
                //获取额度使用
                QFilter qFilter = new QFilter("limentryid", "=", row.getLong("entrys.id"));
                DynamicObject[] cpLimUse = TmcDataServiceHelper.load(useBillName, "useamt,actuseamt", new QFilter[]{qFilter});
                BigDecimal useLimitVal = BigDecimal.ZERO;
                for(DynamicObject limUse : cpLimUse){
                    useLimitVal = useLimitVal.add(limUse.getBigDecimal("actuseamt"));
                }
                row.set("entrys.uselimitval", useLimitVal);
                // Example: limitval 1000, warnval 800 and actuseamt values of 300 and 200 give
                // uselimitval 500, remalimitval 500 and remawarnval 300. With no usage records,
                // both remainders equal the base amounts.
                row.set("entrys.remalimitval", row.getBigDecimal("entrys.limitval").subtract(useLimitVal));
                row.set("entrys.remawarnval", row.getBigDecimal("entrys.warnval").subtract(useLimitVal));
            }
        }
        return rows;
    }

}
