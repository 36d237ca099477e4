/*
 * Describes one teacher by id, name, photo, a sex code, age, introduction text and link, with
 * Success and ErrorMessage.
 */
package com.android.nageban.enties;

public class GetTeacherDetailMethodResult
{
	public int TeacherId = 0;
	public String Name = "";
	public String Photo = "";
	public int Sex = 0;
	/**
	 * Age is held as text, not as a number.
	 */
	public String Age = "";
	public String Introduce = "";
	public String IntroduceUrl = "";
	
	public Boolean Success = false;
	public String  ErrorMessage = "";
}
