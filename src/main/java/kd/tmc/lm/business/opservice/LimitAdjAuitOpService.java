/*
 * Applies an approved limit adjustment. For each bill, every entry row takes its adjusted-result
 * warning and limit amounts as the new base amounts and has its adjustment deltas set to zero. The
 * pending header values kept in the history fields (assigned-product flag, product types,
 * coefficient) are then copied into the live fields. getSelector names every field that process
 * reads or writes, so they are loaded before process runs. Each bill is marked audited and flagged
 * as adjusted, and all bills are saved in one batch at the end.
 */
package kd.tmc.lm.business.opservice;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.TcBillStatusEnum;

/**
 * @description 额度调整审核业务处理
**/
public class LimitAdjAuitOpService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector(){
        List<String> list = super.getSelector();
        list.add("billstatus");
        list.add("assignproducthis");
        list.add("producttypehis");
        list.add("coefficienthis");
        list.add("assignproduct");
        list.add("producttype");
        list.add("coefficient");
        list.add("isadj");
        list.add("entrys.warnval");
        list.add("entrys.warnadjval");
        list.add("entrys.warnresval");
        list.add("entrys.limitval");
        list.add("entrys.limitadjval");
        list.add("entrys.limitresval");
        return list;
    }

    public void process(DynamicObject[] datas) throws KDException {
        //审核:更新额度单状态；将调整值置为零；额度值置为调整后的额度值；产品类型与系数历史更新到单据上；将调整标志位置为是
        for(DynamicObject bill : datas){
            DynamicObjectCollection entrys =  bill.getDynamicObjectCollection("entrys");
            // Example: limitval 1000, limitadjval 200 and limitresval 1200 become limitval 1200
            // and limitadjval 0. limitresval is left as is, so the result and base amounts agree
            // afterwards.
            for(DynamicObject row : entrys){
                BigDecimal warnresval  = row.getBigDecimal("warnresval");
                row.set("warnadjval", BigDecimal.ZERO);
                row.set("warnval", warnresval);
                BigDecimal limitresval  = row.getBigDecimal("limitresval");
                row.set("limitadjval", BigDecimal.ZERO);
                row.set("limitval", limitresval);
            }
            bill.set("billstatus", TcBillStatusEnum.AUDIT.getValue());
            bill.set("assignproduct", bill.get("assignproducthis"));
            DynamicObjectCollection productHis = bill.getDynamicObjectCollection("producttypehis");
            DynamicObjectCollection product = bill.getDynamicObjectCollection("producttype");
            // Clearing first makes the live product list an exact copy of the history list.
            // Without it, the old rows would stay beside the copied ones.
            product.clear();
            for(DynamicObject proHis : productHis){
                DynamicObject proEntrys = product.addNew();
                proEntrys.set("fbasedataid", proHis.get("fbasedataid"));
            }
            bill.set("producttype", product);
            bill.set("coefficient", bill.get("coefficienthis"));
            // LimitUnAuditOpValidator checks this flag and refuses to un-audit a bill once it is
            // true.
            bill.set("isadj", true);
        }
        SaveServiceHelper.save(datas);

    }
}
