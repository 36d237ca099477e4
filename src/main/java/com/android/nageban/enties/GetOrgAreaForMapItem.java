/*
 * Describes one area shown on a map: name, photo, star and happy scores, introduction,
 * coordinates, code, owner, a phone list, address, a distance string and a numeric distance.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetOrgAreaForMapItem
{
	public int AreaId = 0;
	public String AreaName = "";
	public String Photo = "";
	public float Star = 0.0f;
	public String Introduce = "";
	public double Longitude = 0.0;
	public double Latitude = 0.0;
	public String AreaCode = "";
	public double Happy = 0.0;
	public int OwnerId = 0;
	public String OwnerName = "";
	/**
	 * Starts null, unlike the string fields, which start empty.
	 */
	public List<String> Phone = null;
	public String Address = "";
	public String Distance = "";
	public double _dis = 0.0;
	
	public int CourseType = 0;
}
