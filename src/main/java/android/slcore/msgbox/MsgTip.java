/*
 * Shows short or long toasts through one static Toast shared by all four methods. If the kept
 * toast already has the requested duration, its text is replaced and it is shown again. Otherwise
 * a new toast is made with the given context and replaces the old one.
 */
package android.slcore.msgbox;

import android.content.Context;
import android.widget.Toast;

public class MsgTip {

	/**
	 * Static, so it outlives any single call and keeps a reference to the context passed when it
	 * was last created.
	 */
	private static Toast toast = null;

	public MsgTip() {
		super();
	}

	public static void msgTipByLong(Context context, CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		} else {
			// The duration alone decides reuse: a long call after a short one builds a new toast
			// instead of changing the old toast's duration.
			if (toast.getDuration() == Toast.LENGTH_LONG) {
				toast.setView(toast.getView());
				toast.setText(text);
				toast.setDuration(Toast.LENGTH_LONG);
			} else {
				toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
			}
		}
		toast.show();
	}

	public static void msgTipByLong(Context context, int resId) {
		if (toast == null) {
			toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
		} else {
			if (toast.getDuration() == Toast.LENGTH_LONG) {
				toast.setView(toast.getView());
				toast.setText(resId);
				toast.setDuration(Toast.LENGTH_LONG);
			} else {
				toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
			}
		}
		toast.show();
	}

	public static void msgTipByShort(Context context, CharSequence text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			if (toast.getDuration() == Toast.LENGTH_SHORT) {
				toast.setView(toast.getView());
				toast.setText(text);
				toast.setDuration(Toast.LENGTH_SHORT);
			} else {
				toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			}
		}
		toast.show();
	}

	public static void msgTipByShort(Context context, int resId) {
		if (toast == null) {
			toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		} else {
			if (toast.getDuration() == Toast.LENGTH_SHORT) {
				toast.setView(toast.getView());
				toast.setText(resId);
				toast.setDuration(Toast.LENGTH_SHORT);
			} else {
				toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			}
		}
		toast.show();
	}
}
