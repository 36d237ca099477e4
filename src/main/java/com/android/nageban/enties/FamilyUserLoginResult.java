/*
 * Bundles what the login result carries: the UserEntity, SelectItem lists for course types,
 * distances, orders, refs and cities, the friends, groups and orgs lists, and Success with
 * ErrorMessage.
 */
package com.android.nageban.enties;

import java.util.ArrayList;
import java.util.List;

public class FamilyUserLoginResult {
	/// <summary>
	/// 用户信息
	/// </summary>
	public UserEntity UserInfo;
	
	public List<SelectItem> CourseTypeList;
	
	public List<SelectItem> DistanceList;
	
	public List<SelectItem> OrderList;
	
	public List<FriendUserEntity> Friends;
	
	public List<GroupEntity> Groups;
	
	public List<OrgEntity> Orgs;
	
	public List<SelectItem> RefList;
	
	public List<SelectItem> CityList;
	
	public Boolean Success;
	
	public String ErrorMessage;
	
	public FamilyUserLoginResult() {
		// No field starts null: UserInfo and all eight lists are created here, so a failed or
		// partly filled result can still be iterated without null checks.
		UserInfo = new UserEntity();
		
		CourseTypeList = new ArrayList<SelectItem>();
		
		DistanceList = new ArrayList<SelectItem>();
		OrderList = new ArrayList<SelectItem>();
		
		Friends = new ArrayList<FriendUserEntity>();
		Groups = new ArrayList<GroupEntity>();
		Orgs = new ArrayList<OrgEntity>();
		RefList = new ArrayList<SelectItem>();
		CityList = new ArrayList<SelectItem>();
		
		Success = false;
		ErrorMessage = "";
	}
}
