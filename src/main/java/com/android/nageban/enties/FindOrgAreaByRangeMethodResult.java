/*
 * Wraps GetOrgAreaForMapItem rows with Success and ErrorMessage; List starts null, not empty.
 */
package com.android.nageban.enties;

import java.util.List;

public class FindOrgAreaByRangeMethodResult {
	public List<GetOrgAreaForMapItem> List;
	public Boolean Success;
	public String ErrorMessage;
	public FindOrgAreaByRangeMethodResult() {
		List = null;
		Success = false;
		ErrorMessage = "";
	}
}
