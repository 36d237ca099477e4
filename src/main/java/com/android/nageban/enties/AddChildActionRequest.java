/*
 * Holds a new child's Name, Sex, Birthday, ParentId, Ref and FamilyCode; the constructor starts
 * each String empty and each int at zero.
 */
package com.android.nageban.enties;

public class AddChildActionRequest {
	public String Name;
	public int Sex;
	public String Birthday;
	public int ParentId;
	public String Ref;
	public String FamilyCode;

	public AddChildActionRequest() {
		Name = "";
		Sex = 0;
		Birthday = "";
		ParentId = 0;
		Ref = "";
		FamilyCode = "";
	}
}
