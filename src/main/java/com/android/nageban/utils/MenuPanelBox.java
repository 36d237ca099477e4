/*
 * Wraps a MenuBox from android.slcore in one of two setups chosen by constructor, and lets a
 * subclass react through two abstract callbacks. The layout-id constructor shows custom content in
 * the white panel theme and routes only the load callback to initCompleteListener. The
 * MenuPanelEntity constructor builds a titled command list in the white theme and routes only item
 * selection to selectedListener. A subclass must implement both methods, though each instance
 * calls only one of them, and show(Context) hands off to the wrapped box.
 */
package com.android.nageban.utils;

import android.app.Activity;
import android.content.Context;
import android.slcore.entitys.MenuBoxEntity;
import android.slcore.enums.MenuBoxStyleEnum;
import android.slcore.msgbox.MenuBox;
import android.widget.TextView;

import com.android.nageban.R;
import com.android.nageban.enties.MenuPanelEntity;

public abstract class MenuPanelBox {

	private MenuBox menubox = null;

	/**
	 * 构造方法，自定义菜单样式
	 * */
	public MenuPanelBox(int childviewlayoutid) {
		MenuBoxEntity mbentity = new MenuBoxEntity();
		mbentity.ContentLayoutId = childviewlayoutid;
		mbentity.ContainerId = R.id.panelcontainer;
		mbentity.ScreenPanelId = R.id.pscreenll;
		mbentity.IsHideInEmpty = true;
		mbentity.menuStyleEnum = MenuBoxStyleEnum.PanelWhiteTheme;
		// Item selection is left empty here, so a panel built from a layout id never reaches
		// selectedListener.
		menubox = new MenuBox(mbentity) {
			@Override
			protected void selectedItemListener(TextView currtv,
					String displayvalue, String displayname) {
			}

			@Override
			protected void loadedListener(Activity activity) {
				initCompleteListener(activity);
			}
		};
	}

	/**
	 * 构造方法，使用通用样式
	 * */
	public MenuPanelBox(MenuPanelEntity entity) {
		MenuBoxEntity mbentity = new MenuBoxEntity();
		mbentity.btnsContainerId = R.id.menuoptorcustombtnsarea;
		mbentity.cmdList = entity.datalist;
		mbentity.itemBackgroundStyle = R.drawable.white_theme_menu_item_style;
		mbentity.itemSplitBackgroundStyle = R.drawable.horizontal_split_five;
		mbentity.subjectTextId = R.id.menuoptorsubjecttxt;
		mbentity.subjectText = entity.subject;
		mbentity.menuStyleEnum = MenuBoxStyleEnum.WhiteTheme;
		menubox = new MenuBox(mbentity) {
			@Override
			protected void selectedItemListener(TextView currtv,
					String displayvalue, String displayname) {
				selectedListener(currtv, displayvalue, displayname);
			}

			@Override
			protected void loadedListener(Activity activity) {

			}
		};
	}

	/**
	 * 窗口加载完成后的监听事件
	 * */
	protected abstract void initCompleteListener(Activity menuPanel);

	/**
	 * 菜单子项被选中监听事件
	 */
	protected abstract void selectedListener(TextView currtv, String value,
			String valuename);

	public void show(Context context) {
		this.menubox.show(context);
	}
}
