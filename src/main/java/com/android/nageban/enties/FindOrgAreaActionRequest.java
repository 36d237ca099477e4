/*
 * Holds org area search input: Text, coordinates, Distance, CourseType, WeekDays and Times filter
 * lists, OrderBy, PageIndex and ResultType.
 */
package com.android.nageban.enties;

import com.android.nageban.enums.DefValueEnum;
import com.android.nageban.enums.ScreeningResultTypeEnum;

import java.util.List;

public class FindOrgAreaActionRequest {
	public String Text; // 搜索内容
	public double Longitude; // 经度
	public double Latitude; // 纬度
	public int Distance; // 距离范围
	public List<Integer> CourseType; // 课程类型
	public List<Integer> WeekDays;// 上课时间  星期
	public List<Integer> Times; // 上课时间  第几节课 一次  上下午晚上
	public int OrderBy; // 排列顺序
	public int PageIndex; // 翻页索引
	public int ResultType;
	public FindOrgAreaActionRequest(){
		this.Text="";
		this.Longitude=0;
		this.Latitude=0;
		this.Distance=0;
		// The three filter lists start null, not empty, so readers must check them before
		// iterating.
		this.CourseType=null;
		this.WeekDays=null;
		this.Times=null;
		this.OrderBy=0;
		// PageIndex and ResultType take their defaults from DefValueEnum.PageIndexDefault and
		// ScreeningResultTypeEnum.Course through getValue(), so changing those enum values changes
		// every new request.
		this.PageIndex = DefValueEnum.PageIndexDefault.getValue();
		this.ResultType = ScreeningResultTypeEnum.Course.getValue();
	}
}
