/*
 * Single callback, given an int year and a Date.
 */
package android.slcore.dialog;

import java.util.Date;

/**
 * 日期对话框取消事件处理接口
 *
 */
public interface IDateDialogCancelListener {
	void onCancelled(int year,Date currdate);	
}
