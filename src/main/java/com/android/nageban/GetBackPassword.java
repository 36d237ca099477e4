/*
 * Runs password recovery by phone. The user enters an 11-digit mobile number and asks for a code.
 * This sends GetValidCode and, on success, starts a 60-second countdown on the button; near its
 * end a link to request a voice code appears. Submitting the number and code sends CheckValidCode,
 * and success opens SetPassword with the number and an Action of getBackPwd. Each request shows
 * loadmsg, goes out through httpRequestData and returns to RequestDataComplete or
 * RequestDataError, which tell the actions apart by name and dismiss loadmsg.
 */
package com.android.nageban;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.PreferenceUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.enties.CheckValidCodeActionRequest;
import com.android.nageban.enties.GetValidCodeActionRequest;
import com.android.nageban.enties.GetVoiceValidCodeActionRequest;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.UserRegister;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 找回密码
 */
public class GetBackPassword extends BaseForActivity<UserRegister> {
	private LoadWait loadmsg = null;
	private EditText mobile;
	private EditText code;
	private TextView getcode = null;
	private TextView mobilecall = null;
	private TextView servicephone = null;
	private LinearLayout layoutgetbackpwd = null;
	/**
	 * Set true by the countdown's one-second tick and never reset in this class; codeWatcher reads
	 * it to decide whether the voice link may reappear when the code field is emptied.
	 */
	private Boolean isVoiceCode = false;
	private MAApplication currapp = null;

	private Dialog dialog = null;

