/*
 * Bundles search filter choices: a search text, a search type, distance, age and order
 * SelectItems, course and organisation type lists, and integer lists for weekdays and time slots.
 */
package com.android.nageban.passparam.enties;

import com.android.nageban.enties.SelectItem;

import java.util.ArrayList;
import java.util.List;

public class SearchResultInitData {
	//搜索方式(地址)
	public String SearchText = "";
	
	//搜索类型:1.课程 2.机构
	public int SearchType = 0; 
	/**
	 * Course searches and organisation searches each keep their own distance selection.
	 */
	public SelectItem CourseDistanceItem = new SelectItem();
	public SelectItem OrgDistanceItem = new SelectItem();
	//年龄
	public SelectItem AgeItem = new SelectItem();
	//课程类型集合
	public List<SelectItem> CourseTypeItems = new ArrayList<SelectItem>();
	public List<SelectItem> OrgTypeItems = new ArrayList<SelectItem>();
	//排序项
	public SelectItem OrderItem = new SelectItem();
	//周几项
	public List<Integer> WeekDays = new ArrayList<Integer>();
	//时间段
	public List<Integer> Times = new ArrayList<Integer>();
	
}
