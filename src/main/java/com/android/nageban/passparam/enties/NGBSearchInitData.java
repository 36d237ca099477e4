/*
 * Carries one search string, empty unless it is given to the constructor or set directly.
 */
package com.android.nageban.passparam.enties;

public class NGBSearchInitData {
	public String SearchText = "";
	
	public NGBSearchInitData() {}
	
	public NGBSearchInitData(String searchText) {
		this.SearchText = searchText;
	}
}
