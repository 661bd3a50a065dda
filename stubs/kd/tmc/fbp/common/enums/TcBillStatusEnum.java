/*
 * Stand-in for the treasury base module's bill statuses, each with the letter stored in
 * billstatus.
 */
package kd.tmc.fbp.common.enums;

public enum TcBillStatusEnum {
    AUDIT("C"), CLOSE("D"), ADJUST("E");

    private final String value;

    TcBillStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
