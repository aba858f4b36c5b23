/*
 * Groups three public string constants so that callers share one spelling of each.
 */
package com.mf.data;

public class ConfigData {
    public static final String FIRST_LOGIN = "firstLogin";
    public static final String DEVICE_UUID = "deviceUUID";
    public static final String VERSION_CODE = "version_code";
}
