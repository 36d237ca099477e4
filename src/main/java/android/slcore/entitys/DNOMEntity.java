/*
 * Holds an initially empty DNOMValues list plus year animal, leap month and cyclical-year strings.
 */
package android.slcore.entitys;

import java.util.ArrayList;
import java.util.List;

public class DNOMEntity {
	/**
	 * 当天日历
	 */
	public List<DNOMValues> DNOMValueList=new ArrayList<DNOMValues>();
	/**
	 * 属相
	 */
	public String AnimalsOfYear="";
	/**
	 * 闰月
	 */
	public String LeapMonth="";
	/**
	 * 历法周期值(干支)
	 */
	public String CyclicalOfYear="";
}
