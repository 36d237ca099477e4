/*
 * Holds a single user id field, spelled userid here, that starts at zero.
 */
package com.android.nageban.enties;

public class GetFriendsIncludeRequestAndClassAction {
	public int userid = 0;
}
