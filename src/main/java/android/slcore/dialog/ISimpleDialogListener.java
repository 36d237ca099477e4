/*
 * Positive, negative and neutral button callbacks, each keyed by request code.
 */
package android.slcore.dialog;

/**
 * 简易对话框事件处理接口
 *
 */
public interface ISimpleDialogListener {
	void onPositiveButtonClicked(int requestCode);
	
	void onNegativeButtonClicked(int requestCode);
	
	void onNeutralButtonClicked(int requestCode);
}
