/*
 * Result of changing sex: the sex code, a success flag and error text.
 */
package com.android.nageban.enties;

public class SetMySexMethodResult {
    public int Sex = 0;
    public Boolean Success = false;
    public String ErrorMessage = "";
}
