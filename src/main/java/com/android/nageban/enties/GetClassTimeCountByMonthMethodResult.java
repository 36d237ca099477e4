/*
 * Wraps per-day count items and a GrowRecordCountList of strings with Success and ErrorMessage;
 * both lists start null.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetClassTimeCountByMonthMethodResult {
	public List<GetClassTimeCountByMonthItem> List;
	
	public List<String> GrowRecordCountList;
	
	public Boolean Success;
	
	public String ErrorMessage;
	
	public GetClassTimeCountByMonthMethodResult() {
		List = null;
		GrowRecordCountList = null;
		Success = false;
		ErrorMessage = "";
	}
}
