/*
 * Carries a list of QuerySameClassParentsClassInfo class groups, created empty so the field starts
 * non-null.
 */
package com.android.nageban.passparam.enties;

import com.android.nageban.enties.QuerySameClassParentsClassInfo;

import java.util.ArrayList;
import java.util.List;

public class QSCPInitData {
	//班级信息分组
	public List<QuerySameClassParentsClassInfo> Classes = new ArrayList<QuerySameClassParentsClassInfo>();
}
