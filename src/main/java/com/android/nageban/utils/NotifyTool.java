/*
 * Posts a status-bar notification that opens the activity class cls with one string extra when
 * tapped; the notification id doubles as the PendingIntent request code, so calls with different
 * ids stay separate.
 */
package com.android.nageban.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class NotifyTool {
	public static void notifyToRemind(final Context context, final String Ticker,
			final String ContentTitle, final String content, final String contentInfo,
			final Bitmap largeicon, final int smallIcon, final int notifyid,
			final Class<?> cls, final String key, final String value) {

		// Each call starts a new thread and returns at once, so the notification may appear after
		// the caller has moved on; the final parameters are captured for use inside it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NotificationManager manager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						context);
				// Auto-cancel removes the notification when it is tapped, and DEFAULT_ALL adds the
				// device's default sound, vibration and lights.
				mBuilder.setTicker(Ticker)
						.setContentTitle(ContentTitle)
						.setContentText(content).setContentInfo(contentInfo)
						.setLargeIcon(largeicon).setSmallIcon(smallIcon)
						.setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_ALL);
				Intent _intent = new Intent(context, cls);
				Bundle _bundle = new Bundle();
				_bundle.putString(key, value);
				_intent.putExtras(_bundle);

				// Request code notifyid with FLAG_UPDATE_CURRENT: each notification id gets its
				// own PendingIntent, so only a call with the same id replaces the extra held by
				// a notification still showing.
				PendingIntent resultPendingIntent = PendingIntent
						.getActivity(context, notifyid, _intent,
								PendingIntent.FLAG_UPDATE_CURRENT);

				mBuilder.setContentIntent(resultPendingIntent);
				manager.notify(notifyid, mBuilder.build());
			}
		}).start();
	}
}
