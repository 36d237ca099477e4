/*
 * Background service that keeps the app's session data filled in. A single-thread scheduler runs
 * KeepAppInitData every 20 seconds. That task starts the location client while a coordinate is
 * still zero, and it logs in again with the stored credentials when no valid login result is held.
 * requestUserInfo posts the login over HTTP through requestobj, whose callbacks store the parsed
 * result on the application and load local data. The isAllowLoginRequest flag, shared by the timer
 * task and the callbacks, is cleared before a request and set again when it ends, so later ticks
 * send no new request while one is pending.
 */
package com.android.nageban.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.slcore.RequestHandler;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.enums.RequestUrlEnum;
import android.slcore.serializable.Dict;

import com.android.nageban.MAApplication;
import com.android.nageban.enties.FamilyMemberLoginActionRequest;
import com.android.nageban.enties.FamilyUserLoginResult;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LoginCompleteDispose;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppDataService extends Service 
{
	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}
	
	private ScheduledThreadPoolExecutor se = null;
	private MAApplication currapp = null;
	private boolean isAllowLoginRequest = true;
	
	@Override
	public void onCreate() 
	{
		if(currapp == null)
		{
			currapp = (MAApplication)getApplication();
		}
		
		if(se == null)
		{
			// With one thread, the scheduled runs of the task never overlap.
			se = new ScheduledThreadPoolExecutor(1);
		}
		
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// A shut-down executor would reject new tasks, hence the check; the task runs at once and
		// then every 20 seconds.
		if(se != null && !se.isShutdown())
		{
			se.scheduleAtFixedRate(new KeepAppInitData(),
					0, 20, TimeUnit.SECONDS);
		}
		
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		if (se != null) {
			// By default shutdown() also stops the periodic task from running again.
			se.shutdown();
		}
		super.onDestroy();
	}
	
	private RequestHandler<Object> requestobj = new RequestHandler<Object>() {
		
		@Override
		protected void RequestError(String error, String reqkey, Object state) {
			// Re-opening the guard lets the next timer tick retry the login.
			isAllowLoginRequest = true;
		}
		
		@Override
		protected void RequestComplete(String result, String reqkey, Object state) {
			try {
				// Only the login request key is handled; the finally block re-opens the guard
				// whether parsing succeeds or throws.
				if (RequestEnum.Login.getValue().equalsIgnoreCase(reqkey)) {
					currapp.FULR = BaseGsonEntity
							.FromJson(result,FamilyUserLoginResult.class);
					if (currapp.FULR.Success) {
						LoginCompleteDispose.getNewInstance().initlocaldata(currapp,currapp.FULR);
						LoginCompleteDispose.getNewInstance().updateFriendRequestList(currapp);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				isAllowLoginRequest = true;
			}
		}
		
		@Override
		protected void RequestBegin(String reqkey, Object state) {
			
		}
	}; 
	
	private class KeepAppInitData implements Runnable
	{
		@Override
		public void run() {
			// The catch matters: an exception escaping a periodic task would cancel all of its
			// later runs.
			try
			{
				if(!currapp.IsInitiativeLogout)
				{
					// Either coordinate being zero counts as having no position yet.
					if((currapp.CurrLatitude == 0 || currapp.CurrLongitude == 0)
							 && currapp.locaclent !=null && !currapp.locaclent.isStarted())
					{
						currapp.locaclent.start();
					}
					
					// A missing result, missing user info or an ID of zero or less all count as
					// not logged in.
					if((currapp.FULR == null || currapp.FULR.UserInfo == null||currapp.FULR.UserInfo.ID <= 0)&& isAllowLoginRequest)
					{
						// The guard is closed before the call, so ticks that arrive while the
						// request is pending skip the login.
						isAllowLoginRequest = false;
						requestUserInfo();
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void requestUserInfo() {
		try {
			//保存的登录信息，格式为 登录名|密码
			SharedPreferences setsp = currapp.getSharedPreferences("e8a9f8e795f647c58935c8082ea9c6b9",Context.MODE_PRIVATE);
			String strappinfo = setsp.getString("e8a9f8e795f647c58935c8082ea9c6b9", "");
			// split takes a regex, so the pipe is escaped; "name|pw" gives [name, pw], and a value
			// without a separator yields fewer than two parts, so no request is sent.
			String[] ualst = strappinfo.split("\\|");
			if (ualst.length < 2) {
				isAllowLoginRequest = true;
				return;
			}
			FamilyMemberLoginActionRequest requestentity = new FamilyMemberLoginActionRequest();
			requestentity.LoginName = ualst[0];
			requestentity.Password = ualst[1];
			
			String postjson = BaseGsonEntity.ToJson(requestentity);

			String action = RequestEnum.Login.getValue();
			List<Dict<RequestUrlEnum, String>> addrs = currapp.buildHttpRequestAddress();
			String url = "";
			// Picks the first address keyed DataUrl; if none matches, url stays an empty string.
			for (int i = 0; i < addrs.size(); i++) {
				Dict<RequestUrlEnum, String> item = addrs.get(i);
				if (item.getTKey().getValue() == RequestUrlEnum.DataUrl.getValue()) {
					url = item.getTValue();
					break;
				}
			}

			RequestParams param = new RequestParams();
			param.put("Action", action);
			param.put("PostData", postjson);
			// The action also serves as the request key that RequestComplete checks.
			requestobj.RequestObject(url, param, action, requestentity);
		} catch (Exception e) {
			e.printStackTrace();
			// The guard is re-opened here, so a failure before the request is sent does not block
			// later attempts.
			isAllowLoginRequest = true;
		}
	}
}
