/*
 * One map point with coordinates, a title shown by default, and detail text.
 */
package android.slcore.entitys;

public class GpsCoordinatesEntity {
	/**
	 * Latitude
	 */
	public double Latitude=0;
	/**
	 * Longitude
	 */
	public double Longitude=0;
	/**
	 * 显示标题
	 */
	public Boolean IsDisplayTitle=true;
	/**
	 * 标题内容
	 */
	public String TitleText="";
	/**
	 * 详细显示内容
	 */
	public String DisplayContent="";
}
