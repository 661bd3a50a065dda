/*
 * Blocks deletion of limit bills that usage records still reference. For each bill it looks up
 * lm_cplimituse entries whose oplimit equals the bill id, and if any exist it adds an error to
 * that bill.
 */
package kd.tmc.lm.business.validate;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 删除校验
**/
public class LimitDeleteOpValidator extends AbstractTmcBizOppValidator {

    public void validate(ExtendedDataEntity[] entities) throws KDBizException {
        for(ExtendedDataEntity data : dataEntities){
            DynamicObject bill = data.getDataEntity();
            // Entries with no data object are skipped.
            if(EmptyUtil.isNoEmpty(bill)){
                //删除之前需要校验是否被额度使用引用
                Map<Object, DynamicObject> loadObj = BusinessDataServiceHelper.loadFromCache("lm_cplimituse", new QFilter[] { new QFilter("oplimit", "=", bill.getLong("id"))});
                // A single referencing record is enough to refuse deletion; the records themselves
                // are not inspected.
                if(loadObj.size()>0){
                    addErrorMessage(data, ResManager.loadKDString("数据被引用，不允许删除！", "LimitDeleteOpValidator_0", "tmc-lm-business", new Object[0]));
                }
            }
        }
    }
}
