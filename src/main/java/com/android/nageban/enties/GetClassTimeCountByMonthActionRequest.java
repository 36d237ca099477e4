/*
 * Holds a UserId and a Datetime string plus load-wait, month-switch and first-load flags and a
 * CalendarSwitchDirection.
 */
package com.android.nageban.enties;

import com.android.nageban.enums.CalendarSwitchDirection;

public class GetClassTimeCountByMonthActionRequest {
	public int UserId;
	public String Datetime;
	public boolean IsDisplayLoadWait;
	public boolean IsSwitchMonth;
	public boolean IsFirstLoad;
	public CalendarSwitchDirection SwitchDirection;
	public GetClassTimeCountByMonthActionRequest() {
		UserId = 0;
		Datetime = "";
		// IsDisplayLoadWait is the one flag defaulting to true; SwitchDirection starts null.
		IsDisplayLoadWait = true;
		IsSwitchMonth = false;
		IsFirstLoad = false;
		SwitchDirection = null;
	}
}
