/*
 * Holds string keys, each equal to its own field name, so the stored text matches the constant's
 * name.
 */
package com.android.nageban.utils;

public class PreferenceKey {
    public static final String ProtocolUrlForNGB= "ProtocolUrlForNGB";
    public static final String ServicePhoneKey  = "ServicePhoneKey";
    public static final String AccountKey       = "AccountKey";
    public static final String CMScreening      = "CMScreening";
}
