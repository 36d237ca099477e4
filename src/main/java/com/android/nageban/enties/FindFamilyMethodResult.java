/*
 * Describes a found family: FamilyNumber, owner name, photo and id, Exists and HasJoin flags, plus
 * Success and ErrorMessage.
 */
package com.android.nageban.enties;

import java.io.Serializable;

public class FindFamilyMethodResult implements Serializable {

	/**
	 * Fixed at 1 so Java serialization matches instances by this value rather than by a computed
	 * class hash.
	 */
	private static final long serialVersionUID = 1L;
	public String FamilyNumber;
	
	public String OwnerName;
	
	public String Photo;
	
	public int OwnerId;
	
	public Boolean Exists;
	public Boolean HasJoin;
	public Boolean Success;
	public String ErrorMessage;
	
	public FindFamilyMethodResult() {
		FamilyNumber  = "";
		OwnerName = "";
		Photo = "";
		OwnerId = 0;
		Exists= false;
		HasJoin = false;
		Success = false;
		ErrorMessage = "";
	}
}
