/*
 * Returns two separate lists, one of class times and one of records, plus Success and
 * ErrorMessage; both lists start null, so either one may be absent.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetGrowRecordListByDayMethodResult
{
	public List<GetGrowRecordListByDayClassTime> ClassList = null;
	public List<GetGrowRecordListByDayGrowRecord> RecordList = null;
	
	public Boolean Success = false;
	public String  ErrorMessage = "";
}
