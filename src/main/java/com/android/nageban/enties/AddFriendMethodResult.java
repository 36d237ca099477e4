package com.android.nageban.enties;

/**
 * Extends MethodResult with one IsFriend flag that starts false, not null.
 */
public class AddFriendMethodResult extends MethodResult {
	public Boolean IsFriend;
	
	public AddFriendMethodResult() {
		IsFriend = false;
	}
}
