/*
 * Validates un-auditing a limit bill with two independent checks. A bill already adjusted (isadj
 * set by the adjustment audit) is refused. A bill referenced through limid by any record in
 * lm_cplimit_use or lm_risklimit_use is also refused. Both checks run, so one bill can get two
 * errors.
 */
package kd.tmc.lm.business.validate;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.lm.common.resource.LmBizResource;

/**
 * 额度反审核校验
**/
public class LimitUnAuditOpValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector(){
        List<String> list = super.getSelector();
        list.add("billstatus");
        list.add("isadj");
        return list;
    }

    public void validate(ExtendedDataEntity[] entities) throws KDBizException {
        for(ExtendedDataEntity data : dataEntities){
            DynamicObject bill = data.getDataEntity();
            boolean isAdj = bill.getBoolean("isadj");
            // Cancelling an adjustment in LimitUnAdjOpService leaves isadj untouched, so a bill
            // stays blocked here once an adjustment has been audited.
            if(isAdj){
                addErrorMessage(data, LmBizResource.adjBillNotAudit());
            }
            //额度被其它单据使用，不能反审核
            QFilter qFilter = new QFilter("limid", "=", data.getBillPkId());
            DynamicObject[] cpLimUse = TmcDataServiceHelper.load("lm_cplimit_use", "useamt,actuseamt", new QFilter[]{qFilter});
            DynamicObject[] riskLimUse = TmcDataServiceHelper.load("lm_risklimit_use", "useamt,actuseamt", new QFilter[]{qFilter});
            if(EmptyUtil.isNoEmpty(cpLimUse) || EmptyUtil.isNoEmpty(riskLimUse)){
                addErrorMessage(data, LmBizResource.useBillNotAudit());
            }

        }
    }

}
