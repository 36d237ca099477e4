/*
 * Holds one praise entry: the user's id, name and photo.
 */
package com.android.nageban.enties;

public class GrowRecordPariseEntity
{
	public int UserId = 0;
	public String UserName = "";
	public String Photo = "";
}
