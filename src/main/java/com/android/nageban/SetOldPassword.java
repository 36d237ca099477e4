/*
 * Asks for the current password in a narrowed dialog-style window and checks it with the server
 * before letting the user set a new one. Tapping the confirm button sends the trimmed input with
 * the user's login name as a CheckOldPwd request, and a loading indicator covers the wait. A
 * successful reply opens SetPassword and closes this screen. A failed one clears the field and
 * reopens the keyboard. The keyboard is raised by a short delayed timer task, both on creation and
 * after a wrong password.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.nageban.enties.CheckOldPwdActionRequest;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置原有密码
 */
public class SetOldPassword extends BaseForActivity<CheckOldPwdActionRequest> {

	private MAApplication currapp = null;
	private LoadWait loadmsg = null;

	private TextView btncancel, btnsure;
	private EditText oldpwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setoldpassword);
		addCurrActivity(this);

		// Window width is the display width minus what dip2px gives for 40. For example, a
		// 1080-pixel display with dip2px returning 120 gives 960. The height wraps the content.
		int dp_40 = GlobalUtils.dip2px(getApplication(), 40.0F);
		int width = GlobalUtils.getDisplayWidth(this);
		getWindow().setLayout(width - dp_40, WindowManager.LayoutParams.WRAP_CONTENT);

		currapp = (MAApplication) getApplication();
		loadmsg = new LoadWait(SetOldPassword.this, getString(R.string.loading_default_text));

		btncancel = (TextView) findViewById(R.id.btncancel);
		btncancel.setOnClickListener(onClick);

		btnsure = (TextView) findViewById(R.id.btnsure);
		btnsure.setOnClickListener(onClick);

		oldpwd = (EditText) findViewById(R.id.oldpwd);
		// Opened with a delay, because the field may not accept input yet while the layout is
		// still being set up.
		openInputMethod(oldpwd);

		super.onCreate(savedInstanceState);
	}

	/* 响应单击屏幕事件 */
	@Override
	protected void loadDataByClickScreen() {

	}

	/**
	 * @disc 确认原始密码
	 */
	private void confirmldPwd() {
		// A blank or whitespace-only entry just closes the screen and sends no request.
		if (ObjectJudge.isNullOrEmpty(oldpwd.getText().toString().trim())) {
			finish();
		} else {
			CheckOldPwdActionRequest request = new CheckOldPwdActionRequest();
			request.MobileNumber = currapp.FULR.UserInfo.LoginName;
			request.OldPwd = oldpwd.getText().toString().trim();
			String json = BaseGsonEntity.ToJson(request);
			String action = RequestEnum.CheckOldPwd.getValue();
			// The loader shown here is dismissed either in the finally block of
			// RequestDataComplete or in RequestDataError, so it closes on every handled outcome.
			loadmsg.show();
			httpRequestData(action, json, request);
		}
	}

	/**
	 * 事件监听
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// 取消
				case R.id.btncancel:
					finish();
					break;
				// 确定
				case R.id.btnsure:
					confirmldPwd();
					break;
			}
		}
	};

	@Override
	protected void RequestDataBegin(String actionName, CheckOldPwdActionRequest obj) {
	}

	@Override
	protected void RequestDataComplete(String response, String actionName, CheckOldPwdActionRequest obj) {
		try {
			// The action name is compared ignoring case.
			if (RequestEnum.CheckOldPwd.getValue().equalsIgnoreCase(actionName)) {
				MethodResult result = BaseGsonEntity.FromJson(response, MethodResult.class);
				// On success, SetPassword opens with a zoom transition and this screen finishes,
				// so back navigation does not return here.
				if (result.Success) {
					Intent intent = new Intent(getApplication(), SetPassword.class);
					startActivity(intent);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					finish();
				} else {
					// On failure, the field is cleared and the keyboard is raised again for
					// another try.
					oldpwd.setText("");
					MsgTip.msgTipByShort(this, "密码错误,请重新输入");
					openInputMethod(oldpwd);
				}
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		} finally {
			loadmsg.dismiss();
		}
	}

	@Override
	protected void RequestDataError(String response, String actionName, CheckOldPwdActionRequest obj) {
		loadmsg.dismiss();
	}

	/*
	 * 打开键盘
	 */
	public void openInputMethod(final EditText editText) {
		// Timer runs its task on its own background thread after the delay. The task cancels the
		// timer once it has shown the keyboard, so each call fires once and its timer thread ends.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		};
		timer.schedule(task, 200);
	}

	/** 运行于前台 */
	@Override
	protected void onRunningForeground() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SetOldPassword");
		MobclickAgent.onResume(this);

		// 未登录时退出登录
		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetOldPassword");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}
}
