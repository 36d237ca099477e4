/*
 * Keeps six screening settings, userjid through timescope, all as strings that start empty, so
 * even distance and weeks are held as text.
 */
package com.android.nageban.enties;

public class CMScreeningConfigEntity {
	public String userjid;
	public String distance;
	public String coursetype;
	public String ordertype;
	public String weeks;
	public String timescope;
	public CMScreeningConfigEntity(){
		userjid = "";
		distance = "";
		coursetype = "";
		ordertype = "";
		weeks = "";
		timescope = "";
	}
}
