/*
 * Builds an slcore MsgBox with fixed red-title, blue-body and default-button drawables, and
 * reports the pressed button to the subclass through submitListener along with a caller-supplied
 * value of type T. The shorter constructors fill in the infotips string as title and the Determine
 * button set, then chain to the four-argument constructor.
 */
package com.android.nageban.utils;

import android.content.Context;
import android.slcore.entitys.MsgBoxEntity;
import android.slcore.enums.MsgBoxButtonEnum;
import android.slcore.enums.MsgBoxButtonsEnum;
import android.slcore.msgbox.MsgBox;
import android.view.View;

import com.android.nageban.R;

public abstract class MessageBox <T>{

	private MsgBox mbox = null;

	public MessageBox(MsgBoxEntity entity) {
		// Only the button set, context, message and title are copied from the given entity; the
		// three background ids are set to the fixed drawables whatever the entity held.
		MsgBoxEntity mbentity = new MsgBoxEntity();
		mbentity.btnenum = entity.btnenum;
		mbentity.context = entity.context;
		mbentity.msg = entity.msg;
		mbentity.DialogTitleBgResId = R.drawable.dialog_title_red_bg;
		mbentity.DialogBgResId = R.drawable.dialog_blue_bg;
		mbentity.DialogBtnBgStyleResId = R.drawable.btn_def_style;
		mbentity.title =  entity.title;
		mbox = new MsgBox(mbentity) {
			@Override
			protected void submitChangedListener(View v, MsgBoxButtonEnum msgenum) {				
				// paramobj is read from the enclosing object when a button is pressed, not when
				// the box is built, so it sees whatever the latest show(T) stored.
				submitListener(msgenum , paramobj);
			}
		};
	}

	/**
	 * 构造方法
	 */
	public MessageBox(Context context, String msg) {
		this(context, context.getString(R.string.infotips), msg,
				MsgBoxButtonsEnum.Determine);
	}
	
	public MessageBox(Context context, String title, String msg) {
		this(context, title, msg, MsgBoxButtonsEnum.Determine);
	}

	public MessageBox(Context context, String msg, MsgBoxButtonsEnum btnenum) {
		this(context, context.getString(R.string.infotips), msg, btnenum);
	}

	public MessageBox(Context context, String title, String msg,
			MsgBoxButtonsEnum btnenum) {
		MsgBoxEntity mbentity = new MsgBoxEntity();
		mbentity.btnenum = btnenum;
		mbentity.context = context;
		mbentity.msg = msg;
		mbentity.DialogTitleBgResId = R.drawable.dialog_title_red_bg;
		mbentity.DialogBgResId = R.drawable.dialog_blue_bg;
		mbentity.DialogBtnBgStyleResId = R.drawable.btn_def_style;
		mbentity.title = title;
		mbox = new MsgBox(mbentity) {
			@Override
			protected void submitChangedListener(View v, MsgBoxButtonEnum msgenum) {				
				submitListener(msgenum , paramobj);
			}
		};
	}

	/**
	 * Leaves paramobj as it was: null if show(T) was never called, otherwise the value from the
	 * last show(T).
	 */
	public void show() {
		this.mbox.show();
	}
	
	/**
	 * 
	 * @param obj 上下文参数
	 */
	public void show(T obj) {
		this.paramobj = obj;
		this.mbox.show();
	}
	
	private T paramobj = null;
	protected abstract void submitListener(MsgBoxButtonEnum msgbtnenum,T obj);

}
