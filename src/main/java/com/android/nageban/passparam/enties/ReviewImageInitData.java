/*
 * Holds a list of image URL strings and an int index into it.
 */
package com.android.nageban.passparam.enties;

import java.util.ArrayList;
import java.util.List;

public class ReviewImageInitData {
	//网络资源路径集合
	public List<String> Urls = new ArrayList<String>();
	//显示位置
	public int disindex = 0;
}
