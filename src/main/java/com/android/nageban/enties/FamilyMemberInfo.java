package com.android.nageban.enties;

import java.io.Serializable;

public class FamilyMemberInfo implements Serializable{
	/**
	 * A fixed version id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/// <summary>
	/// 家庭编码
	/// </summary>
	public String FamilyCode;
	/// <summary>
	/// 用户ID
	/// </summary>
	public int UserId;
	/// <summary>
	/// 用户JID
	/// </summary>
	public String JID;
	/// <summary>
	/// 用户名
	/// </summary>
	public String Name;
	
	/// <summary>
	/// 用户图片
	/// </summary>
	public String Photo;
	
	/// <summary>
	/// 用户是否为家庭创建人
	/// </summary>
	public Boolean IsFamilyOwner;
	
	public FamilyMemberInfo() {
		FamilyCode = "";
		UserId = 0;
		JID = "";
		Name = "";
		Photo = "";
		// IsFamilyOwner is a Boolean wrapper, and this keeps it false instead of null.
		IsFamilyOwner = false;
	}
}
