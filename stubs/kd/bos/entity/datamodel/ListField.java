/*
 * Stand-in for the host platform's list column: only its key.
 */
package kd.bos.entity.datamodel;

public class ListField {

    private final String key;

    public ListField(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
