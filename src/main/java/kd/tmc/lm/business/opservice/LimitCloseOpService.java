/*
 * Closes limit bills by setting each one's status to closed and writing all the changed entities
 * back with a single update call. LimitCloseOpValidator admits only audited bills to this step.
 */
package kd.tmc.lm.business.opservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.TcBillStatusEnum;

/**
 * 关闭业务处理类
 */
public class LimitCloseOpService extends AbstractTmcBizOppService {

    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject info : dataEntities) {
            info.set("billstatus", TcBillStatusEnum.CLOSE.getValue());
        }
        SaveServiceHelper.update(dataEntities);
    }

}
