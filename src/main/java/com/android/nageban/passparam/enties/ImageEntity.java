/*
 * Describes one image item: a path, default-item and network-path flags, a resource id, a URL list
 * and a display index, with constructors that set only the path and the default flag.
 */
package com.android.nageban.passparam.enties;

import java.util.ArrayList;
import java.util.List;

public class ImageEntity {
	//项背景
	public String ImgPath = "";
	//是否为默认项
	public boolean IsDefItem = false;
	//是否为网络路径
	public boolean isuri = false;
	//资源ID
	public int IVId = 0;
	//网络资源路径集合
	public List<String> Urls = new ArrayList<String>();
	//显示位置
	public int disindex = 0;
	
	
	public ImageEntity() {}

	/**
	 * Delegates to the two-argument constructor, passing an empty path.
	 */
	public ImageEntity(boolean isDefItem) {
		this("",isDefItem);
	}

	public ImageEntity(String imgpath, boolean isDefItem) {
		this.ImgPath = imgpath;
		this.IsDefItem = isDefItem;
	}
}
