package com.android.nageban.enties;

/**
 * IsReg is a boxed Boolean, so a null value would throw when unboxed.
 */
public class GetValidCodeActionRequest
{
	/// <summary>
	/// 手机号
	/// </summary>
	public String MobileNumber = "";
	/// <summary>
	/// 是否是用于注册
	/// </summary>
	public Boolean IsReg = false;
	
	/// <summary>
	/// 来源
	/// </summary>
	public int From = 0;

}
