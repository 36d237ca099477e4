/*
 * Bundles six request holders, one for each of its family action fields.
 */
package com.android.nageban.enties;

public class OwnerFamily
{
   public GetFamilyApplyListActionRequest getFamilyApplyListActionRequest = null;
   public FindFamilyActionRequest findFamilyActionRequest = null;
   public GetNewFamilyMemberActionRequest getNewFamilyMemberActionRequest = null;
   public ApplyNewFamilyMemberActionRequest applyNewFamilyMemberActionRequest = null;
   public GetFamilyMemberActionRequest getFamilyMemberActionRequest = null;
   public ExitFamilyActionRequest exitFamilyActionRequest = null;
   
   /**
    * Creates all six holders, so each field is non-null right after construction and callers can
    * fill their fields directly; replacing a field with null would bring the null check back.
    */
   public OwnerFamily()
   {
	  getFamilyApplyListActionRequest = new GetFamilyApplyListActionRequest();
	  findFamilyActionRequest = new FindFamilyActionRequest();
	  getNewFamilyMemberActionRequest = new GetNewFamilyMemberActionRequest();
	  applyNewFamilyMemberActionRequest = new ApplyNewFamilyMemberActionRequest();
	  getFamilyMemberActionRequest = new GetFamilyMemberActionRequest();
	  exitFamilyActionRequest = new ExitFamilyActionRequest();
   }
}
