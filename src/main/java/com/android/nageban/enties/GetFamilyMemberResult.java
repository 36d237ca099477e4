/*
 * Carries family groups with a Success flag and ErrorMessage; Groups starts null, so check it
 * before use.
 */
package com.android.nageban.enties;

import java.util.List;

public class GetFamilyMemberResult
{
	public List<FamilyGroup> Groups = null;
	
	public Boolean Success = false;
	public String  ErrorMessage = "";
}
