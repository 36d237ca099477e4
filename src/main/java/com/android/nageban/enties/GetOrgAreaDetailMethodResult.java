/*
 * Describes one area: photo, id, code, introduction, coordinates, address, phone, an attention
 * flag and two links, plus Success and ErrorMessage.
 */
package com.android.nageban.enties;

public class GetOrgAreaDetailMethodResult
{
	public String Photo = "";
	public int OrgAreaId = 0;
	public String Code = "";
	public String Introduce = "";
	/**
	 * Both coordinates default to 0.0, so an unset pair reads as a real point, not as a missing
	 * one.
	 */
	public double Longitude = 0.0;
	public double Latitude = 0.0;
	public String Address = "";
	public String Phone = "";
	public Boolean IsAttention = false;
	public String Url = "";
	public String ShareUrl = "";
	
	public Boolean Success = false;
	public String  ErrorMessage = "";
}
