/*
 * Pairs a sender id string with a count, which start empty and zero.
 */
package com.android.nageban.enties;

public class MessageCountEntity 
{
	//发送者jid
	public String jid = "";
	
	// 数量
	public int count = 0;
}
