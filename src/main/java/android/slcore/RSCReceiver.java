/*
 * Broadcast receiver tied to the Context given at construction. registerAction subscribes it to
 * one action per call, and a later call adds a second registration with its own filter. Each
 * broadcast goes to the subclass as its Intent only. Unregistering must use the same Context.
 */
package android.slcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 广播接收器: registerAction把自己注册到构造时的Context上,收到广播时回调receiveBroadResult;
 * 注销由持有者调用unregisterReceiver
 */
public abstract class RSCReceiver extends BroadcastReceiver {

	private Context currcontext = null;

	public RSCReceiver(Context context) {
		this.currcontext = context;
	}

	public void registerAction(String action) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		// 应用内广播: API 33起须声明不导出
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// With RECEIVER_NOT_EXPORTED, broadcasts from other apps are not delivered to this
			// receiver.
			currcontext.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			currcontext.registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The Context passed by the system is dropped, so subclasses see only the Intent.
		receiveBroadResult(intent);
	}

	protected abstract void receiveBroadResult(Intent intent);
}
