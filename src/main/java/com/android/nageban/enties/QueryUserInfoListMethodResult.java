/*
 * Carries a user list with Success and ErrorMessage; UserList starts null, so check it before
 * iterating.
 */
package com.android.nageban.enties;

import java.util.List;

public class QueryUserInfoListMethodResult
{
	public List<UserEntity> UserList = null;
	
	public Boolean Success = false;
	public String  ErrorMessage = "";
}
