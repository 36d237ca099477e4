/*
 * One class contact: class names, user id, names and login, child name and relation, JID, photo,
 * UserType, and Sub, Ask and Recv.
 */
package com.android.nageban.enties;

public class GetClassContactsItem {
	public String ClassName;
	public String ClassNaturalName;
	public int UserId;
	public String UserName;
	public String UserLoginName;
	public String ChildName;
	public String ChildRelation;
	public String JID;
	public String Photo;

	public int UserType;

	public int Sub;
	public int Ask;
	public int Recv;

	public FriendUserEntity FUEntity;

	public GetClassContactsItem() {
		ClassName = "";
		ClassNaturalName = "";
		UserId = 0;
		UserName = "";
		UserLoginName = "";
		ChildName = "";
		ChildRelation = "";
		JID = "";
		Photo = "";

		UserType = 0;
		Sub = 0;
		Ask = 0;
		Recv = 0;
		// Created here, so FUEntity is never null at start and holds its own -1 defaults for Sub,
		// Ask, Recv and HandleStatus, while this item's Sub, Ask and Recv start at 0.
		FUEntity = new FriendUserEntity();
	}
}
