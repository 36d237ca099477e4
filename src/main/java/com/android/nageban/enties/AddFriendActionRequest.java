/*
 * Holds two Jid strings, FriendJid and MyJid, both starting empty.
 */
package com.android.nageban.enties;

public class AddFriendActionRequest {
	public String FriendJid;
	public String MyJid;

	public AddFriendActionRequest() {
		FriendJid = "";
		MyJid = "";
	}
}
