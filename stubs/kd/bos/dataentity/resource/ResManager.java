/*
 * Stand-in for the host platform's resource manager: no translations here, so every message is
 * its default text.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String systemType, Object... args) {
        return text;
    }
}
