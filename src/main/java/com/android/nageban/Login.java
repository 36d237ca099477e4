/*
 * Runs the sign-in screen in stages. A tap on the login button validates the account and password,
 * checks the network, shows a wait dialog and starts the application's location client. The
 * location receiver then starts the XMPP service with the typed credentials. The XMPP result comes
 * back as handler messages, and only XMPP success sends the HTTP login. The HTTP reply replaces
 * the application's login result and opens the main screen. At creation the screen also resets the
 * application's session state and requests server settings; the settings reply stores the service
 * phone and protocol address in preferences.
 */
package com.android.nageban;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseForActivity;
import android.slcore.FileUtils;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.PreferenceUtils;
import android.slcore.RSCReceiver;
import android.slcore.RegularUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.slcore.net.NetUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.enties.FamilyMemberLoginActionRequest;
import com.android.nageban.enties.FamilyUserLoginResult;
import com.android.nageban.enties.GetSettingActionRequest;
import com.android.nageban.enties.GetSettingMethodResult;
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

@SuppressLint("DefaultLocale")
public class Login extends BaseForActivity<Object> {

    private LinearLayout loginbtn = null;// 登录按钮
    private Button registerbtn = null; // 注册
    /**
     * Application instance, cast in onCreate; it carries the session state that the login stages
     * read and write, such as the XMPP credentials and the login result.
     */
    private MAApplication currapp = null;

    /**
     * Wait dialog shown by loginaction. It is dismissed by either XMPP failure message, by the
     * login-complete broadcast, and after every HTTP response or HTTP error.
     */
    private LoadWait loadmsg = null;

    private EditText loginaccount = null;//帐号
    private EditText loginpassword = null;//密码
    private TextView forgotpasswordtv = null;
    private TextView cooperation = null;

    /**
     * Both receivers are registered in onResume and unregistered in onPause, so they receive
     * broadcasts only while this screen is in the foreground.
     */
    private RSCReceiver logincomplatereceiver = null;
    private RSCReceiver mllocationreceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        currapp = (MAApplication) getApplication();
        // init must run after setContentView, because it looks up views in the login layout.
        init();

        this.addCurrActivity(this);
        this.addCurrActivity("login", this);

