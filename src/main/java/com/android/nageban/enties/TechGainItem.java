/*
 * Award entry pairing a photo string with a remark.
 */
package com.android.nageban.enties;

public class TechGainItem {
    public String Photo = "";
    public String Remark = "";
}
