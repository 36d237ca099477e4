/*
 * Runs the sign-up screen, where a mobile number is checked by code before a password is set. A
 * tap on get-code sends a text-code request for an 11-character number, and disables the button. A
 * successful reply starts a 60-second countdown that reveals the voice-code link near its end. The
 * register button sends the number and code for checking, and a successful check opens SetPassword
 * with the number and invite code. All replies come back through RequestDataComplete or
 * RequestDataError, keyed by action name, and both close the shared loading dialog.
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
import com.android.nageban.enties.RegisterResult;
import com.android.nageban.enties.UserRegister;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册
 *
 */
public class Register extends BaseForActivity<Object> {

    /**
     * Voice-code link: shown once the countdown reaches its last second, and hidden by codeWatcher
     * while a code is typed.
     */
    private TextView cancel;// 取消
    private TextView mobilecall;// 语音验证码
    private TextView servicephone;// 服务热线

    private TextView protocol;// 协议

    private EditText mobile;// 手机号码
    private EditText code;// 验证码
    private EditText invite;// 邀请码

    private TextView getcode;// 获取验证码
    private LinearLayout layoutregister;// 注册

    /**
     * Loading dialog shown before each request; RequestDataComplete's finally block and
     * RequestDataError are the places that dismiss it.
     */
    private LoadWait loadmsg = null;
    /**
     * Set by MyCount.onTick near the end of the first countdown and never cleared, so codeWatcher
     * keeps offering the voice-code link afterwards whenever the code field is empty.
     */
    private Boolean isVoiceCode = false;

    private Dialog dialog = null;// 警告信息对话框框

