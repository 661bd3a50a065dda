/*
 * Validates submission of a limit adjustment by checking the pending history fields rather than
 * the live ones. Product types are required when assignproducthis is set, a term is required when
 * assignterm is set, and coefficienthis must not be empty. Each check adds its own message, so one
 * bill can collect up to three errors. The messages reuse the resource keys of
 * LimitSubmitOpValidator, so both validators show the same wording.
 */
package kd.tmc.lm.business.validate;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 额度调整提交校验
**/
public class LimitAdjSubmitOpValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector(){
        List<String> list = super.getSelector();
        list.add("billstatus");
        list.add("assignproducthis");
        list.add("producttypehis");
        list.add("assignterm");
        list.add("term");
        list.add("coefficienthis");

        return list;
    }

    public void validate(ExtendedDataEntity[] entities) throws KDBizException {
        for(ExtendedDataEntity data : dataEntities){

            DynamicObject bill = data.getDataEntity();

            // Product types are checked only when the pending flag asks for assigned products.
            // When the flag is off, an empty list is allowed.
            if(bill.getBoolean("assignproducthis")&& EmptyUtil.isEmpty(bill.get("producttypehis"))){
                this.addErrorMessage(data,ResManager.loadKDString("产品类型不能为空", "LimitSubmitOpValidator_0", "tmc-lm-business",new Object[0]));
            }
            if(bill.getBoolean("assignterm") && EmptyUtil.isEmpty(bill.get("term"))){
                this.addErrorMessage(data,ResManager.loadKDString("限额期限不能为空", "LimitSubmitOpValidator_1", "tmc-lm-business",new Object[0]));
            }
            // This check has no flag and applies to every bill.
            if (EmptyUtil.isEmpty(bill.get("coefficienthis"))) {
                this.addErrorMessage(data,ResManager.loadKDString("限额系数不能为0", "LimitSubmitOpValidator_2", "tmc-lm-business", new Object[0]));
            }

        }

    }
}
