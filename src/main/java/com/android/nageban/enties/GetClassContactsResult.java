/*
 * Same shape as GetClassContactsMethodResult, but List starts as an empty ArrayList and Success is
 * a primitive boolean.
 */
package com.android.nageban.enties;

import java.util.ArrayList;
import java.util.List;

public class GetClassContactsResult {
	public List<GetClassContactsItem> List;
	public boolean Success;
	public String ErrorMessage;
	
	public GetClassContactsResult() {
		List = new ArrayList<GetClassContactsItem>();
		Success = false;
		ErrorMessage = "";
	}
}
