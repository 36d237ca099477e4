package com.android.nageban.enties;

public class OrgEntity 
{
	/**
	 * ID and AreaID are separate ids, both defaulting to 0.
	 */
	public int ID = 0;
    //机构ID
      
    public int AreaID = 0;
    //地点ID
    
    public String Name = "";
    //机构名称
    
    public String Photo = "";
    //机构头像
    
    public String JID = "";
    //机构jid
}
