/*
 * Holds a family number string and a user id.
 */
package com.android.nageban.enties;

public class JoinFamilyActionRequest
{
 public String FamilyNumber = "";
 public int UserId = 0;
}
