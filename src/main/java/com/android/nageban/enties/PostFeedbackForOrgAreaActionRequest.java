/*
 * Holds an area id, feedback text and a user id.
 */
package com.android.nageban.enties;

public class PostFeedbackForOrgAreaActionRequest
{
     public int OrgAreaId = 0;
     public String Content = "";
     public int UserId = 0;
}
