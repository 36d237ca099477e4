package com.android.nageban.enties;

import java.io.Serializable;

public class ChildEntity implements Serializable{

	/**
	 * A fixed version id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public int ID;
	public int OwnerId;
	public String FamilyCode;
	/// <summary>
	/// 用户姓名
	/// </summary>
	public String Name;
	/// <summary>
	/// 用户性别
	/// </summary>
	public int Sex;
	/// <summary>
	/// 头像
	/// </summary>
	public String Photo;
	/// <summary>
	/// 生日
	/// </summary>
	public String Birthday;
	/// <summary>
	/// 加入编码
	/// </summary>
	public String Code;
	/// <summary>
	/// 关系说明
	/// </summary>
	public String Ref;
	
	/// <summary>
	/// 是否勾选
	/// </summary>
	public boolean IsChk;
	
	/**
	 * Strings start empty and IDs at zero, so no reference field is null after construction.
	 */
	public ChildEntity() {
		ID = 0;
		OwnerId = 0;
		FamilyCode = "";
		Name = "";
		Sex = 0;
		Photo = "";
		Birthday = "";
		Code = "";
		Ref = "";
		IsChk = false;
	}
}
