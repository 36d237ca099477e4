/*
 * Holds a user id and a record id, both zero until set.
 */
package com.android.nageban.enties;

public class PraiseGrowRecordActionRequest
{
	public int UserId = 0; 
    public int GrowRecordId = 0;
}
