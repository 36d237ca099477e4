// Stand-in for ShareSDK's one-key share panel (com.android.sharesdk.onekeyshare.OnekeyShare):
// show() displays what would be shared (title, text, link) in a plain dialog.
package com.android.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

public class OnekeyShare {
	private int iconRes = 0;
	private String title = "";
	private String titleUrl = "";
	private String text = "";
	private String imageUrl = "";
	private String url = "";
	private String site = "";

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
		this.iconRes = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	/**
	 * This only shows the text, link, image URL and site in a dialog with an OK button. ShareSDK's
	 * show() opens its platform picker and shares to the platform chosen.
	 */
	public void show(Context context) {
		StringBuilder msg = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			msg.append(text);
		}
		String link = TextUtils.isEmpty(url) ? titleUrl : url;
		if (!TextUtils.isEmpty(link)) {
			msg.append("\n\n").append(link);
		}
		if (!TextUtils.isEmpty(imageUrl)) {
			msg.append("\n").append(imageUrl);
		}
		if (!TextUtils.isEmpty(site)) {
			msg.append("\n\n来自 ").append(site);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg.toString())
				.setPositiveButton("确定", null);
		if (iconRes != 0) {
			builder.setIcon(iconRes);
		}
		builder.show();
	}
}
