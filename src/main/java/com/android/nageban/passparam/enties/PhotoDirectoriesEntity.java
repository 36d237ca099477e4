/*
 * Describes one image by id and path, with a flag that marks it as checked.
 */
package com.android.nageban.passparam.enties;

public class PhotoDirectoriesEntity {
	//图片Id
	public int ImageId = 0;
	//图片路径
	public String ImageUrl = "";
	//是否选中
	public boolean IsChk = false;
	
}
