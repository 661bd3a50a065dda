/*
 * Stand-in for the treasury base module's operation service: the fields an operation loads, and
 * the step that processes the bills the validator let through.
 */
package kd.tmc.fbp.business.opservice;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;

public abstract class AbstractTmcBizOppService {

    public List<String> getSelector() {
        List<String> list = new ArrayList<>();
        list.add("id");
        return list;
    }

    public abstract void process(DynamicObject[] dataEntities) throws KDException;
}
