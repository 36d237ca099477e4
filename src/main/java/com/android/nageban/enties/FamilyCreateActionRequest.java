/*
 * Holds Name, Birthday, Sex and Reference plus UserId and CityId; every String starts empty and
 * every int at zero.
 */
package com.android.nageban.enties;

public class FamilyCreateActionRequest {
	public String Name;
	public String Birthday;
	/// <summary>
	/// 性别
	/// </summary>
	public int Sex;
	// <summary>
	// 说明
	// </summary>
	public String Reference;
	
	public int UserId;
	
	public int CityId;
	public FamilyCreateActionRequest() {
		Name = "";
		Birthday = "";
		Sex = 0;
		Reference = "";
		UserId = 0;
		CityId = 0;
	}
	
	
}
