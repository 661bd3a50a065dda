/*
 * Cancels a pending limit adjustment, the reverse of LimitAdjAuitOpService. On every entry row the
 * adjusted-result amounts are reset to the current base amounts and the deltas are set to zero.
 * The header history fields (assigned-product flag, coefficient, product types) are overwritten
 * with the live values, which discards the proposed changes. Each bill returns to audited status
 * and all bills are saved together at the end. LimitUnAdjOpValidator lets only bills in adjust
 * status through.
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
 * @description 额度取消调整业务处理
**/
public class LimitUnAdjOpService extends AbstractTmcBizOppService {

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
        list.add("entrys.warnval");
        list.add("entrys.warnadjval");
        list.add("entrys.warnresval");
        list.add("entrys.limitval");
        list.add("entrys.limitadjval");
        list.add("entrys.limitresval");
        return list;
    }

    public void process(DynamicObject[] datas) throws KDException {
        //取消调整:更新额度单状态；将调整值置为零；调整后额度置为原额度值；产品类型与系数历史重置为当前值；
        for(DynamicObject bill : datas) {
            DynamicObjectCollection entrys =  bill.getDynamicObjectCollection("entrys");
            // Example: limitval 1000, limitadjval 200 and limitresval 1200 become limitadjval 0
            // and limitresval 1000. The base amount itself is never changed here.
            for(DynamicObject row : entrys){
                BigDecimal warnval  = row.getBigDecimal("warnval");
                row.set("warnadjval", BigDecimal.ZERO);
                row.set("warnresval", warnval);
                BigDecimal limitval  = row.getBigDecimal("limitval");
                row.set("limitadjval", BigDecimal.ZERO);
                row.set("limitresval", limitval);
            }
            // Status goes back to audited. isadj is not in the selector and is left untouched.
            bill.set("billstatus", TcBillStatusEnum.AUDIT.getValue());
            bill.set("assignproducthis", bill.get("assignproduct"));
            bill.set("coefficienthis", bill.get("coefficient"));
            DynamicObjectCollection productHis = bill.getDynamicObjectCollection("producttypehis");
            DynamicObjectCollection product = bill.getDynamicObjectCollection("producttype");
            // The history list is emptied before copying, so it ends with exactly the rows of the
            // live product list, keyed by fbasedataid.
            productHis.clear();
            for(DynamicObject pro : product){
                DynamicObject proEntrys = productHis.addNew();
                proEntrys.set("fbasedataid", pro.get("fbasedataid"));
            }
            bill.set("producttypehis", productHis);
        }

        SaveServiceHelper.save(datas);

    }
}
