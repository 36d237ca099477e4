/*
 * Holds a list of ChildEntity items, created empty along with the object.
 */
package com.android.nageban.passparam.enties;

import com.android.nageban.enties.ChildEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectChildsResult {
	public List<ChildEntity> ChildList = new ArrayList<ChildEntity>();
}
