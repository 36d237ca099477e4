/*
 * Holds a min and max longitude and latitude range plus one longitude and latitude pair, all
 * doubles starting at zero.
 */
package com.android.nageban.enties;

public class FindOrgAreaByRangeActionRequest {
	public double MinLongitude;
	public double MinLatitude;
	public double MaxLongitude;
	public double MaxLatitude;
	public double Longitude;
	public double Latitude;
	public FindOrgAreaByRangeActionRequest() {
		MinLongitude = 0;
		MinLatitude = 0;
		MaxLongitude = 0;
		MaxLatitude = 0;
		Longitude = 0;
		Latitude = 0;
	}
}
