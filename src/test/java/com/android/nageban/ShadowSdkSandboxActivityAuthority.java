package com.android.nageban;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part for embedded activities (LocalActivityManager, Main's tab pages): on SDK 34+
 * ActivityThread asks the system context's package manager whether an intent is an SDK-sandbox
 * activity, which Robolectric's process has no answer for. No app intent is one.
 * Registered for every test in robolectric.properties.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
