/*
 * Parses date-time strings into Date objects through a lazily created shared instance. It tries a
 * pattern with fractional seconds first, then one without.
 */
package android.slcore.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换
 *
 */
public class DateConvert {
		
	private static DateConvert dateconvert=null;
	
	public static DateConvert getInstance(){
		if(dateconvert==null)
			dateconvert=new DateConvert();
		return dateconvert;
	}
		
	/**
	 * 用指定日期问字符串转换日期
	 * @param strDate
	 * @return
	 */
	public Date ConvertToDate(String strDate){
		Date retDate;
		try {
			SimpleDateFormat ptdateformat=new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
			retDate=ptdateformat.parse(strDate);  
		} 
		catch (Exception e) {
			// Reached on any exception from the first parse, including null input. A string
			// without a fraction lands here. If this also fails, the trace is printed and null is
			// returned.
			try
			{
				SimpleDateFormat msdateformat=new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				retDate=msdateformat.parse(strDate);
            }
			catch(Exception ex)
			{
				ex.printStackTrace();
				retDate=null;
			}
		} 
		return retDate;
	}
}
