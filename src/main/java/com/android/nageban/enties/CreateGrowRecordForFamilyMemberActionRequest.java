/*
 * Holds a grow record's UserId, Content, IsPublic and IsProduct flags, and the Childs id list.
 */
package com.android.nageban.enties;

import java.util.ArrayList;
import java.util.List;

public class CreateGrowRecordForFamilyMemberActionRequest {
	public int UserId;
	public String Content;
	public Boolean IsPublic;
	public List<Integer> Childs;
	//是否有产品
	public Boolean IsProduct;
	
	public CreateGrowRecordForFamilyMemberActionRequest() {
		UserId = 0;
		Content = "";
		IsPublic = false;
		// Starts as an empty list, not null, so ids can be added straight away.
		Childs = new ArrayList<Integer>();
		IsProduct = false;
	}
}
