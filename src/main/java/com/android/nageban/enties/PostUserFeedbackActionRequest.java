/*
 * Holds feedback text, two contact strings and a user id.
 */
package com.android.nageban.enties;

public class PostUserFeedbackActionRequest
{
  public String content = "";
  public String QQ = "";
  public String Mobile = "";
  public int UserId = 0;
}
