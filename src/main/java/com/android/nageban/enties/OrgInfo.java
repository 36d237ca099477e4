/*
 * Describes one organisation: id, full and short name, tags, address, phone list, coordinates,
 * logo and owner name; the two lists start null.
 */
package com.android.nageban.enties;

import java.util.List;

public class OrgInfo 
{
	public int OrgId = 0;
	
	public String OrgName = "";
	
	public String OrgShortName = "";
	
	public List<String> Tags = null;
	
	public String Address = "";
	
	public List<String> Phone = null;
	
	public double Longitude = 0.0;
	
	public double Latitude = 0.0;

    public String Logo = "";
    
    public String OwnerName = "";
}
