/*
 * Wraps GetFamilyApplyListItem entries with Success and ErrorMessage; List starts null, not empty.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetFamilyApplyListMethodResult {
	public List<GetFamilyApplyListItem> List;
	
	public Boolean Success;
	
	public String ErrorMessage;
	
	public GetFamilyApplyListMethodResult() {
		List = null;
		Success = false;
		ErrorMessage = "";
	}
	
}
