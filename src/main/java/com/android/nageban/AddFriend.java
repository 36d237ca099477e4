/*
 * Lets the user find a parent by mobile number, list parents from the same classes, or open the
 * organisation search. The two lookups go out through httpRequestData. RequestDataComplete tells
 * them apart by action name and starts Friend or SameClassParentsList with a JSON extra. The
 * LoadWait dialog made in init is shown when a request begins and dismissed on completion or
 * error. The activity registers itself in onCreate and unregisters in onDestroy under the name
 * "AddFriend".
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.nageban.enties.QuerySameClassParentsActionReuqest;
import com.android.nageban.enties.QuerySameClassParentsMethodResult;
import com.android.nageban.enties.QueryUserInfoActionRequest;
import com.android.nageban.enties.QueryUserInfoMethodResult;
import com.android.nageban.enums.FriendSourceEnum;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.FriendInitData;
import com.android.nageban.passparam.enties.QSCPInitData;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

/******************************************************************************
 * 加朋友                                                                     *
 ******************************************************************************/
public class AddFriend extends BaseForActivity<Object>
{
	/**返回按钮*/
	private ImageView backbtnib=null;
	/**搜索班级付*/
	private RelativeLayout findsameclassfamilyll=null;
	/**搜索组织*/
	private RelativeLayout findorgll=null;
	/**搜索*/
	private Button searchfriendbtn=null;
	/**手机号码*/
	private EditText phonenumbersearchet=null;
	/**当前APP*/
	private MAApplication currapp=null;
	/**加载等待框   */
	private LoadWait loadmsg=null;
	/**初始化*/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout has to be set before init, because init looks up its views with findViewById.
		setContentView(R.layout.addfriend);
		addCurrActivity(this);
		// The name "AddFriend" here must match the one passed to destroyedActivitys and
		// removeActivitys in onDestroy.
		addCurrActivity("AddFriend",this);
		init();
		super.onCreate(savedInstanceState);
	}
	  /**加载数据  通过点击屏幕  */
	@Override
	protected void loadDataByClickScreen() {}
	@Override
	protected void onRunningForeground() { }
	/**设置页面Layout控件   */
	private void init()
	{
		// Any exception in setup is only logged, so fields set after the failing step stay null.
		// That is why loadmsg is null-checked wherever it is used.
		try
		{
			backbtnib=(ImageView)findViewById(R.id.backbtnib);
			backbtnib.setOnClickListener(clickevent);
			findsameclassfamilyll=(RelativeLayout)findViewById(R.id.findsameclassfamilyll);
			findsameclassfamilyll.setOnClickListener(clickevent);
			findorgll=(RelativeLayout)findViewById(R.id.findorgll);
			findorgll.setOnClickListener(clickevent);
			searchfriendbtn=(Button)findViewById(R.id.searchfriendbtn);
			searchfriendbtn.setOnClickListener(clickevent);
			phonenumbersearchet=(EditText)findViewById(R.id.phonenumbersearchet);

			// currapp is read in the click handlers and in onResume for the current user's ID.
			currapp=(MAApplication)getApplication();
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			// The same dialog instance is reused for both lookups.
			loadmsg=new LoadWait(this,getString(R.string.finding));
		}
		catch(Exception ex)
		{
			LogUnit.getInstance().logexception(ex);
		}
	}
	/**按钮点击事件*/
	private View.OnClickListener clickevent=new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{
			switch(v.getId()){
				case R.id.backbtnib:
					finish();
					break;
				case R.id.searchfriendbtn://搜索好友
				{
					QueryUserInfoActionRequest requestentity=new QueryUserInfoActionRequest();
					requestentity.UserId=currapp.FULR.UserInfo.ID;
					// The number is only trimmed. An empty field is still sent as an empty Mobile
					// value.
					requestentity.Mobile=phonenumbersearchet.getText().toString().trim();
					String quijson=BaseGsonEntity.ToJson(requestentity);
					String action=RequestEnum.QueryUserInfo.getValue();
					// RequestDataComplete compares actionName against the same RequestEnum values,
					// so the action passed here picks the branch that handles the response.
					httpRequestData(action,quijson,requestentity);
					break;
				}

				case R.id.findsameclassfamilyll://找同班家长
				{
					QuerySameClassParentsActionReuqest requestentity=new QuerySameClassParentsActionReuqest();
					requestentity.UserId=currapp.FULR.UserInfo.ID;
					String qscpjson=BaseGsonEntity.ToJson(requestentity);
					String action=RequestEnum.QuerySameClassParents.getValue();
					httpRequestData(action,qscpjson,requestentity);
					break;
				}
				case R.id.findorgll://找组织
				{
					// Opening the organisation search makes no request, so no wait dialog is
					// shown.
					Intent _intent=new Intent(AddFriend.this,NGBSearch.class);
					startActivity(_intent);
					break;
				}
				default:
					break;
			}
		}
	};
	@Override
	protected void RequestDataBegin(String actionName, Object requestentity)
	{
		if(null!=loadmsg)
		{
			loadmsg.show();
		}
	}
	@Override
	protected void RequestDataComplete(String response,String actionName, Object requestentity)
	{
		try
		{
		    //查询用户资料
			if(TextUtils.equals(actionName,RequestEnum.QueryUserInfo.getValue()))
			{
				// If the parsed result or its UserInfo or FirendRef is null, the
				// NullPointerException is caught below and only logged. The finally block still
				// closes the dialog.
				QueryUserInfoMethodResult entity=BaseGsonEntity.FromJson(response,QueryUserInfoMethodResult.class);
				if(entity.Success)
				{
					//初始数据
					FriendInitData fid=new FriendInitData();
					fid.jid=entity.UserInfo.JID;
					fid.Name=entity.UserInfo.Name;
					fid.LoginName=entity.UserInfo.LoginName;
					fid.Photo=entity.UserInfo.Photo;
					fid.Mobile =entity.UserInfo.Mobile ;
					// The friend-relation fields Sub, Ask and Recv come from FirendRef, not
					// UserInfo, and are passed to Friend unchanged.
					fid.Sub= entity.FirendRef.Sub;
					fid.id= entity.UserInfo.ID;
					fid.UserType = entity.UserInfo.UserType;
					fid.OrgName = entity.UserInfo.OrgName;
					fid.FSE=FriendSourceEnum.SearchResult;
					fid.Ask= entity.FirendRef.Ask;
					fid.Recv=entity.FirendRef.Recv;
					Intent _intent=new Intent();
					// Friend has to read the extra with this exact key string. Changing it here
					// alone would break that screen.
					_intent.putExtra("233a1c4408004f60a0c2f8fd6ae595f9", BaseGsonEntity.ToJson(fid));
					_intent.setClass(AddFriend.this,Friend.class);
					startActivity(_intent);
					// The zoom transition is set right after startActivity so it applies to this
					// launch.
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
				else
				{
					MsgTip.msgTipByLong(AddFriend.this,entity.ErrorMessage);
				}
			}
			//根据班级获取家长
			else if(TextUtils.equals(actionName,RequestEnum.QuerySameClassParents.getValue()))
			{
				QuerySameClassParentsMethodResult entity=BaseGsonEntity.FromJson(response, QuerySameClassParentsMethodResult.class);
				if(entity.Success)
				{
					QSCPInitData qscpid=new QSCPInitData();
					qscpid.Classes=entity.Classes;					
					String qscpidjson=BaseGsonEntity.ToJson(qscpid);
					Intent _intent=new Intent();
					// This key must also match the one SameClassParentsList reads.
					_intent.putExtra("af38d579bc714ed380968eb999bcf779", qscpidjson);
					_intent.setClass(AddFriend.this,SameClassParentsList.class);
					startActivity(_intent);
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
				else
				{
					MsgTip.msgTipByLong(AddFriend.this,entity.ErrorMessage);
				}
			}			
		}
		catch(Exception ex)
		{
			LogUnit.getInstance().logexception(ex);
		}
		finally
		{
			// Dismissing in finally closes the dialog after success, after a failure result, after
			// a parse exception, and for an unrecognised action name.
			if(null!=loadmsg)
			{
				loadmsg.dismiss();
			}
		}
	}
	//远程请求错误调用方法
	@Override
    protected void RequestDataError(String response,String actionName, Object requestentity)
    {    	
    	// Only the dialog is closed. The user sees no error message for a failed request.
    	if(null!=loadmsg)
		{
			loadmsg.dismiss();
		}
    }
	/**
	 * 当这个activity重画之前调用
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Page statistics are recorded under "AddFriend". The onPageEnd call in onPause must
		// use the same name.
		MobclickAgent.onPageStart("AddFriend"); //统计页面
		MobclickAgent.onResume(this);
		// A user ID of 0 is treated as not logged in, so resuming this screen without a user
		// triggers a logout.
		if(currapp.FULR.UserInfo.ID==0)
		{
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
		}
	}
	/**
	 * 离开页面
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("AddFriend");
		MobclickAgent.onPause(this);
	}
	/**
	 * 销毁方法
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		removeActivity(this);
		// Both name-based calls use "AddFriend", matching the registration made in onCreate.
		destroyedActivitys("AddFriend");
		removeActivitys("AddFriend");
	}
}
