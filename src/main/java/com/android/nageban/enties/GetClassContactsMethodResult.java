/*
 * Wraps GetClassContactsItem rows with Success and ErrorMessage; List starts null here.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetClassContactsMethodResult {
	public List<GetClassContactsItem> List;
	public Boolean Success;
	public String ErrorMessage;

	public GetClassContactsMethodResult() {
		List = null;
		Success = false;
		ErrorMessage = "";
	}
}
