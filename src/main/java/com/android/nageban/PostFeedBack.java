/*
 * Lets the user type feedback text about an org area, whose id comes from the launching intent,
 * and submit it to the server. A text watcher switches the save button's background depending on
 * whether the text box is empty. save builds the request from the text, the org area id and the
 * current user id, and sends it through the base class's httpRequestData. The base class's
 * completion callback then shows either a thank-you toast, followed by closing the screen, or the
 * server's error message. onResume logs the user out when the user ID is 0.
 */
package com.android.nageban;

import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.PostFeedbackForOrgAreaActionRequest;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

public class PostFeedBack extends
		BaseForActivity<PostFeedbackForOrgAreaActionRequest>
{
	private MAApplication currapp = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addCurrActivity(this);

		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.postfeedback);

		cancel = (ImageView) findViewById(R.id.cancel);
		cancel.setOnClickListener(eventclick);

		content = (EditText) findViewById(R.id.content);
		content.addTextChangedListener(mTextWatcher);

		save = (LinearLayout) findViewById(R.id.save);
		save.setOnClickListener(eventclick);

		// Must be assigned before onResume and save, which both read the current user from it.
		currapp = (MAApplication) getApplication();

		init();
	}

	private void init()
	{
		Bundle _bundle = this.getIntent().getExtras();
		// Without extras OrgAreaId stays 0, and getInt also yields 0 when the key is absent.
		if (_bundle != null)
			OrgAreaId = _bundle.getInt("b37f9826afd3dc12c38259d5c964392e");
	}

	LinearLayout save = null;
	ImageView cancel = null;
	EditText content = null;
	private int OrgAreaId = 0;

	View.OnClickListener eventclick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.save:
				save();
				break;
			case R.id.cancel:
				PostFeedBack.this.finish();
				break;
			}
		}
	};

	TextWatcher mTextWatcher = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			// Compares the Editable's characters with "": typing "a" sets the blue drawable, and
			// deleting it again restores the silver one.
			if (TextUtils.equals(content.getText(), ""))
				save.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.silver_color_two_press));
			else
				save.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bright_blue_style));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}
	};

	private void save()
	{
		// When the text box is empty, pressing save does nothing and sends no request.
		if (TextUtils.equals(content.getText().toString(), ""))
		{

		} else
		{
			if (TextUtils.equals(content.getText().toString(), ""))
				MsgTip.msgTipByLong(this, "请填写报错内容");
			else
			{
				PostFeedbackForOrgAreaActionRequest request = new PostFeedbackForOrgAreaActionRequest();
				// The text is trimmed before it is sent.
				request.Content = content.getText().toString().trim();
				request.OrgAreaId = this.OrgAreaId;
				request.UserId = currapp.FULR.UserInfo.ID;

				String json = BaseGsonEntity.ToJson(request);
				String action = RequestEnum.PostFeedbackForOrgArea.getValue();
				// A null request entity is passed, so the callbacks for this request receive null
				// as obj.
				httpRequestData(action, json, null);
			}
		}
	}

	@Override
	protected void RequestDataBegin(String actionName,
			PostFeedbackForOrgAreaActionRequest obj)
	{

	}

	@Override
	protected void RequestDataComplete(String response, String actionName,
			PostFeedbackForOrgAreaActionRequest obj)
	{
		try
		{
			// Only completions for the PostFeedbackForOrgArea action are handled here.
			if (TextUtils.equals(actionName,
					RequestEnum.PostFeedbackForOrgArea.getValue()))
			{
				MethodResult result = BaseGsonEntity.FromJson(response,
						MethodResult.class);
				// On success a short toast is shown and the screen closes; on failure a long toast
				// shows the server's ErrorMessage and the screen stays open so the user can retry.
				if (result.Success)
				{
					MsgTip.msgTipByShort(this, "感谢您的提交.");
					finish();
				} else
					MsgTip.msgTipByLong(this, result.ErrorMessage);
			}
		} catch (Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}

	@Override
	protected void RequestDataError(String response, String actionName,
			PostFeedbackForOrgAreaActionRequest obj)
	{

	}

	@Override
	protected void onRunningForeground()
	{

	}

	@Override
	protected void loadDataByClickScreen()
	{

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("PostFeedBack");
		MobclickAgent.onResume(this);
		
		// A user ID of 0 is treated as not logged in and triggers logout on every resume.
		if(currapp.FULR.UserInfo.ID == 0)
		{
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("PostFeedBack");
		MobclickAgent.onPause(this);
	}
	
}
