/*
 * Application base holding app-wide registries: a list of activities, a keyed map of part
 * activities and a map of Handlers keyed by target name. sendMessage routes a what/obj pair to the
 * handler registered under a name. SysLogout clears the handlers and finishes the registered
 * activities. Subclasses supply the server address list through buildHttpRequestAddress. XMPP
 * login and state fields are kept here without being read in this class.
 */
package android.slcore;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.slcore.entitys.XmppLoginEntity;
import android.slcore.enums.RequestUrlEnum;
import android.slcore.enums.XmppConnectedStatusEnum;
import android.slcore.serializable.Dict;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseApplication extends Application {

	/**
	 * application生命周期管理集合 初始化当前的activity集合
	 */
	public List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * 项目中的各个局部Activity管理集合
	 */
	public HashMap<String, Activity> partActivityList = new HashMap<String, Activity>();

	public abstract List<Dict<RequestUrlEnum, String>> buildHttpRequestAddress();

	/**
	 * XMPP登陆实体对象
	 */
	public XmppLoginEntity XLEntity = new XmppLoginEntity();

	/**
	 * 控制登陆标识 判断是否回话结束
	 */
	public Boolean IsInitiativeLogout = false;
	/**
	 * 首次开启应用标识
	 */
	public Boolean IsFirstLogin = true;
	/**
	 * XMPP连接状态
	 */
	public int XmppConnectedState = XmppConnectedStatusEnum.DISCONNECTED.getValue();

	/**
	 * 消息Msg对象
	 */
	public Message msgh = new Message();

	/**
	 * 当前的支持的handler
	 */
	public HashMap<String, Handler> handlerlst = new HashMap<String, Handler>();

	/**
	 * 添加当前的hadnler
	 * 
	 * @param targetactivity
	 *            当前activity的名称
	 * @param handler
	 *            当前的Handler对象
	 */
	public void addHandler(String targetactivity, Handler handler) {
		// An existing key is left untouched, so the first handler registered for a name wins.
		if (handlerlst != null) {
			if (!handlerlst.containsKey(targetactivity)) {
				handlerlst.put(targetactivity, handler);
			}
		}
	}

	/**
	 * 移除当前Handler
	 * 
	 * @param targetactivity
	 *            key handler的key
	 */
	public void removeHandler(String targetactivity) {
		if (handlerlst != null) {
			handlerlst.remove(targetactivity);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param targetactivity
	 *            目标activity的名称
	 * @param what
	 *            消息的类型
	 * @param obj
	 *            消息的附加对象
	 */
	public void sendMessage(String targetactivity, int what, Object obj) {
		try {
			if (handlerlst != null) {
				// A missing name yields null and the send is skipped.
				Handler _handler = handlerlst.get(targetactivity);
				if (_handler != null) {
					// The message comes from the target handler's pool. msgh is overwritten on
					// every send, so it holds only the last message.
					msgh = _handler.obtainMessage();
					msgh.what = what;
					msgh.obj = obj;
					_handler.sendMessage(msgh);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭系统
	 */
	public void SysLogout() {
		try {
			// Handlers are cleared before any activity is finished.
			handlerlst.clear();

			if (!ObjectJudge.isNullOrEmpty(activityList)) {
				for (int i = 0; i < activityList.size(); i++) {
					Activity activity = activityList.get(i);
					// Any exception, such as one from a null element, jumps to the catch; the
					// remaining activities then stay unfinished and neither collection is cleared.
					activity.finish();
				}
				activityList.clear();
			}

			Iterator<Map.Entry<String, Activity>> iter = partActivityList.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Activity> entry = iter.next();
				Activity activity = entry.getValue();
				// Each keyed activity is finished before the map is emptied.
				activity.finish();
			}
			partActivityList.clear();
		} catch (Exception e) {
			Log.e("finish activity exception", String.valueOf(e.getMessage()));
		}
	}
}
