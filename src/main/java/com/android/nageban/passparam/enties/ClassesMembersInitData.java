/*
 * Wraps one GroupEntity, created with the object so the field starts non-null.
 */
package com.android.nageban.passparam.enties;

import com.android.nageban.enties.GroupEntity;

public class ClassesMembersInitData {
	//分组实体
	public GroupEntity GroupEnt = new GroupEntity();
}
