/*
 * Validates cancelling an adjustment. Only bills in adjust status may be reverted, the same state
 * that LimitAdjAuditOpValidator requires for audit. Any other status adds an LmBizResource error.
 */
package kd.tmc.lm.business.validate;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.TcBillStatusEnum;
import kd.tmc.lm.common.resource.LmBizResource;

/**
 * 额度取消调整校验
**/
public class LimitUnAdjOpValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector(){
        List<String> list = super.getSelector();
        list.add("billstatus");
        return list;
    }

    public void validate(ExtendedDataEntity[] entities) throws KDBizException {
        for(ExtendedDataEntity data : dataEntities){
            DynamicObject bill = data.getDataEntity();
            String status = bill.getString("billstatus");
            // A null status also fails, since equals is called on the enum value.
            if(!TcBillStatusEnum.ADJUST.getValue().equals(status)){
                addErrorMessage(data, LmBizResource.unadjBillStatusAudit());
            }

        }
    }

}
