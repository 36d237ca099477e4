/*
 * Carries one user entry and its FirendRef with Success and ErrorMessage; both objects start null.
 */
package com.android.nageban.enties;

public class QueryUserInfoMethodResult
{
  public UserEntity UserInfo = null;
  public FirendRef FirendRef = null;
  
  public Boolean Success = false;
  public String  ErrorMessage = "";
}
