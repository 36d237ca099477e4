/*
 * Carries family member info entries with Success and ErrorMessage; the list starts null, so check
 * it before iterating.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetNewFamilyMemberResult
{
	public List<FamilyMemberInfo> List = null;
	
	public Boolean Success = false;
	public String  ErrorMessage = "";
}
