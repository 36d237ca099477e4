/*
 * Holds one class id and name with its parent entries, which start null.
 */
package com.android.nageban.enties;

import java.util.List;

public class QuerySameClassParentsClassInfo 
{
	public int ClassId = 0;
	
	public String ClassName = "";
	
	public List<QuerySameClassParentsParent> Parents = null;

}
