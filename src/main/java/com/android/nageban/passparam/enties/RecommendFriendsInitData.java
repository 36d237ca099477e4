/*
 * Holds a FriendUserEntity plus the returned name, login name, JID, photo path and group-chat
 * flag, all empty or false by default.
 */
package com.android.nageban.passparam.enties;

import com.android.nageban.enties.FriendUserEntity;

public class RecommendFriendsInitData {
	public FriendUserEntity FUEntity = new FriendUserEntity();
	//返回用户名
	public String UserName = "";
	/**返回登录名**/
	public String LoginName = "";
	//返回jid
	public String ToJID = "";
	//返回头像路径
	public String ToPhoto = "";
	//是否返回群聊
	public boolean IsMass = false;
}
