/*
 * Wraps one message with a count; the constructor replaces the null message with a new empty one.
 */
package com.android.nageban.enties;

public class MessageListEntity 
{
	//消息实体
	public MessageEntity msgEntity = null;
	
	//数量
	public int count = 0;
	
	
	public MessageListEntity()
	{
		msgEntity = new MessageEntity();
		count = 0;
	}
}