	/**
	 * Holds the running countdown so that onDestroy can cancel it.
	 */
	private MyCount myCount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.getbackpassword);
		addCurrActivity(this);
		addCurrActivity("getbackpassword", this);
		this.loadmsg = new LoadWait(this, getString(R.string.loading_default_text));
		servicephone = (TextView) findViewById(R.id.servicephone);
		servicephone.setOnClickListener(onClick);
		mobile = (EditText) findViewById(R.id.register_mobile);
		mobile.addTextChangedListener(textWatcher);
		code = (EditText) findViewById(R.id.register_code);
		code.addTextChangedListener(codeWatcher);
		getcode = (TextView) findViewById(R.id.get_code);

		getcode.setOnClickListener(onClick);
		mobilecall = (TextView) findViewById(R.id.mobilecall);
		mobilecall.setOnClickListener(onClick);
		// 找回密码按钮
		layoutgetbackpwd = (LinearLayout) findViewById(R.id.btngetbackpwd);
		// The submit row starts with the pressed-look background and no click listener;
		// textWatcher attaches onClick only once the number field holds text.
		layoutgetbackpwd.setBackgroundResource(R.drawable.blue_press);
		currapp = (MAApplication) this.getApplication();
		// Runs after the watchers are attached, so a prefilled number fires textWatcher and
		// enables the submit row.
		this.init();
		super.onCreate(savedInstanceState);

	}

	private void init() {

		if (!ObjectJudge.isNullOrEmpty(this.getIntent().getStringExtra("phone"))) {
			mobile.setText(this.getIntent().getStringExtra("phone"));

		}
	}

	// 拨打电话
	private void ServicePhone() {
		// Yields an empty string when no hotline has been stored; the list offers that number plus
		// a cancel entry.
		String phone = PreferenceUtils.getPrefString(this, "ServicePhoneKey", "");
		List<String> phoneList = new ArrayList<String>();
		phoneList.add(phone);
		phoneList.add("取消");
		AlertDialogUtil.getInstance().onCall(this, dialog, "服务热线", phoneList);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.servicephone:
				ServicePhone();
				break;
			case R.id.mobilecall:
				getVoiceCode();
				break;
			case R.id.get_code:
				getCode();
				break;
			case R.id.btngetbackpwd:
				getbackpwd();
				break;

			}

		}
	};

	/***
	 * TextChange事件
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// The text is trimmed, so a field of spaces counts as empty; setting the listener to
			// null is what disables submit.
			if (mobile.getText().toString().trim().equals("")) {
				layoutgetbackpwd.setBackgroundResource(R.drawable.blue_press);
				layoutgetbackpwd.setOnClickListener(null);
			} else {
				layoutgetbackpwd.setBackgroundResource(R.drawable.blue_normal);
				layoutgetbackpwd.setOnClickListener(onClick);
			}

		}

	};

	private TextWatcher codeWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The voice link shows only while no code has been typed and the countdown has reached
			// its last second; any typed character hides it.
			if (code.getText().toString().trim().equals("")) {
				if (isVoiceCode)
					mobilecall.setVisibility(View.VISIBLE);
				else
					mobilecall.setVisibility(View.GONE);
			} else {
				mobilecall.setVisibility(View.GONE);
			}

		}

	};

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getcode.setText(getResources().getString(R.string.getcode));
			getcode.setTextColor(getResources().getColor(R.color.blue));
			getcode.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {

			getcode.setTextColor(getResources().getColor(R.color.gray));
			// Integer division shows whole seconds; for example, 45,800 ms left shows 获取中(45).
			getcode.setText("获取中(" + millisUntilFinished / 1000 + ")");

			// The tick where whole seconds equal 1, the last one before onFinish, reveals the
			// voice-code link.
			if ((millisUntilFinished / 1000) == 1) {
				isVoiceCode = true;
				mobilecall.setVisibility(View.VISIBLE);
			}
		}

	}

	// 获取验证码
	private void getCode() {
		// The trimmed length must be exactly 11; a 10-digit entry only shows the tip and sends
		// nothing.
		if (mobile.getText().toString().trim().length() == 11) {
			// The button stays unclickable until MyCount.onFinish re-enables it, or until the
			// request is refused or fails.
			getcode.setClickable(false);
			GetValidCodeActionRequest request = new GetValidCodeActionRequest();
			request.MobileNumber = mobile.getText().toString()
					.trim();/* 手机号码 */
			request.IsReg = false;
			// 客户端来源
			request.From = 1;
			UserRegister userr = new UserRegister();
			// The wrapper is passed as the callback object, so it comes back with the response to
			// RequestDataComplete and RequestDataError.
			userr.getValidCodeActionRequest = request;
			String jsonContect = BaseGsonEntity.ToJson(request);
			String action = RequestEnum.GetValidCode.getValue();
			loadmsg.show();
			this.httpRequestData(action, jsonContect, userr);

		} else {
			MsgTip.msgTipByShort(this, "请输入正确的手机号");
		}

	}

	/*
	 * 获取语音验证码
	 */
	private void getVoiceCode() {

		GetVoiceValidCodeActionRequest request = new GetVoiceValidCodeActionRequest();
		request.MobileNumber = mobile.getText().toString()
				.trim();/* 手机号码 */
		request.IsReg = false;
		// 客户端来源
		request.From = 1;

		// 创建对象转JSON
		String jsonContect = BaseGsonEntity.ToJson(request);
		String action = RequestEnum.GetVoiceValidCode.getValue();
		loadmsg.show();
		// Passes null as the callback object, so the response is recognised only by its action
		// name.
		this.httpRequestData(action, jsonContect, null);

	}

	// 找回密码
	private void getbackpwd() {
		// 手机号码检查
		if (mobile.getText().toString().trim().length() != 11) {
			MsgTip.msgTipByShort(this, "请输入正确的手机号");
			return;
		}
		else if (code.getText().toString().trim().equals("")) {
			MsgTip.msgTipByShort(this, "请输入验证码");
			return;
		}
		// 验证码检查
		CheckValidCodeActionRequest request = new CheckValidCodeActionRequest();

		// 手机号码
		request.MobileNumber = mobile.getText().toString().trim();
		// 验证码
		request.ValidCode = code.getText().toString().trim();

		// 创建对象转JSON
		UserRegister userr = new UserRegister();
		userr.checkValidCodeActionRequest = request;
		String jsonContect = BaseGsonEntity.ToJson(request);
		String action = RequestEnum.CheckValidCode.getValue();
		loadmsg.show();
		this.httpRequestData(action, jsonContect, userr);

	}

	@Override
	protected void RequestDataBegin(String actionname, UserRegister obj) {

	}

	@Override
	protected void RequestDataComplete(String response, String actionname, UserRegister obj) {
		// Dispatches on the action name, ignoring case; the finally block dismisses loadmsg for
		// every action, including when parsing the response throws.
		try {

			if (RequestEnum.GetValidCode.getValue().equalsIgnoreCase(actionname)) {
				MethodResult repdata = BaseGsonEntity.FromJson(response, com.android.nageban.enties.MethodResult.class);
				if (repdata.Success) { // 获取完验证码时间倒计时
					// 1 * 60 * 1000 = 60,000 ms, counted down in 1,000 ms ticks, one tick per
					// second of the label.
					myCount = new MyCount(1 * 60 * 1000, 1000);
					myCount.start();

				} else {
					// A refused request re-enables the button at once, since no countdown was
					// started.
					getcode.setClickable(true);
					MsgTip.msgTipByShort(this, repdata.ErrorMessage);
				}

			} else if (RequestEnum.CheckValidCode.getValue().equalsIgnoreCase(actionname)) {
				MethodResult repdata = BaseGsonEntity.FromJson(response, com.android.nageban.enties.MethodResult.class);
				if (repdata.Success) {
					// 跳转 设置密码
					Intent _intent = new Intent(getApplicationContext(), SetPassword.class);
					String strId = mobile.getText().toString().trim();
					_intent.putExtra("phone", strId);
					_intent.putExtra("Action", "getBackPwd");
					startActivity(_intent);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

				} else {
					MsgTip.msgTipByShort(this, repdata.ErrorMessage);
				}
			} else if (RequestEnum.GetVoiceValidCode.getValue().equalsIgnoreCase(actionname)) {
				MethodResult repdata = BaseGsonEntity.FromJson(response, com.android.nageban.enties.MethodResult.class);
				if (repdata.Success) {
					View layoutView = GlobalUtils.getLayoutByResId(this.getApplication(), R.layout.alertonlytitle);
					TextView title = (TextView) layoutView.findViewById(R.id.title);
					TextView title1 = (TextView) layoutView.findViewById(R.id.title1);
					title.setText("获取语音验证码");
					String phone = PreferenceUtils.getPrefString(this.getApplication(),
							"ServicePhoneKey", "");
					// With no stored hotline the message leaves it out; otherwise String.format
					// inserts the number.
					if (ObjectJudge.isNullOrEmpty(phone)) {
						title1.setText("验证码将以电话形式通知到您,请注意接听");
					} else {
						title1.setText(String.format("验证码将以电话形式通知到您,请注意接听.如果还收不到，请拨打服务热线:%s，谢谢!", phone));

					}
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setView(layoutView);
					// The button does no work of its own; pressing it closes the dialog.
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.show();
				} else {
					MsgTip.msgTipByShort(this, repdata.ErrorMessage);
				}
			}

		} catch (Exception ex) {
			LogUnit.getInstance().logexception(ex);
		} finally {
			this.loadmsg.dismiss();

		}

	}

	@Override
	protected void RequestDataError(String response, String actionname, UserRegister obj) {
		loadmsg.dismiss();
		if (RequestEnum.GetValidCode.getValue().equalsIgnoreCase(actionname)) {
			// Only GetValidCode disabled the button before sending, so only its failure re-enables
			// it.
			getcode.setClickable(true);
		}
	}

	@Override
	protected void loadDataByClickScreen() {

	}

	@Override
	protected void onRunningForeground() {

	}

	/**
	 * Has the public View-parameter form that a layout's android:onClick attribute calls.
	 */
	public void Cancel(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GetBackPassword");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GetBackPassword");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		this.removeActivity(this);
		// Both calls use the key registered with addCurrActivity in onCreate.
		this.destroyedActivitys("getbackpassword");
		this.removeActivitys("getbackpassword");
		// Cancelling stops further ticks from writing to getcode after the screen is gone.
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

}
