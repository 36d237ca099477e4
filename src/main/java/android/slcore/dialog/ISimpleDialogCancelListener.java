/*
 * Cancellation callback that receives only the dialog's request code.
 */
package android.slcore.dialog;

/**
 * 简易对话框取消事件处理接口
 *
 */
public interface ISimpleDialogCancelListener {
	void onCancelled(int requestCode);	
}
