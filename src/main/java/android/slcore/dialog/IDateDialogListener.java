/*
 * Positive and negative button callbacks, each given request code and date.
 */
package android.slcore.dialog;

import java.util.Date;

/**
 * 日期对话框事件处理接口
 *
 */
public interface IDateDialogListener {
	
	void onPositiveButtonClicked(int requestCode, Date currdate);
	
	void onNegativeButtonClicked(int requestCode, Date currdate);
}
