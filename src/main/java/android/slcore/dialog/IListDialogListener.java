/*
 * Callback reporting a selected item's text with the request code.
 */
package android.slcore.dialog;

/**
 * 列表对话框事件处理接口
 *
 */
public interface IListDialogListener {
	
	void onListItemSelected(String text, int requestCode);
}
