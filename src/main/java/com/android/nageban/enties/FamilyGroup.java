package com.android.nageban.enties;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups FamilyMemberInfo entries under one FamilyCode.
 */
public class FamilyGroup {
	/// <summary>
	/// 家庭编码
	/// </summary>
	public String FamilyCode;
	/// <summary>
	/// 成员列表
	/// </summary>
	public List<FamilyMemberInfo> List;
	
	public FamilyGroup() {
		// Only List is set here, so FamilyCode stays null until it is assigned.
		List = new ArrayList<FamilyMemberInfo>();
	}
}
