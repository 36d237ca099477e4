/*
 * Dialog helpers reached through one lazily created shared instance. They cover a phone-number
 * chooser that opens the dialer, a date picker with a custom title, and a tint for the platform
 * title divider. The divider exists only once a dialog is shown, so onCall shows its dialog before
 * tinting.
 */
package com.android.nageban.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.nageban.R;

import java.util.Calendar;
import java.util.List;

/**
 * 对话框工具类
 */
public class AlertDialogUtil {
	private static AlertDialogUtil alertdialogutil = null;

	public static AlertDialogUtil getInstance() {
		if (alertdialogutil == null)
			alertdialogutil = new AlertDialogUtil();
		return alertdialogutil;
	}

	/**
	 * 设置对话框标题分割线颜色(须在show之后调用)
	 */
	public void dialogTitleLineColor(Dialog dialog) {
		Context context = dialog.getContext();
		// Looks the divider up by its framework name. getIdentifier returns 0 when the platform
		// has no such id, and findViewById is then skipped.
		int dividerid = context.getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = dividerid == 0 ? null : dialog.findViewById(dividerid);
		if (divider != null) {
			// 与标题栏(ThemeTopRL)同色
			divider.setBackgroundColor(Color.rgb(0xff, 0x63, 0x7d));
		}
	}

	/**
	 * 拨打电话列表对话框,phones最后一项为"取消"
	 */
	public void onCall(final Activity activity, Dialog dialog, String title, final List<String> phones) {
		final String[] items = phones.toArray(new String[phones.size()]);
		dialog = new AlertDialog.Builder(activity).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				// The last row acts as cancel. With phones [a, b, Cancel], tapping row 2 closes
				// the dialog, while row 0 or 1 dials.
				if (which == items.length - 1) {
					dlg.cancel();
					return;
				}
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + items[which])));
			}
		}).create();
		dialog.show();
		dialogTitleLineColor(dialog);
	}

	/**
	 * 日期选择对话框,标题背景为titleBg
	 */
	public DatePickerDialog makeDatePicker(Context context, DatePickerDialog.OnDateSetListener listener, Calendar calendar, Drawable titleBg) {
		// Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no adjustment
		// is needed.
		DatePickerDialog datedialog = new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		TextView titletv = new TextView(context);
		titletv.setText(R.string.date);
		titletv.setGravity(Gravity.CENTER);
		titletv.setTextColor(Color.WHITE);
		titletv.setTextSize(18);
		// Converts 10dp to pixels: at density 2.0 the padding is 20 px on each side.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		titletv.setPadding(padding, padding, padding, padding);
		titletv.setBackgroundDrawable(titleBg);
		datedialog.setCustomTitle(titletv);
		return datedialog;
	}
}
