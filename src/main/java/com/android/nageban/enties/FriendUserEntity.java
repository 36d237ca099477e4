/*
 * One friend's ID, names, photo, JID, UserType and OrgName, plus Sub, Ask, Recv and HandleStatus.
 */
package com.android.nageban.enties;

public class FriendUserEntity {
	public int ID;
	public String Name;
	public String LoginName;
	public String Photo;
	public String JID;
	public int UserType;
	public String OrgName;
	public int Sub;
	public int Ask;
	public int Recv;
	public int HandleStatus;

	public FriendUserEntity() {
		ID = 0;
		Name = "";
		LoginName = "";
		Photo = "";
		JID = "";
		UserType = 0;
		OrgName = "";
		// These four start at -1, unlike the zero defaults for Sub, Ask and Recv in FirendRef and
		// GetClassContactsItem.
		Sub = -1;
		Ask = -1;
		Recv = -1;
		HandleStatus = -1;
	}
}
