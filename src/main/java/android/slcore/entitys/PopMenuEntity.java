/*
 * Popup menu settings: host activity, Default style, and a DictString list that starts null. The
 * panel is 130 by 120 with an offset from the button's center axis. It also holds container, list,
 * separator and item text ids.
 */
package android.slcore.entitys;

import android.app.Activity;
import android.slcore.enums.CmbStyleEnum;
import android.slcore.serializable.DictString;

import java.util.ArrayList;

public class PopMenuEntity {
	/**
	 * 当前活动
	 */
	public Activity activity=null;
	/**
	 * 样式
	 */
	public CmbStyleEnum cmbstyle=CmbStyleEnum.Default;
	/**
	 * 数据集合
	 */
	public ArrayList<DictString> datalist=null;
	/**
	 * 面板宽度
	 */
	public int width=130;
	/**
	 * 面板高度
	 */
	public int height=120;
	/**
	 * 相对于按钮中轴偏移像素
	 */
	public int panelleftoffset=0;
	/**
	 * 主容器id
	 */
	public int popmenuContainerId=0;
	/**
	 * 列表容器id
	 */
	public int listContainerId=0;
	/**
	 * 列表id
	 */
	public int listviewId=0;
	/**
	 * 分割样式
	 */
	public int listSplitResId=0;
	
	/**
	 * 项id
	 */
	public int itemTextId=0;
}