        MobclickAgent.setDebugMode(true);
    }

    private void init() {
        initApplication(currapp);
        initData();
        // Removing before adding makes the Login key map to this instance's handler, not to one
        // left by an earlier instance.
        removeHandler(ActivityKeys.Login.getValue());
        addHandler(ActivityKeys.Login.getValue(), _handler);
        //全国统一服务电话
        cooperation = (TextView) findViewById(R.id.cooperation);
        // Fills the placeholder in the cooperation string resource with "&".
        cooperation.setText(String.format(getString(R.string.cooperation), "&"));
        // 登录
        loginbtn = (LinearLayout) findViewById(R.id.loginbtn);
        loginbtn.setOnClickListener(clickevent);
        // 注册
        registerbtn = (Button) findViewById(R.id.registerbtn);
        registerbtn.setOnClickListener(clickevent);

        //账户
        loginaccount = (EditText) findViewById(R.id.loginaccount);
        //密码
        loginpassword = (EditText) findViewById(R.id.loginpassword);

        loadmsg = new LoadWait(this, getString(R.string.loginingpleasewait));

        //密码找回
        forgotpasswordtv = (TextView) findViewById(R.id.forgotpasswordtv);
        forgotpasswordtv.setOnClickListener(clickevent);

        // The password field is always cleared first. Focus therefore goes to the account field
        // when that field is empty, and otherwise to the password field.
        logincomplatereceiver = new RSCReceiver(this) {
            @Override
            protected void receiveBroadResult(Intent intent) {
                loginpassword.setText("");
                if (ObjectJudge.isNullOrEmpty(loginaccount.getText().toString())) {
                    loginaccount.requestFocus();
                } else if (ObjectJudge.isNullOrEmpty(loginpassword.getText().toString())) {
                    loginpassword.requestFocus();
                }
                loadmsg.dismiss();
            }
        };
        // The location stage ends here: when its broadcast arrives, the XMPP service is started.
        mllocationreceiver = new RSCReceiver(Login.this) {
            @Override
            protected void receiveBroadResult(Intent intent) {
                Log.e("start xmpp", "开始请求smack 2");
                startXmppService();
            }
        };
        GlobalUtils.setSoftInputMode(getWindow());
        // Pre-fills the account that RequestDataComplete saved after the last successful HTTP
        // login.
        if (!ObjectJudge.isNullOrEmpty(PreferenceUtils.getPrefString(Login.this, "account", ""))) {
            loginaccount.setText(PreferenceUtils.getPrefString(Login.this, "account", ""));
        }
    }

    /**
     * Stops any running XMPP service and resets the session: a fresh login result, no chat rooms,
     * not chatting, no login receiver and empty activity lists. IsFirstLogin is set to true so the
     * next location fix is handled as part of a login.
     */
    private void initApplication(MAApplication mcurrapp) {
        Intent serviceintent = new Intent(this, NaGeBanXmppService.class);
        this.stopService(serviceintent);
        mcurrapp.FULR = new FamilyUserLoginResult();
        mcurrapp.MUCList.clear();
        mcurrapp.isChating = false;
        mcurrapp.smackloginreceiver = null;
        mcurrapp.activityList.clear();
        mcurrapp.partActivityList.clear();
        mcurrapp.IsFirstLogin = true;
    }

    //手机请求数据
    private void initData() {
        new GetSettingActionRequest();
        String action = RequestEnum.GetSetting.getValue();
        // Sends the settings request with an empty payload. The reply is handled in the GetSetting
        // branch of RequestDataComplete.
        httpRequestData(action, "", "");
    }

    //启动xmppservice
    private void startXmppService() {
        try {
            // httpLogin later reads these same XLEntity fields, so the HTTP login sends exactly
            // the values copied here.
            currapp.XLEntity.username = loginaccount.getText().toString();
            currapp.XLEntity.password = loginpassword.getText().toString();
            currapp.XLEntity.resourcename = getString(R.string.chatresname);
            Intent serviceintent = new Intent(Login.this, NaGeBanXmppService.class);
            // The extra's value tells the service that it is being started for a login.
            serviceintent.putExtra("0f3854f44bc6907b10ee924cc9a5e2cf", "StartServiceForLogin");
            Log.e("startService", "ServiceNoRunning");
            startService(serviceintent);
        } catch (Exception e) {
            // Exceptions are logged and not rethrown.
            LogUnit.getInstance().logexception(e);
        }
    }

    /**
     * 登录验证
     */
    private Boolean loginValidate() {
        // Checks run in order, and only the first failure is reported and focused. For example,
        // "13800138000" passes as 1 followed by ten digits, "+8613800138000" passes with the
        // optional plus and two-digit prefix, "010-12345678" passes as area code, dash and eight
        // digits, and "12345" passes the five-digit form. "123456" fails because no pattern
        // accepts six digits.
        Boolean flag = true;
        String account = loginaccount.getText().toString().trim();
        String pwd = loginpassword.getText().toString().trim();
        if (ObjectJudge.isNullOrEmpty(account)) {
            //请输入手机号
            MsgTip.msgTipByShort(this, getString(R.string.pleaseinputmobilenumber));
            loginaccount.requestFocus();
            flag = false;
        } else if (!RegularUtils.Validate("(^([+]{1}[\\d]{2})?[1]\\d{10}$)|(^[1]\\d{10}$)|(^\\d{7,8}$)|(^((\\d{3}|\\d{4}))?-?\\d{7,8}$)|(^((\\d{3}|\\d{4}))?-?\\d{7,8}(-(\\d{2}|\\d{3}|\\d{4}))?$)|(^\\d{3}-\\d{3}-\\d{4}$)|(^\\d{5}$)", account)) {
            //手机号格式不正确
            MsgTip.msgTipByShort(this, getString(R.string.mobilenumbererror));
            loginaccount.requestFocus();
            flag = false;
        } else if (ObjectJudge.isNullOrEmpty(pwd)) {
            //请输入密码
            MsgTip.msgTipByShort(this, getString(R.string.pleasepassword));
            loginpassword.requestFocus();
            flag = false;
        }
        return flag;
    }

	/* 执行相应的按钮事件 */

    private View.OnClickListener clickevent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the id of the clicked view. Ids that are not listed do nothing.
            switch (v.getId()) {
                case R.id.loginbtn:// 登录
                    loginaction();
                    break;
                case R.id.forgotpasswordtv: //找回密码
                    // Clears the cached user info before leaving for the password-recovery page;
                    // the register case below does the same.
                    currapp.FULR.UserInfo = null;// 手动清空
                    getBackPwd();
                    break;
                case R.id.registerbtn:// 注册
                    currapp.FULR.UserInfo = null;// 手动清空
                    register();
                    break;
                default:
                    break;
            }
        }
    };

    //xmpp登陆
    private void loginaction() {
        // Contacts no server itself. It only starts the location client, whose fix leads on to the
        // XMPP start. If the client is null or already started, nothing new is started here.
        if (loginValidate()) {
            if (NetUtils.isNetworkAvailable(this)) {
                loadmsg.show();
                // Set to true so the application's location listener treats the next fix as a
                // login fix.
                currapp.IsFirstLogin = true;
                if (currapp.locaclent != null && !currapp.locaclent.isStarted()) {
                    Log.e("start location", "定位当前位置");
                    currapp.locaclent.start();
                }
            } else {
                MsgTip.msgTipByLong(Login.this, R.string.netabnormal);
            }
        }
    }

    // 跳转到注册页
    private void register() {
        Intent _intent = new Intent(getApplicationContext(), Register.class);
        startActivity(_intent);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    private void getBackPwd() {
        Intent _intent = new Intent(getApplicationContext(), GetBackPassword.class);
        // Passes the trimmed account to the recovery page as the phone number.
        _intent.putExtra("phone", loginaccount.getText().toString().trim());
        _intent.putExtra("Action", "getBackPwd");
        startActivity(_intent);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    //http 请求登陆
    private void httpLogin() {
        // Caches the credentials as "username|password" in a private preference file. For example,
        // user "13800138000" with password "abc" is stored as "13800138000|abc".
        SharedPreferences positionInfo = getSharedPreferences("e8a9f8e795f647c58935c8082ea9c6b9", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = positionInfo.edit();
        String cacheap = String.format("%1$s|%2$s", currapp.XLEntity.username, currapp.XLEntity.password);
        editor.putString("e8a9f8e795f647c58935c8082ea9c6b9", cacheap);
        editor.commit();
        FamilyMemberLoginActionRequest requestentity = new FamilyMemberLoginActionRequest();
        requestentity.LoginName = currapp.XLEntity.username;
        requestentity.Password = currapp.XLEntity.password;
        // The request describes a non-Apple device with an empty device token.
        requestentity.IsAppleDevice = false;
        requestentity.DeviceToken = "";
        String json = BaseGsonEntity.ToJson(requestentity);
        String action = RequestEnum.Login.getValue();
        // The reply comes back to RequestDataComplete, which dispatches on the action name.
        httpRequestData(action, json, requestentity);
    }

    /**
     * Only the XMPP success message leads on to the HTTP login. Both failure messages show a
     * message and close the wait dialog.
     */
    private Handler _handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MessageWhat.XMPP_SERVICE_NOTAUTHORIZED:// smack 认证失败
                    MsgTip.msgTipByLong(Login.this, R.string.authenticationfailed);
                    loadmsg.dismiss();
                    break;
                case MessageWhat.XMPP_SERVICE_NORESPONSE:// smack 无响应
                    MsgTip.msgTipByLong(Login.this, R.string.netabnormal);
                    loadmsg.dismiss();
                    break;
                case MessageWhat.LOGIN_XMPP_SUCCESSFULL:// smack 登录成功
                    Log.e("LOGIN_XMPP_SUCCESSFULL", "登录smack成功,http请求");
                    httpLogin();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void RequestDataBegin(String actionName, Object entity) {
    }

    @Override
    protected void RequestDataComplete(String response, String actionName,
                                       Object entity) {
        try {
            // Action names are compared ignoring case.
            if (RequestEnum.Login.getValue().equalsIgnoreCase(actionName)) {
                Log.e("login http", "login action 请求成功");
                // FULR is replaced whether or not the login succeeded, so the error branch below
                // reads ErrorMessage from the reply just parsed.
                currapp.FULR = BaseGsonEntity.FromJson(response, FamilyUserLoginResult.class);
                if (currapp.FULR.Success) {
                    currapp.IsInitiativeLogout = false;
                    // Builds the path from the file root plus the nomedia directory resource, and
                    // creates the directory if it is missing.
                    String noMedia = new StringBuilder(String.valueOf(FileUtils.getInstance().getRootDirPath())).append(getString(R.string.nomediadirectory)).toString();
                    File dir = new File(noMedia);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    LoginCompleteDispose.getNewInstance().initlocaldata(currapp, currapp.FULR);
                    LoginCompleteDispose.getNewInstance().updateFriendRequestList(currapp);//获取好友请求
                    Intent _intent = new Intent();
                    _intent.setClass(this, Main.class);
                    // The login screen is finished and the main screen started, with the zoom
                    // transition.
                    finish();
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    startActivity(_intent);
                    PublicObject.checkNewVersion(currapp, this, false, false);
                    // Saving the account here is what lets init pre-fill it next time.
                    PreferenceUtils.setPrefString(Login.this, "account", currapp.XLEntity.username);
                    loginpassword.setText("");
                } else {
                    MsgTip.msgTipByLong(this, currapp.FULR.ErrorMessage);
                }
            } else if (RequestEnum.GetSetting.getValue().equalsIgnoreCase(actionName)) {
                GetSettingMethodResult result = BaseGsonEntity.FromJson(response, GetSettingMethodResult.class);
                if (result.Success) {
                    PreferenceUtils.setPrefString(Login.this, "ServicePhoneKey", result.ServicePhone);
                    PreferenceUtils.setPrefString(Login.this, "ProtocolUrlForNGB", result.ProtocolUrlForNGB);
                } else {
                    MsgTip.msgTipByLong(Login.this, result.ErrorMessage);
                }
            }
        } catch (Exception ex) {
            // A parse or handling failure is logged. Only the login action also shows the network
            // message.
            LogUnit.getInstance().logexception(ex);
            if (RequestEnum.Login.getValue().equalsIgnoreCase(actionName)) {
                MsgTip.msgTipByLong(Login.this, R.string.netabnormal);
            }
        } finally {
            // Runs for both actions and in every outcome, so the wait dialog never outlives a
            // response.
            loadmsg.dismiss();
        }
    }

    @Override
    protected void RequestDataError(String response, String actionName,
                                    Object entity) {
        // Any request error only closes the wait dialog; no message is shown.
        loadmsg.dismiss();
    }

    @Override
    protected void loadDataByClickScreen() {
    }

    @Override
    protected void onRunningForeground() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both registrations that onCreate added.
        this.removeActivity(this);
        this.removeActivitys("login");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers each receiver for its broadcast action. These actions must match the ones the
        // senders use.
        logincomplatereceiver.registerAction("ad8ff298f0e6446d8d15a41bf469418a");
        mllocationreceiver.registerAction("054f49389a10ee245e2cc64bfcc907bf");
        MobclickAgent.onPageStart("Login"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(logincomplatereceiver);
        unregisterReceiver(mllocationreceiver);
        MobclickAgent.onPageEnd("Login");
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An activity's onTouchEvent gets touches that no child view consumed, so pressing on
        // empty space hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            GlobalUtils.hideSoftInputMode(this);
        }
        return super.onTouchEvent(event);
    }
}
