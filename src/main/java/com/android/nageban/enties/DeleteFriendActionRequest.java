/*
 * Holds FriendJid and MyJid strings, both starting empty until filled.
 */
package com.android.nageban.enties;

public class DeleteFriendActionRequest {
	public String FriendJid;
	public String MyJid;
	
	public DeleteFriendActionRequest() {
		FriendJid = "";
		MyJid = "";
	}
}
