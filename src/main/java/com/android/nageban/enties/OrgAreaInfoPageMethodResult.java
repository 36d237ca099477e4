/*
 * Describes one area page: name, introduction, photos, logo, tags, address, phones, coordinates,
 * gains with their text, courses, teachers and other areas, plus a share link, the current user
 * id, an attention flag, Success and ErrorMessage; courses, teachers and other areas each come
 * with a count and a has-more flag.
 */
package com.android.nageban.enties;

import java.util.List;

public class OrgAreaInfoPageMethodResult 
{
	public int OrgAreaId = 0;
    
    public String Name = "";
    
    public String Introduce = "";
    
    /**
     * Photos and Gains both use the TechGainItem type, and every list here starts null.
     */
    public List<TechGainItem> Photos = null;
    
    public String OrgLogo = "";
    
    public List<String> Tags = null;
    
    public String Address = "";
    
    public List<String> Phone = null;
    
    public double Longitude = 0.0;
    
    public double Latitude = 0.0;
    
    public List<TechGainItem> Gains = null;
    
    public String GainIntroduce = "";
    
    public String AreaCode = ""; 

    public List<TechCourseItem> Courses = null;
    
    public int CourseNumber = 0;
    
    public Boolean HasMoreCourse = false;

    public List<TeachInfoItem> Teachers = null;
    
    public Boolean HasMoreTeachers = false;
    
    public int TeacherNumber = 0;
    
    public String ShareUrl = "";

    public int CurrentUserId = 0;

    public Boolean HasAttention = false;
    
    public List<OtherOrgArea> OtherAreas = null;
    
    public Boolean HasMoreOtherAreas = false;
    
    public int OtherAreasNumber = 0;

	public Boolean Success = false;
	public String  ErrorMessage = "";
}
