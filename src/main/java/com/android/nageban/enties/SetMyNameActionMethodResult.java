/*
 * Result of renaming the user: the name, a success flag defaulting to false, and error text.
 */
package com.android.nageban.enties;

public class SetMyNameActionMethodResult {
    public String Name = "";
    public Boolean Success = false;
    public String ErrorMessage = "";
}
