/*
 * Holds a url string and a success flag, starting empty and false.
 */
package com.android.nageban.enties;

public class FileSendMemberResult {
	public String url;
	public boolean success;
	public FileSendMemberResult() {
		url = "";
		success = false;
	}
}
