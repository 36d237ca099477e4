/*
 * Holds the names and paths of a large and a small image, all empty by default.
 */
package com.android.nageban.enties;

public class ImageDealWithResultEntity 
{
	public String BigImageName = "";
	public String SmallImageName = "";
	
	public String BigImagePath = "";
	public String SmallImagePath = "";
}
