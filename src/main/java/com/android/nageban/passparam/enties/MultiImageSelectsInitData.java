/*
 * Names a directory and carries its PhotoDirectoriesEntity items, whose IsChk flags record which
 * are checked.
 */
package com.android.nageban.passparam.enties;

import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectsInitData {
	//目录名
	public String DirectoryName = "";
	//图像集合
	public List<PhotoDirectoriesEntity> PLst = new ArrayList<PhotoDirectoriesEntity>();
}
