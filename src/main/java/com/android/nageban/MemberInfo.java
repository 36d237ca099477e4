/*
 * Shows one family member's name, rounded photo and role, taken from the launching Intent, and can
 * delete that member. The delete button appears only when the caller sets deletflg and the member
 * is not the family owner. Tapping it shows a wait dialog and sends a DeleteFamilyMember request
 * with the family code, the member id and the current user id. On success the screen returns
 * RESULT_OK with the member's UserID and finishes; on failure it shows the error. The wait dialog
 * is dismissed after a reply or an error.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.enties.DeleteFamilyMemberActionRequest;
import com.android.nageban.enties.FamilyMemberInfo;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public class MemberInfo extends BaseForActivity<DeleteFamilyMemberActionRequest>
{
	private MAApplication currapp = null;
	private DisplayImageOptions options = null;
	private LoadWait loadmsg = null;
	private ImageView photo = null;
	private TextView name = null;
	private TextView title=null;
	private TextView apply = null;
	private LinearLayout btndelete = null;
	/**
	 * Set by init from the memberInfo extra; the click listener and the success reply both read
	 * it.
	 */
	private FamilyMemberInfo family = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.memberinfo);
		addCurrActivity(this);
		currapp=(MAApplication)getApplication();
		loadmsg=new LoadWait(this,getString(R.string.loading_default_text));
		options = new DisplayImageOptions.Builder() 
				.showStubImage(R.drawable.ic_stub)          									//设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)  									//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.error)       											//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory()                       	 												//设置下载的图片是否缓存在内存中
				.cacheOnDisc() 								//设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(5))  								//是否设置为圆角，弧度为多少
				.build();				
		photo = (ImageView)findViewById(R.id.apply_photo);
		name = (TextView)findViewById(R.id.apply_name);
		title = (TextView)findViewById(R.id.applyname);
		apply = (TextView)findViewById(R.id.apply_manage);
		btndelete = (LinearLayout)findViewById(R.id.btndelete);
		// Runs after the views are found, because init writes into them.
		init();
		super.onCreate(savedInstanceState);
	}
	private void init(){
		Intent _intent=this.getIntent();
		if(_intent!=null){
			family=(FamilyMemberInfo)_intent.getSerializableExtra("memberInfo");
			// Defaults to false when the extra is absent, which keeps the delete button hidden.
			Boolean deletflg=_intent.getBooleanExtra("deletflg", false);
			name.setText(family.Name);
			title.setText(family.Name);
			ImageLoader.getInstance().displayImage(family.Photo, photo, options);
			if(family.IsFamilyOwner){
				apply.setText(R.string.familymanager);
			}else{
				apply.setText(R.string.familyMembers);
			}
			// Example: deletflg true for a non-owner shows the button; deletflg true for the
			// owner, or false for anyone, hides it.
			if(deletflg&&!family.IsFamilyOwner){
				btndelete.setVisibility(View.VISIBLE);
				btndelete.setOnClickListener(clickListener);
			}else{
				btndelete.setVisibility(View.GONE);
			}
		}
	}
	
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			DeleteFamilyMemberActionRequest request = new DeleteFamilyMemberActionRequest();
			request.FamilyCode = family.FamilyCode;
			request.MemberId = family.UserId;
			// UserId is the signed-in user sending the request; MemberId is the member to remove.
			request.UserId = currapp.FULR.UserInfo.ID;
			String json = BaseGsonEntity.ToJson(request);
			String action = RequestEnum.DeleteFamilyMember.getValue();
			loadmsg.show();
			httpRequestData(action, json, request);
		}
	};
	/**
	 * Public with a View parameter, the form of a layout click handler; it closes the screen
	 * without setting a result.
	 */
	public void back(View view){
		finish();
	}
	@Override
	protected void loadDataByClickScreen(){}
	@Override
	protected void onRunningForeground(){}
	@Override
	protected void onResume()
	{
		super.onResume();
		 // The analytics page start and resume here pair with the page end and pause in onPause.
		 MobclickAgent.onPageStart("MemberInfo"); 
		 MobclickAgent.onResume(this);
		 // A user id of 0 on resume logs the user out, the same check Main makes.
		 if(currapp.FULR.UserInfo.ID == 0){
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}
	
	@Override
	protected void onPause()
	{	
		super.onPause();
		MobclickAgent.onPageEnd("MemberInfo"); 
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		removeActivity(this);
	}
	@Override
	protected void RequestDataBegin(String actionName,DeleteFamilyMemberActionRequest obj){}
	@Override
	protected void RequestDataComplete(String response, String actionName,DeleteFamilyMemberActionRequest obj)
	{
		try
		{
			// Other action names are ignored, but the finally block still dismisses the wait
			// dialog.
			if (RequestEnum.DeleteFamilyMember.getValue().equalsIgnoreCase(actionName))
			{
				MethodResult result = BaseGsonEntity.FromJson(response, MethodResult.class);
				if (result.Success)
				{
					Intent _intent=new Intent();
					// The caller receives the removed member's id under the key UserID.
					_intent.putExtra("UserID", family.UserId);
					setResult(RESULT_OK, _intent);
					finish();
				}
				else
				{
					MsgTip.msgTipByShort(this, result.ErrorMessage);
				}
			}
		}
		catch (Exception ex)
		{
			LogUnit.getInstance().logexception(ex);
		}
		finally
		{
			loadmsg.dismiss();
		}
	}
	@Override
	protected void RequestDataError(String response, String actionName,DeleteFamilyMemberActionRequest obj){loadmsg.dismiss();}
}
