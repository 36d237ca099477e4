/*
 * Wraps FindOrgArea2Item rows with Success and ErrorMessage; List starts null and HasMoreData
 * false.
 */
package com.android.nageban.enties;

import java.util.List;

public class FindOrgArea2MethodResult {
	public List<FindOrgArea2Item> List;
	public Boolean HasMoreData;
	public Boolean Success;
	public String ErrorMessage;
	public FindOrgArea2MethodResult() {
		List = null;
		HasMoreData = false;
		Success = false;
		ErrorMessage = "";
	}
}
