/*
 * Describes one record entry: the author's id, name and photo, text content and time, attached
 * photos, comments and praises, child names, and fields for product-type content with a title and
 * links.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetGrowRecordListByDayGrowRecord
{
	public int GrowRecordId = 0;
	
	public String CreateUserName = "";
	public String CreateUserPhoto = "";
	public String Content = "";
	public String Time = "";
	
	public int CreateUserId = 0;
	/**
	 * These four lists start null, so callers must check each one before iterating.
	 */
	public List<PhotoEntity> Photos = null;
	public List<GrowRecordCommentEntity> Comments = null;
	public List<GrowRecordPariseEntity> Parises = null;
	
	public List<String> Children = null;
	
	public Boolean IsProduct = false;
	public int ContentType = 0;
	public String Title = "";
	public String ImageUrl = "";
	public String ContentUrl = "";

}
