/*
 * Latitude, longitude and altitude, all starting at zero.
 */
package android.slcore.entitys;

public class GpsLocationEntity {

	/**
	 * Latitude
	 */
	public double Latitude=0.0;
	/**
	 * Longitude
	 */
	public double Longitude=0.0;
	/**
	 * 海拔高度
	 */
	public double Altitude=0.0;
}