    /**
     * Countdown started by a successful GetValidCode reply; kept so onDestroy can cancel it before
     * its callbacks touch views.
     */
    private MyCount mc = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.register);
        addCurrActivity(this);

        // Registers this screen under the key "register", which onDestroy passes to
        // destroyedActivitys and removeActivitys.
        addCurrActivity("register", this);

        loadmsg = new LoadWait(this, getString(R.string.loading_default_text));

        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(onClick);

        mobilecall = (TextView) findViewById(R.id.mobilecall);
        mobilecall.setOnClickListener(onClick);

        servicephone = (TextView) findViewById(R.id.servicephone);
        servicephone.setOnClickListener(onClick);

        protocol = (TextView) findViewById(R.id.protocol);
        protocol.setOnClickListener(onClick);

        mobile = (EditText) findViewById(R.id.register_mobile);
        mobile.addTextChangedListener(textWatcher);

        code = (EditText) findViewById(R.id.register_code);
        code.addTextChangedListener(codeWatcher);

        invite = (EditText) findViewById(R.id.invite);

        getcode = (TextView) findViewById(R.id.get_code);
        getcode.setOnClickListener(onClick);

        layoutregister = (LinearLayout) findViewById(R.id.btnregister);
        // Starts in the pressed look with no click listener, so register cannot be tapped until
        // textWatcher sees a non-empty mobile number.
        layoutregister.setBackgroundResource(R.drawable.blue_press);

        destroyedActivitys("login");

        super.onCreate(savedInstanceState);
    }

    /**
     * Shared by every clickable view here; textWatcher also attaches and detaches it on the
     * register button, which is why R.id.btnregister is among the cases.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    Cancel();
                    break;
                case R.id.servicephone:
                    ServicePhone();
                    break;
                case R.id.mobilecall:
                    getVoiceCode();
                    break;
                case R.id.get_code:
                    getCode();
                    break;
                case R.id.protocol:
                    Protocol();
                    break;
                case R.id.btnregister:
                    register();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Only the trimmed length is checked, so any 11 characters pass, while "1380013800" (10) shows
     * a tip and sends nothing.
     */
    private void getCode() {
        if (mobile.getText().toString().trim().length() != 11) {
            MsgTip.msgTipByShort(this, "请输入正确的手机号");
            return;
        }

        // Stays unclickable until MyCount.onFinish runs, or until the request is refused or fails.
        getcode.setClickable(false);

        GetValidCodeActionRequest getValidCodeActionRequest = new GetValidCodeActionRequest();
        getValidCodeActionRequest.MobileNumber = mobile.getText().toString().trim();
        // Flags the request as part of registration, and the same fields are set for the
        // voice-code request.
        getValidCodeActionRequest.IsReg = true;
        getValidCodeActionRequest.From = 1;

        UserRegister userRegister = new UserRegister();
        // The wrapper travels as the request's object argument and is handed back to the
        // completion callbacks, which here read only the action name and JSON.
        userRegister.getValidCodeActionRequest = getValidCodeActionRequest;

        String jsonData = BaseGsonEntity.ToJson(getValidCodeActionRequest);
        String actionName = RequestEnum.GetValidCode.getValue();
        loadmsg.show();

        httpRequestData(actionName, jsonData, userRegister);
    }

    /**
     * No length check here; the link is only visible after a text-code countdown, so the number
     * has normally passed getCode's check already.
     */
    private void getVoiceCode() {

        GetVoiceValidCodeActionRequest getValidCodeActionRequest = new GetVoiceValidCodeActionRequest();
        getValidCodeActionRequest.MobileNumber = mobile.getText().toString().trim();
        getValidCodeActionRequest.IsReg = true;
        getValidCodeActionRequest.From = 1;

        String jsonData = BaseGsonEntity.ToJson(getValidCodeActionRequest);
        String actionName = RequestEnum.GetVoiceValidCode.getValue();
        loadmsg.show();

        // No wrapper object is passed; the reply is handled by the GetVoiceValidCode branch of
        // RequestDataComplete.
        httpRequestData(actionName, jsonData, null);
    }


    /**
     * Checks the code only; on success RequestDataComplete moves on to SetPassword rather than
     * creating the account here.
     */
    private void register() {

        if (mobile.getText().toString().trim().length() != 11) {
            MsgTip.msgTipByShort(this, "请输入正确的手机号");
            return;
        }

        // Blank or whitespace-only codes are refused before any request is made.
        if (code.getText().toString().trim().equals("")) {
            MsgTip.msgTipByShort(this, "请输入验证码");
            return;
        }

        CheckValidCodeActionRequest checkValidCodeActionRequest = new CheckValidCodeActionRequest();
        checkValidCodeActionRequest.MobileNumber = mobile.getText().toString().trim();
        checkValidCodeActionRequest.ValidCode = code.getText().toString().trim();

        UserRegister userRegister = new UserRegister();
        userRegister.checkValidCodeActionRequest = checkValidCodeActionRequest;

        String jsonData = BaseGsonEntity.ToJson(checkValidCodeActionRequest);
        String actionName = RequestEnum.CheckValidCode.getValue();

        loadmsg.show();

        httpRequestData(actionName, jsonData, userRegister);

    }

    private void ServicePhone() {
        // Falls back to an empty string when no hotline is stored, and the dialog then lists an
        // empty entry above the cancel option.
        String phone = PreferenceUtils.getPrefString(this, "ServicePhoneKey", "");

        List<String> data = new ArrayList<String>();
        data.add(phone);
        data.add("取消");
        AlertDialogUtil.getInstance().onCall(this, dialog, "服务热线", data);
    }

    private void Protocol() {
        Intent _intent = new Intent();
        // The target URL comes from the stored "ProtocolUrlForNGB" preference, empty if not
        // stored.
        _intent.putExtra("39d25b1ebecd4b51a5e7e2a88470fbed",
                PreferenceUtils.getPrefString(this, "ProtocolUrlForNGB", ""));
        _intent.putExtra("DetailTitleKey", getString(R.string.protocol));
        _intent.setClass(this, DetailIntroduce.class);
        startActivity(_intent);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    @Override
    protected void loadDataByClickScreen() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Register"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Register"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);

    }

    private void Cancel() {
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void RequestDataBegin(String actionName, Object object) {

    }

    /**
     * Each branch parses the reply with Gson into a result type and shows the server's
     * ErrorMessage on failure; a parse error or null result is caught and logged.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void RequestDataComplete(String jsonData, String actionName, Object object) {
        try {
            if (RequestEnum.GetValidCode.getValue().equalsIgnoreCase(actionName)) {
                MethodResult methodResult = BaseGsonEntity.FromJson(jsonData, MethodResult.class);
                // On success the button stays disabled, and only MyCount.onFinish re-enables it;
                // on failure it is re-enabled at once so the user can retry.
                if (methodResult.Success) {
                    // 60000 ms with 1000 ms ticks, so the label counts down from about 59 to 1
                    // before onFinish restores it.
                    mc = new MyCount(60000, 1000);
                    mc.start();
                } else {
                    getcode.setClickable(true);
                    MsgTip.msgTipByShort(this, methodResult.ErrorMessage);
                }
            } else if (RequestEnum.CheckValidCode.getValue().equalsIgnoreCase(actionName)) {
                MethodResult methodResult = BaseGsonEntity.FromJson(jsonData, MethodResult.class);
                if (methodResult.Success) {
                    // The trimmed phone and invite code are read from the fields at reply time, so
                    // edits made while the request was pending are what get passed on.
                    Intent intent = new Intent(getApplicationContext(), SetPassword.class);
                    intent.putExtra("Action", "setBasePwd");
                    intent.putExtra("phone", mobile.getText().toString().trim());
                    intent.putExtra("invite", invite.getText().toString().trim());
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                } else {
                    MsgTip.msgTipByShort(this, methodResult.ErrorMessage);
                }
            } else if (RequestEnum.FamilyRegister.getValue().equalsIgnoreCase(actionName)) {
                RegisterResult registerResult = BaseGsonEntity.FromJson(jsonData, RegisterResult.class);
                if (!registerResult.Success) {
                    MsgTip.msgTipByShort(this, registerResult.ErrorMessage);
                }
            } else if (RequestEnum.GetVoiceValidCode.getValue().equalsIgnoreCase(actionName)) {
                MethodResult methodResult = BaseGsonEntity.FromJson(jsonData, MethodResult.class);
                if (methodResult.Success) {
                    View alertfail = GlobalUtils.getLayoutByResId(getApplication(), R.layout.alertonlytitle);

                    TextView title = ((TextView) alertfail.findViewById(R.id.title));
                    TextView title1 = ((TextView) alertfail.findViewById(R.id.title1));
                    title.setText("获取语音验证码");

                    String phone = PreferenceUtils.getPrefString(this, "ServicePhoneKey", "");
                    // Without a stored hotline the dialog gives only the "answer the call" notice;
                    // otherwise the number is appended for users who still receive no call.
                    if (ObjectJudge.isNullOrEmpty(phone)) {
                        title1.setText("验证码将以电话形式通知到您,请注意接听");
                    } else {
                        title1.setText(String.format("验证码将以电话形式通知到您,请注意接听.如果还收不到，请拨打服务热线:%s，谢谢!", phone));
                    }

                    AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
                    customBuilder.setView(alertfail);
                    customBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    customBuilder.show();
                } else {
                    MsgTip.msgTipByShort(this, methodResult.ErrorMessage);
                }
            } else if (RequestEnum.GetVoiceValidCode.getValue().equalsIgnoreCase(actionName)) {
                MethodResult methodResult = BaseGsonEntity.FromJson(jsonData, MethodResult.class);
                if (!methodResult.Success) {
                    MsgTip.msgTipByShort(this, methodResult.ErrorMessage);
                }
            }
        } catch (Exception e) {
            LogUnit.getInstance().logexception(e);
        } finally {
            loadmsg.dismiss();
        }
    }

    /**
     * Only the text-code request re-enables its button on error; other actions just close the
     * loading dialog.
     */
    @Override
    protected void RequestDataError(String jsonData, String actionName, Object object) {
        loadmsg.dismiss();
        if (RequestEnum.GetValidCode.getValue().equalsIgnoreCase(actionName)) {
            getcode.setClickable(true);
        }
    }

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
            getcode.setText("获取中(" + millisUntilFinished / 1000 + ")");

            // True only on the last tick, after about 59 seconds, so the voice-code link appears
            // just before the countdown finishes.
            if (millisUntilFinished / 1000 == 1) {
                isVoiceCode = true;
                mobilecall.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only emptiness is tested here; length is checked later in register.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (mobile.getText().toString().trim().equals("")) {
                layoutregister.setBackgroundResource(R.drawable.blue_press);
                layoutregister.setOnClickListener(null);

            } else {
                layoutregister.setBackgroundResource(R.drawable.blue_normal);
                layoutregister.setOnClickListener(onClick);
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (code.getText().toString().trim().equals("")) {
                // Once a countdown has reached its last second, clearing the code field brings the
                // voice-code link back; before that it stays hidden.
                if (isVoiceCode)
                    mobilecall.setVisibility(View.VISIBLE);
                else
                    mobilecall.setVisibility(View.GONE);

            } else {
                mobilecall.setVisibility(View.GONE);
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeActivity(this);

        destroyedActivitys("register");

        removeActivitys("register");

        // Cancelling stops pending onTick and onFinish calls that would otherwise update getcode
        // on a destroyed screen.
        if (mc != null) {
            mc.cancel();
            mc = null;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onRunningForeground() {

    }
}
