/*
 * Holds only a Success flag, false by default, and ErrorMessage text.
 */
package com.android.nageban.enties;

public class MethodResult
{
	public Boolean Success = false;
	public String  ErrorMessage = "";
}
