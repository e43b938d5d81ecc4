/*
 * Declares measurement and logging calls whose bodies are empty, so calling them does nothing; the
 * Properties field is not assigned here.
 */
package com.melmemex.icefire;

import java.util.Properties;

public class MatManager {
    public static Properties mMATProperties;
    public static void MeasureAction(String eventName){};
    public static void MeasureAction(String eventName, String contentItem_field, String contentItem_action, String contentItem_id, String contentItem_name, int customEvent1, int custom_event_2){};

    public static void SetNaniLog(String key , String value){};
}
