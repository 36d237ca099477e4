/*
 * Carries area items with Success and ErrorMessage; List starts null, so check it before
 * iterating.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetOtherOrgAreaMethodResult
{
	 public List<GetOtherOrgAreaItem> List = null;
	 
	 public Boolean Success = false;
     public String  ErrorMessage = "";
}
