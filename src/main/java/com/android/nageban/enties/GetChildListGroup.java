package com.android.nageban.enties;

import java.util.ArrayList;
import java.util.List;

public class GetChildListGroup {
	/// <summary>
	/// 家庭编码
	/// </summary>
	public String FamilyCode;
	/// <summary>
	/// 用户ID
	/// </summary>
	public int OwnerId;
	/// <summary>
	/// 用户Name
	/// </summary>
	public String OwnerName;
	/// <summary>
	/// 成员列表
	/// </summary>
	public List<ChildEntity> List;
	
	/**
	 * List starts empty, not null, unlike the group list in GetChildListResult.
	 */
	public GetChildListGroup() {
		FamilyCode = "";
		OwnerId = 0;
		OwnerName = "";
		List = new ArrayList<ChildEntity>();
	}
}
