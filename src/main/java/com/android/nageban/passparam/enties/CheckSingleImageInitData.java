/*
 * Holds a title, a photo and a content string, each starting as an empty string.
 */
package com.android.nageban.passparam.enties;

public class CheckSingleImageInitData {
	public String Title = "";
	public String Photo = "";
	public String Content = "";
}
