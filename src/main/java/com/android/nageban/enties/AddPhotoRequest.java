/*
 * Holds a photo's ID, Type, FileName and FileBytes, the last kept as a String; numbers start at
 * zero, strings empty.
 */
package com.android.nageban.enties;

public class AddPhotoRequest {
	public int ID;
	/// <summary>
	/// 头像类型
	/// </summary>
	public int Type;
	public String FileName;
	public String FileBytes;
	
	public AddPhotoRequest() {
		ID = 0;
		Type = 0;
		FileName = "";
		FileBytes = "";
	}
}
