/*
 * Lets a user set a new password in one of three cases: recovering a forgotten one or finishing
 * registration while signed out, chosen by the Action extra, or changing it while signed in. Save
 * checks the two entries and sends a SetMyPwd or SetMyPwd2 request, and RequestDataComplete
 * handles each reply by its action name. A broadcast on the action registered in onResume starts
 * the XMPP service with the typed credentials. The handler stored under the SetPassWord key reacts
 * to the XMPP login result by running the HTTP login, and a successful login opens Main.
 */
package com.android.nageban;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.slcore.BaseForActivity;
import android.slcore.FileUtils;
import android.slcore.PreferenceUtils;
import android.slcore.RSCReceiver;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.nageban.enties.FamilyMemberLoginActionRequest;
import com.android.nageban.enties.FamilyUserLoginResult;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.SetMyPwd2ActionRequest;
import com.android.nageban.enties.SetMyPwdActionRequest;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.service.NaGeBanXmppService;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.LoginCompleteDispose;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SetPassword extends BaseForActivity<SetMyPwdActionRequest> {

	/**
	 * Mode taken from the launching intent, compared with "getBackPwd" and "setBasePwd"; it is set
	 * and read only while no user is signed in.
	 */
	private String Action;
	private TextView account,phone;
	private EditText newpwd,confirmpwd;
	/**
	 * Intent extras read in init only when signed out; while signed in both stay null.
	 */
	private String mobile,invite;
	private MAApplication currapp = null;
	private LoadWait loadmsg = null;
	/**
	 * Built in onCreate, registered in onResume and unregistered in onPause, so it only hears
	 * broadcasts while the screen is in front.
	 */
	private RSCReceiver mllocationreceiver = null;

	/**
	 * Receives the XMPP outcome through the key registered in onCreate: success moves on to the
	 * HTTP login, and the failure codes close this screen and the register screen.
	 */
	private Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageWhat.LOGIN_XMPP_SUCCESSFULL:
				httpLogin();
				break;
			// Both failure codes fall through to the same teardown.
			case MessageWhat.XMPP_SERVICE_NOTAUTHORIZED:  //退出当前页面
			case MessageWhat.XMPP_SERVICE_NORESPONSE:
				loadmsg.dismiss();
				destroyedActivitys("register");
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Views and currapp are set before init() because init writes into account and phone and reads
	 * currapp.FULR; super.onCreate runs last.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		setContentView(R.layout.setpassword);
		addCurrActivity(this);

		account = (TextView)findViewById(R.id.account);
		phone = (TextView)findViewById(R.id.phonenumber);
		newpwd = (EditText)findViewById(R.id.newpwd);
		confirmpwd = (EditText)findViewById(R.id.confirmpwd);

		currapp = ((MAApplication) getApplication());
		loadmsg = new LoadWait(this,getString(R.string.loading_default_text));

		// Removing first leaves only this instance's handler under the key, replacing any left by
		// an earlier screen.
		removeHandler(ActivityKeys.SetPassWord.getValue());
		addHandler(ActivityKeys.SetPassWord.getValue(),_handler);

		mllocationreceiver = new RSCReceiver(this) {
			@Override
			protected void receiveBroadResult(Intent intent) {
				//开始启动Xmpp服务
				startXmppService();
			}
		};

		init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * A null UserInfo means signed out: the mode, phone and invite come from the intent and the
	 * label reads as a mobile number. Otherwise the signed-in login name is shown.
	 */
	private void init(){
		if(currapp.FULR.UserInfo == null){
			Action = getIntent().getStringExtra("Action");
			mobile = getIntent().getStringExtra("phone");
			invite = getIntent().getStringExtra("invite");

			account.setText(getString(R.string.mobilenumber));
			phone.setText(mobile);
		} else {
			account.setText(getString(R.string.account));
			phone.setText(currapp.FULR.UserInfo.LoginName);
		}
	}

	private void startXmppService(){
		try{
			// The user name is the shown phone text, so it is the mobile number when signed out
			// and the login name when signed in.
			currapp.XLEntity.username = phone.getText().toString();
			currapp.XLEntity.password = newpwd.getText().toString();
			currapp.XLEntity.resourcename = getString(R.string.chatresname);
			Intent serviceintent = new Intent(this,NaGeBanXmppService.class);
			// The extra tells the service which screen started it.
			serviceintent.putExtra("0f5e50659e8fbe1fc54fd684a6ee95d5", "StartServiceForSetPassWord");
			startService(serviceintent);
		}catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}

	}

	/**
	 * Stores "username|password", for example "user|secret1", under a private preferences key,
	 * then sends the Login request with the same credentials.
	 */
	private void httpLogin(){
		SharedPreferences positionInfo = getSharedPreferences("e8a9f8e795f647c58935c8082ea9c6b9", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = positionInfo.edit();
		String cacheap = String.format("%1$s|%2$s", currapp.XLEntity.username,currapp.XLEntity.password);
		editor.putString("e8a9f8e795f647c58935c8082ea9c6b9", cacheap);
		// commit writes synchronously, so the cache is saved before the request goes out.
		editor.commit();

		FamilyMemberLoginActionRequest requestentity = new FamilyMemberLoginActionRequest();
		requestentity.LoginName = currapp.XLEntity.username;
		requestentity.Password = currapp.XLEntity.password;
		requestentity.IsAppleDevice = false;
		requestentity.DeviceToken = "";

		String jsondata = BaseGsonEntity.ToJson(requestentity);
		String action = RequestEnum.Login.getValue();
		// No request object is passed; the reply is matched by the Login action name in
		// RequestDataComplete.
		httpRequestData(action, jsondata,null);
	}

	@Override
	protected void onRunningForeground() {
	}

	@Override
	protected void loadDataByClickScreen() {
	}

	@Override
	protected void RequestDataBegin(String actionName,
			SetMyPwdActionRequest obj) {
	}

	/**
	 * The password actions form one if/else-if chain; Login is checked separately. After a
	 * successful registration the wait dialog stays open until the Login reply dismisses it.
	 */
	@Override
	protected void RequestDataComplete(String response, String actionName,
			SetMyPwdActionRequest obj) {
		try{
			//找回密码
			if(RequestEnum.SetMyPwd.getValue().equalsIgnoreCase(actionName)){
				MethodResult methodresult = BaseGsonEntity.FromJson(response, MethodResult.class);
				if(methodresult.Success){
					// Only when signed out and recovering a password is the get-back-password
					// screen also closed.
					if(currapp.FULR.UserInfo == null && Action.equals("getBackPwd")){
						destroyedActivitys("getbackpassword");
					}
					loadmsg.dismiss();
					finish();
				} else {
					loadmsg.dismiss();
					MsgTip.msgTipByShort(this, methodresult.ErrorMessage);
				}
			}else if(RequestEnum.SetMyPwd2.getValue().equalsIgnoreCase(actionName)){//注册
				MethodResult methodresult = BaseGsonEntity.FromJson(response, MethodResult.class);
				if(methodresult.Success){
					// Marks a first login and starts the app's location client if it is not
					// already running.
					currapp.IsFirstLogin = true;
					if(currapp.locaclent != null){
						if(!currapp.locaclent.isStarted()){
							currapp.locaclent.start();
						}
					}
				} else {
					loadmsg.dismiss();
					MsgTip.msgTipByShort(this, methodresult.ErrorMessage);
				}
			}
			//处理登录
			if (RequestEnum.Login.getValue().equalsIgnoreCase(actionName)){
				// The login reply replaces currapp.FULR, so UserInfo now belongs to the account
				// just logged in.
				currapp.FULR = BaseGsonEntity.FromJson(response, FamilyUserLoginResult.class);
				if(currapp.FULR.Success){
					// Each name is destroyed and then removed, closing the register and login
					// screens before Main opens.
					destroyedActivitys("register");
					removeActivitys("register");
					destroyedActivitys("login");
					removeActivitys("login");
					currapp.IsInitiativeLogout = false;

					// mkdirs also creates any missing parent folders under the root path.
					String recordsDir = FileUtils.getInstance().getRootDirPath() + getString(R.string.nomediadirectory);
					File recordsDirectory = new File(recordsDir);
					if (!recordsDirectory.exists()) {
						recordsDirectory.mkdirs();
					}

					//初始化本地数据
					LoginCompleteDispose.getNewInstance().initlocaldata(currapp,currapp.FULR);
					//更新好友请求列表
					LoginCompleteDispose.getNewInstance().updateFriendRequestList(currapp);
					Intent _intent = new Intent();
					_intent.setClass(this, Main.class);
					//动画切换效果
					finish();
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

					startActivity(_intent);

					//检测新版本
					PublicObject.checkNewVersion(currapp, SetPassword.this,false,false);

					//保存账号
					PreferenceUtils.setPrefString(this, "account", currapp.XLEntity.username);
				}else{
					// A failed login closes the screen without a message.
					finish();
				}
				loadmsg.dismiss();
			}

		}catch(Exception e){
			LogUnit.getInstance().logexception(e);
			// Any exception lands here, such as a parse failure; the network message is shown only
			// for the Login action.
			if(RequestEnum.Login.getValue().equalsIgnoreCase(actionName)){
				MsgTip.msgTipByLong(this, R.string.netabnormal);
			}
			if(loadmsg != null) loadmsg.dismiss();
		}
	}

	@Override
	protected void RequestDataError(String response, String actionName,
			SetMyPwdActionRequest obj) {
		// Errors only close the wait dialog; no message is shown.
		if(loadmsg != null) loadmsg.dismiss();
	}

	/**
	 * Checks run in order and the first failure picks the message: empty, shorter than 6, empty
	 * confirmation, mismatch. For example "abc12" (5 characters) gives minpwd even if the
	 * confirmation is empty.
	 */
	public void Save(View v){
		int msgID=0;

		String newpwdstr = newpwd.getText().toString().trim();
		String confirmpwdstr = confirmpwd.getText().toString().trim();

		if(newpwdstr.equals("")){
			msgID = R.string.setnewpwd;
		}else if(newpwdstr.length()<6){
			msgID=R.string.minpwd;
		}else if(confirmpwdstr.equals("")){
			msgID=R.string.setnewpwdagain;
		}else if(!newpwdstr.equals(confirmpwdstr)){
			msgID = R.string.setpwderror;
		}else{
			// Signed out: password recovery and registration.
			if(currapp.FULR.UserInfo == null){ //未登录状态,找回密码和注册这两种情况
				if(Action.equals("getBackPwd")){
					SetMyPwdActionRequest entity = new SetMyPwdActionRequest();
					entity.NewPwd = newpwdstr;
					entity.ForFamilyUserReg = false;
					entity.MobileNumber = mobile;

					String action = RequestEnum.SetMyPwd.getValue();
					String jsondata = BaseGsonEntity.ToJson(entity);
					httpRequestData(action, jsondata, entity);
				} else if(Action.equals("setBasePwd")){  //注册
					SetMyPwd2ActionRequest entity = new SetMyPwd2ActionRequest();
					entity.MobileNumber = mobile;
					entity.NewPwd = newpwdstr;
					entity.ForFamilyUserReg = true;
					entity.InviteCode = invite;

					String action = RequestEnum.SetMyPwd2.getValue();
					String jsondata = BaseGsonEntity.ToJson(entity);
					// Unlike the other two paths, no request object is passed.
					httpRequestData(action, jsondata, null);
				}
			} else { //登录状态
				SetMyPwdActionRequest entity = new SetMyPwdActionRequest();
				entity.NewPwd = newpwdstr;
				entity.ForFamilyUserReg = false;
				entity.MobileNumber = currapp.FULR.UserInfo.LoginName;

				String action = RequestEnum.SetMyPwd.getValue();
				String jsondata = BaseGsonEntity.ToJson(entity);
				httpRequestData(action, jsondata, entity);
			}
			loadmsg.show();
		}
		// msgID stays 0 when every check passes and a request was sent.
		if(msgID!=0){
			MsgTip.msgTipByShort(this, getResources().getString(msgID));
		}
	}

	public void Cancel(View v){
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Matched by unregisterReceiver in onPause.
		mllocationreceiver.registerAction("054f49389a10ee245e2cc64bfcc907bf");

		//友盟统计注入
		MobclickAgent.onPageStart("SetPassword"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mllocationreceiver);
		//友盟统计注入
		MobclickAgent.onPageEnd("SetPassword");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addCurrActivity in onCreate.
		removeActivity(this);
	}

}
