package com.android.nageban.enties;

/**
 * Strings default to empty and ids to 0 until the caller sets them.
 */
public class OrgCreateActionRequest
{
	/// <summary>
    /// 机构名称
    /// </summary>
    public String Name  = "";

    /// <summary>
    /// 机构缩写
    /// </summary>
    public String ShortName   = "";

    /// <summary>
    /// 创建者ID
    /// </summary>
    public int CreateUserId = 0;

    /// <summary>
    /// 城市ID
    /// </summary>
    public int CityId = 0;
}
