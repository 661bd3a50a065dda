/*
 * Validates reopening, the mirror of LimitCloseOpValidator. Only closed bills may be unclosed, and
 * any other status adds an LmBizResource error to that bill. getSelector adds billstatus so it is
 * loaded for the check.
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
 * 反关闭操作校验类
 */
public class LimitUnCloseOpValidator extends AbstractTmcBizOppValidator {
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
            // A null status fails the check rather than throwing.
            if(!TcBillStatusEnum.CLOSE.getValue().equals(status)){
                addErrorMessage(data, LmBizResource.uncloseBillStatusAudit());
            }

        }
    }


}
