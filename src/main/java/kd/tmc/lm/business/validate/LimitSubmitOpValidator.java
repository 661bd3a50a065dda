/*
 * Validates submission of a limit bill against its live fields. Product types are required when
 * assignproduct is set, a term is required when assignterm is set, and coefficient must not be
 * empty. getSelector adds these fields so they are loaded for the checks. Each failed check adds
 * its own localized message, so one bill can get several.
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
 * 提交操作校验类
 */
public class LimitSubmitOpValidator extends AbstractTmcBizOppValidator {
    @Override
    public List<String> getSelector(){
        List<String> list = super.getSelector();
        list.add("billstatus");
        list.add("assignproduct");
        list.add("producttype");
        list.add("assignterm");
        list.add("term");
        list.add("coefficient");

        return list;
    }


    public void validate(ExtendedDataEntity[] entities) throws KDBizException {
        for(ExtendedDataEntity data : dataEntities){

            DynamicObject bill = data.getDataEntity();

            // When assignproduct is false, an empty product type list passes.
            if(bill.getBoolean("assignproduct")&& EmptyUtil.isEmpty(bill.get("producttype"))){
                this.addErrorMessage(data,ResManager.loadKDString("产品类型不能为空", "LimitSubmitOpValidator_0", "tmc-lm-business",new Object[0]));
            }
            if(bill.getBoolean("assignterm") && EmptyUtil.isEmpty(bill.get("term"))){
                this.addErrorMessage(data,ResManager.loadKDString("限额期限不能为空", "LimitSubmitOpValidator_1", "tmc-lm-business",new Object[0]));
            }
            // This check is unconditional: every bill needs a coefficient, whatever its flags.
            if (EmptyUtil.isEmpty(bill.get("coefficient"))) {
                this.addErrorMessage(data,ResManager.loadKDString("限额系数不能为0", "LimitSubmitOpValidator_2", "tmc-lm-business", new Object[0]));
            }

        }

    }
}
