/*
 * Holds thumbnail and source image strings, with their widths and heights as doubles that start at
 * zero.
 */
package com.android.nageban.enties;

public class PhotoEntity
{
	public String Thumbnail = "";        //缩略图
	public String Source = "";           //原图
	public double ThumbnailWidth = 0.0;
	public double ThumbnailHeight = 0.0;
	public double SourceWidth = 0.0;
	public double SourceHeight = 0.0;
}
