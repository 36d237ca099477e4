/*
 * Message with type, body and subject; MsgType defaults to -1.
 */
package android.slcore.entitys;

public class MsgRequest {
	
	/**
	 * 消息类型
	 */
	public int MsgType=-1;
	/**
	 * 消息内容
	 */
	public String Body="";
	/**
	 * 主题
	 */
	public String Subject="";
}
