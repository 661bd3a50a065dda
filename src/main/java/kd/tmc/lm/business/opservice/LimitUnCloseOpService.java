/*
 * Reopens closed limit bills by setting each status back to audited and writing them with one
 * update call. LimitUnCloseOpValidator admits only closed bills, so close and unclose toggle a
 * bill between these two states.
 */
package kd.tmc.lm.business.opservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.TcBillStatusEnum;

/**
 * 反关闭业务处理类
 */
public class LimitUnCloseOpService extends AbstractTmcBizOppService {

    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject info : dataEntities) {
            info.set("billstatus", TcBillStatusEnum.AUDIT.getValue());
        }
        SaveServiceHelper.update(dataEntities);
    }

}
