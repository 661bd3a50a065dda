/*
 * Validates the audit step of a limit adjustment. Every bill whose status is not adjust gets an
 * error message from LmBizResource. getSelector adds billstatus so it is loaded for the check.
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
 * 额度调整审核校验
**/
public class LimitAdjAuditOpValidator extends AbstractTmcBizOppValidator {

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
            // The status string is compared from the enum side, so a null status also fails the
            // check instead of throwing.
            if(!TcBillStatusEnum.ADJUST.getValue().equals(status)){
                addErrorMessage(data, LmBizResource.adjBillStatusAudit());
            }

        }
    }

}
