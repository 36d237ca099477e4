/*
 * Holds FriendJid and MyJid strings, both empty until the caller fills them.
 */
package com.android.nageban.enties;

public class AgreeFriendActionReques {
	public String FriendJid;
	public String MyJid;
	
	public AgreeFriendActionReques(){
		FriendJid = "";
		MyJid="";
	}
}
