/*
 * Wraps GetChildListGroup entries with HasFamily, Success and ErrorMessage; List starts null and
 * both flags false.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetChildListResult {
	public Boolean HasFamily;
	public List<GetChildListGroup> List;
	public Boolean Success;
	public String ErrorMessage;
	public GetChildListResult() {
		HasFamily = false;
		List = null;
		Success = false;
		ErrorMessage = "";
	}
}
