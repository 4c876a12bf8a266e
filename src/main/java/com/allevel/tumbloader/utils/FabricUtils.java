/*
 * Sends an Answers custom event named eventName, carrying input as its single VALUE attribute.
 */
package com.allevel.tumbloader.utils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class FabricUtils {

    public static void logEvent(String eventName,String input){
        Answers.getInstance().logCustom(new CustomEvent(eventName)
                .putCustomAttribute("VALUE",input));

    }
}
