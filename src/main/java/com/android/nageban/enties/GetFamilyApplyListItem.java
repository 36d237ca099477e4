/*
 * One family entry: FamilyNumber, owner name and photo as strings, and an int FamilyId.
 */
package com.android.nageban.enties;

public class GetFamilyApplyListItem {
	public String FamilyNumber;
	
	public String OwnerName;
	
	public String Photo;
	
	public int FamilyId;
	
	public GetFamilyApplyListItem() {
		FamilyNumber = "";
		OwnerName = "";
		Photo = "";
		FamilyId = 0;
	}
}
