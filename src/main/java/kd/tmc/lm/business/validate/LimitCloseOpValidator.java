/*
 * Validates closing. Only bills in audited status may be closed; any other status, including none,
 * adds an LmBizResource error to that bill.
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
 * 关闭操作校验类
 */
public class LimitCloseOpValidator extends AbstractTmcBizOppValidator {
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
            // Comparing from the enum side means a null status counts as a mismatch rather than
            // throwing.
            if(!TcBillStatusEnum.AUDIT.getValue().equals(status)){
                addErrorMessage(data, LmBizResource.closeBillStatusAudit());
            }

        }
    }


}
