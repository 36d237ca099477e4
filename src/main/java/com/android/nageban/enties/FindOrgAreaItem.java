/*
 * One org area row: id, name, Star and Happy scores, Distance text beside a double _dis,
 * coordinates, address, photo and introduction; numbers start at zero, strings empty.
 */
package com.android.nageban.enties;

public class FindOrgAreaItem {
	public int OrgAreaId;
	public String Name;
	public double Star;
	public String Distance;
	public double Longitude;
	public double Latitude;
	public String Address;
	public String Photo;
	public String Introduce;
	public double _dis;
	public double Happy;
	public FindOrgAreaItem() {
		OrgAreaId = 0;
		Name = "";
		Star = 0;
		Distance = "";
		Longitude = 0;
		Latitude = 0;
		Address = "";
		Photo = "";
		Introduce = "";
		_dis = 0;
		Happy = 0;
	}
}
