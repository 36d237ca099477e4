/*
 * Offers three family actions from one screen: changing the manager, adding a member and
 * dissolving the family. The member list and family code arrive as intent extras and are forwarded
 * to ChangeFamilyManager and NewFamilyMember, both started for a result. A RESULT_OK reply marks
 * the screen edited, notifies MyFamily and closes this screen. Dissolving asks for confirmation,
 * then sends a DissolveFamily request through the base class; on success it clears HasFamily and
 * opens MyFamily. A dot marks pending member applications, based on the current user's
 * HasNewApplyMember flag.
 */
package com.android.nageban;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.slcore.BaseForActivity;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.nageban.enties.DissolveFamilyActionRequest;
import com.android.nageban.enties.FamilyMemberInfo;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FamilyManage extends BaseForActivity<DissolveFamilyActionRequest>
{
	/**
	 * Message code that _handler turns into hiding the new-applicant dot.
	 */
	private static final int NewFamilyMember = 1;
	private ArrayList<FamilyMemberInfo> FamilyMembers ;				// 家庭成员
	private RelativeLayout changemanager ;
	private RelativeLayout newmember ;
	private LinearLayout dissolvefamily ;
	private MAApplication currapp = null;
	private LoadWait loadmsg = null;
	private Dialog dialog = null ;
	private LinearLayout dotiv = null ;
	/**
	 * Set once a child screen returns RESULT_OK; back navigation then reports RESULT_OK to this
	 * screen's caller through revert.
	 */
	private boolean isEdit = false ;
	private String FamilyCode  = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.familymanage);
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();
		loadmsg = new LoadWait(this,getString(R.string.loading_default_text));
		changemanager = (RelativeLayout)findViewById(R.id.change_manager );
		changemanager.setOnClickListener(onclick);
		newmember = (RelativeLayout)findViewById(R.id.newmember );
		newmember.setOnClickListener(onclick);
		dissolvefamily = (LinearLayout)findViewById(R.id.dissolvefamily);
		dissolvefamily.setOnClickListener(onclick);
		dotiv = (LinearLayout)findViewById(R.id.dotiv);	
		init();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 页面的初始化
	 */
	@SuppressWarnings("unchecked")
	private void init()
	{
		Intent _intent = getIntent();
		// Without the familymembers extra, FamilyMembers stays null and FamilyCode stays "", and
		// those values are passed on unchanged to the child screens.
		if(_intent.getSerializableExtra("familymembers") != null )
		{
			FamilyMembers = (ArrayList<FamilyMemberInfo>) (_intent.getSerializableExtra("familymembers"));
			FamilyCode =_intent.getStringExtra("familycode");
		}
		if(currapp.FULR.UserInfo.HasNewApplyMember)
		{
			dotiv.setVisibility(View.VISIBLE);
		}else
		{
			dotiv.setVisibility(View.GONE);
		}
	}
	
	private void changemanager()
	{
		Intent _intent = new Intent();
		Bundle _bundle = new Bundle();
		_bundle.putSerializable("familymembers",FamilyMembers);
		_bundle.putString("familycode",FamilyCode);
		_intent.setClass(getApplicationContext(), ChangeFamilyManager.class);
		_intent.putExtras(_bundle);
		// Both child screens use request code 1; onActivityResult ignores the code and reacts to
		// RESULT_OK alone.
		startActivityForResult(_intent, 1);
	}
	
	private void newMember()
	{
		Intent _intent = new Intent();
		_intent.putExtra("familycode", FamilyCode);
		_intent.setClass(getApplicationContext(), NewFamilyMember.class);
		startActivityForResult(_intent, 1);
	}
	
	private void dissolvefamily()
	{
		// Cancel has no listener and only closes the dialog. Confirm shows loadmsg and sends the
		// request, and loadmsg is dismissed in RequestDataComplete's finally block or in
		// RequestDataError.
		dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("确定要解散家庭吗?")
		.setNeutralButton("取消", null)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				DissolveFamilyActionRequest request = new DissolveFamilyActionRequest();
				request.FamilyCode = FamilyCode;
				request.UserId = currapp.FULR.UserInfo.ID;
				String json = BaseGsonEntity.ToJson(request);
				String action = RequestEnum.DissolveFamily.getValue();
				loadmsg.show();
				httpRequestData(action, json, request);
			}
		}).create();
		dialog.show();
		AlertDialogUtil.getInstance().dialogTitleLineColor(dialog);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// On RESULT_OK, data must not be null. The dot is hidden unless the child reports new
		// applicants, the flag is forwarded to MyFamily with REFRESH_MY_FAMILY, and this screen closes.
		if (resultCode == RESULT_OK)
		{
			isEdit = true ;
			boolean HasNewApplyMember = data.getBooleanExtra("0f3854f44b10ee924cc9a5e2cc6907bf", false);
			if(! HasNewApplyMember){
				_handler.sendEmptyMessage(NewFamilyMember);
			}
			sendMessage(ActivityKeys.MyFamily.getValue(), MessageWhat.REFRESH_MY_FAMILY, HasNewApplyMember);
			finish();
		}
	}
	
	private Handler _handler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case NewFamilyMember:
					dotiv.setVisibility(View.GONE);
					break;
			}
		}
	};
	
	View.OnClickListener onclick = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View view)
		{
			switch(view.getId())
			{
				case R.id.change_manager:
					changemanager();
					break;
				case R.id.newmember:
					newMember();
					break;
				case R.id.dissolvefamily:
					dissolvefamily();
					break;
			}
		}
	};
	
	/**
	 * Sets RESULT_OK only when a child screen reported a change, then closes.
	 */
	public void back(View v)
	{
		if(isEdit)
		{
			revert();
		}
		this.finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) {
		// Same handling as back(); the key event is still passed to super.onKeyDown after finish.
		case KeyEvent.KEYCODE_BACK:    //监控/拦截                            
			if(isEdit)
			{
				revert();
			}
			this.finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The caller receives RESULT_OK with an empty intent, so no extras come back.
	 */
	private void revert()
	{
		Intent _intent = new Intent();
		setResult(RESULT_OK, _intent);
	}

	@Override
	protected void loadDataByClickScreen()
	{
		
	}

	@Override
	protected void onRunningForeground()
	{
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("FamilyManage"); 
		MobclickAgent.onResume(this);
		if(currapp.FULR.UserInfo.ID == 0)
		{
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
		}	
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("FamilyManage");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// On teardown the dialog is dismissed only if it is still showing.
		if(dialog != null)
		{
			if(dialog.isShowing())
			{
				dialog.dismiss();
				dialog = null ;
			}
		}
		removeActivity(this);
	}
	
	
	@Override
	protected void RequestDataBegin(String actionName,
			DissolveFamilyActionRequest obj)
	{
		
	}

	@Override
	protected void RequestDataComplete(String response, String actionName,
			DissolveFamilyActionRequest obj)
	{
		try
		{
			// Only the DissolveFamily action is handled; any other response just closes the wait
			// dialog in finally.
			if(RequestEnum.DissolveFamily.getValue().equalsIgnoreCase(actionName))
			{
				// A parse failure or null result throws inside the try, is logged, and the wait
				// dialog still closes through finally.
				MethodResult result = BaseGsonEntity.FromJson(response, MethodResult.class);
				if (result.Success)
				{
					// HasFamily is cleared on the shared application object, so screens reading it
					// see the family gone before MyFamily opens.
					currapp.FULR.UserInfo.HasFamily = false;
					Intent _intent = new Intent(getApplication(), MyFamily.class);
					startActivity(_intent);
					FamilyManage.this.finish();
				}
				else
				{
					MsgTip.msgTipByShort(FamilyManage.this,result.ErrorMessage );
				}
			}
		}
		catch (Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}finally
		{
			loadmsg.dismiss();
		}
	}

	@Override
	protected void RequestDataError(String response, String actionName,
			DissolveFamilyActionRequest obj)
	{
		loadmsg.dismiss();
	}

}
