// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): the share service needs no set-up here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
