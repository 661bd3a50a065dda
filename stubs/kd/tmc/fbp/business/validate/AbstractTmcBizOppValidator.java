/*
 * Stand-in for the treasury base module's operation validator: the fields an operation loads,
 * the bills handed in, and the error messages recorded against each bill.
 */
package kd.tmc.fbp.business.validate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractTmcBizOppValidator {

    protected ExtendedDataEntity[] dataEntities;

    private final Map<ExtendedDataEntity, List<String>> errorMessages = new LinkedHashMap<>();

    public List<String> getSelector() {
        List<String> list = new ArrayList<>();
        list.add("id");
        return list;
    }

    public abstract void validate(ExtendedDataEntity[] dataEntities);

    protected void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errorMessages.computeIfAbsent(dataEntity, key -> new ArrayList<>()).add(message);
    }

    /** Hands the bills in, runs the check and gives back the messages of each bill that got any. */
    public Map<ExtendedDataEntity, List<String>> run(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
        validate(dataEntities);
        return errorMessages;
    }
}
