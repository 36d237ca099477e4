/*
 * Menu box settings: a subject id or text, and a command list starting empty. It holds resource
 * ids for containers, items, separators and the screen panel. Style defaults to WhiteTheme, and a
 * flag hides the box when empty.
 */
package android.slcore.entitys;

import android.slcore.enums.MenuBoxStyleEnum;

import java.util.ArrayList;

public class MenuBoxEntity {
	/**
	 * 标题
	 */
	public int subjectTextId=0;
	/**
	 * 标题内容
	 */
	public String subjectText="";
	/**
	 * 菜单列表
	 */
	public ArrayList<ComponentsEntity> cmdList=new ArrayList<ComponentsEntity>();
	/**
	 * 底部按钮容器
	 */
	public int btnsContainerId=0;
	/**
	 * 菜单项背景
	 */
	public int itemBackgroundStyle=0;
	/**
	 * 分隔栏背景
	 */
	public int itemSplitBackgroundStyle=0;
	/**
	 * 样式
	 */
	public MenuBoxStyleEnum menuStyleEnum=MenuBoxStyleEnum.WhiteTheme;
	
	public int ContainerId=0;
	
	public int ContentLayoutId=0;
	/**
	 * 全屏面板id
	 */
	public int ScreenPanelId=0;
	/**
	 * 内容为空的时候是否不显示
	 */
	public boolean IsHideInEmpty=false;
}
