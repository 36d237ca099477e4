/*
 * Mutable holder for opening a chat: sender and target JIDs, user and room names and photos, a
 * mass flag, and a MessageSourceType that starts null.
 */
package com.android.nageban.passparam.enties;

import com.android.nageban.enums.MessageSourceType;

public class ChatInitData {
	public String FromJID = "";
	public String ToJID = "";
	public String UserName = "";
	public String FromPhoto = "";
	public String RoomName = "";
	public String RoomPhoto = "";
	public boolean IsMass = false;
	public MessageSourceType MSType = null;
	/**返回登录名**/
	public String LoginName = "";
}
