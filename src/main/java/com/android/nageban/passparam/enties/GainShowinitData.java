/*
 * Mutable holder of title and content text, a teacher's name and photo, an int type flag, and a
 * list of TechGainItem entries that starts empty.
 */
package com.android.nageban.passparam.enties;

import com.android.nageban.enties.TechGainItem;

import java.util.ArrayList;
import java.util.List;

public class GainShowinitData {
	//标题
	public String title = "";
	//简述内容
	public String briefTitle = "";
	//内容
	public String briefContent = "";
	//老师名
	public String name = "";
	//老师头像
	public String photo = "";
	//是否全部时间
	public int type = 0;
	//已选择项
	public List<TechGainItem> gainList = new ArrayList<TechGainItem>();
}
