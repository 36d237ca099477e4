/*
 * Holds four text fields for a group, including its photo and organisation name.
 */
package com.android.nageban.enties;

public class GroupEntity 
{
	public String NaturalName = "";  //域名
	public String Name = "";         //群名称
	public String Photo = "";
	public String OrgName = "";
}
