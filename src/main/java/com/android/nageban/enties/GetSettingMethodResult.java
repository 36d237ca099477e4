/*
 * Returns a phone string and two agreement link strings, plus the Success flag and ErrorMessage,
 * which start empty or false.
 */
package com.android.nageban.enties;

public class GetSettingMethodResult
{
    //服务热线
    public String ServicePhone  = "";
    
    //协议连接
    public String ProtocolUrlForNGB = "";
    
    //隐私协议
    public String ProtocolUrlForSZS = "";
    
	//当前程序返回值
	public Boolean  Success = false;
	public String   ErrorMessage = "";
}
