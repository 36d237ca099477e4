/*
 * Holds a latitude/longitude bounding box, its centre point and a minimum distance, all 0.0 by
 * default.
 */
package com.android.nageban.enties;

public class MarkBoundEntity 
{
	//地图坐标
	public double MinLat = 0.0;
	public double MinLng = 0.0;
	public double MaxLat = 0.0; 
    public double MaxLng = 0.0;
	
    //中间点坐标
    public double CentLat = 0.0;
    public double CentLng = 0.0;
    
    //最小区域距离
    public double mindistance = 0.0;
    
}
