/*
 * For example, action share with label photo is logged with the value "share | photo".
 */
package com.allevel.tumbloader.utils;

public class GAUtils {

    /**
     * Hands the event on to the analytics log, the action and label joined as its value.
     */
    public static void postEvent(String category, String action, String label) {
        FabricUtils.logEvent(category, action + " | " + label);
    }
}
