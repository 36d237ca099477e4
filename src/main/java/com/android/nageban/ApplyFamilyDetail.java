/*
 * Shows one family group's owner (photo and name) taken from the starting intent and, when the
 * intent's flag and the group's HasJoin state allow it, lets the signed-in user send a join
 * request. init fills the views and decides whether the button gets the click listener. The click
 * builds a JoinFamilyActionRequest and passes it to httpRequestData, whose reply arrives in
 * RequestDataComplete. A LoadWait dialog is shown before the request and dismissed on completion
 * or error. On success the screen returns RESULT_OK to its caller and closes itself two seconds
 * later.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseForActivity;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.enties.FindFamilyMethodResult;
import com.android.nageban.enties.JoinFamilyActionRequest;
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

/**
* @notes 描述：查看亲友申请详细情况并可申请成为亲友
* @Project:NageBan
*/

public class ApplyFamilyDetail extends BaseForActivity<JoinFamilyActionRequest> {
	//全局类 用来保存APP运行时的状态信息
	private MAApplication currapp = null;
	//数据加载类
	private LoadWait loadmsg = null;
	//头像显示配置
	private DisplayImageOptions options = null;
	
	/**
	 * Family record read from the "ApplyFamilyInfo" extra in init; its FamilyNumber identifies the
	 * group in the join request, and its OwnerName and Photo fill the header.
	 */
	private FindFamilyMethodResult family = null;
	
	private ImageView photo = null;
	
	private TextView name = null;
	
	private TextView title = null;
	
	private TextView apply = null;
	
	/**
	 * Layout that acts as the apply button; it gets clickevent only in the one branch of init that
	 * allows applying.
	 */
	private LinearLayout btnapply = null;
	
	/**
	 * Attached only when applying is allowed, so it runs with family already set by init.
	 */
	private View.OnClickListener clickevent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//封装提交方法参数
			JoinFamilyActionRequest request = new JoinFamilyActionRequest();
			// The request pairs the group's number with the signed-in user's ID.
			request.FamilyNumber = family.FamilyNumber;
			request.UserId = currapp.FULR.UserInfo.ID;
			String json = BaseGsonEntity.ToJson(request);
			String ApiName = RequestEnum.JoinFamily.getValue();
			// The dialog opened here is closed by the finally block in RequestDataComplete or by
			// RequestDataError.
			loadmsg.show();
			httpRequestData(ApiName, json, request);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.applyfamilydetail);
		addCurrActivity(this);
		currapp = (MAApplication)getApplication();
		loadmsg = new LoadWait(this, getString(R.string.loading_default_text));
		// Photos show a stub while loading and fallback images for an empty URI or a failed load.
		// They are cached in memory and on disk and drawn with corners rounded by 5.
		options = new DisplayImageOptions.Builder()
 		.showStubImage(R.drawable.ic_stub)
 		.showImageForEmptyUri(R.drawable.ic_empty)
 		.showImageOnFail(R.drawable.error).cacheInMemory()
 		.cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
		this.photo = (ImageView)this.findViewById(R.id.apply_photo);
		this.name = (TextView)this.findViewById(R.id.apply_name);
		this.title = (TextView)this.findViewById(R.id.applyname);
		this.apply = (TextView)this.findViewById(R.id.apply);
		this.btnapply = (LinearLayout)this.findViewById(R.id.btnapply);
		init();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 描述：初始化数据
	 */
	private void init(){
		Intent intent = this.getIntent();
		this.family = (FindFamilyMethodResult)intent.getSerializableExtra("ApplyFamilyInfo");
		this.name.setText(this.family.OwnerName);
		this.title.setText(this.family.OwnerName);
		ImageLoader.getInstance().displayImage(this.family.Photo,photo,options);
		//判断按钮的状态
		if(intent.getStringExtra("flag").equals("0")){
			if(this.family.HasJoin){
				this.apply.setText(R.string.applyjoin);
				this.btnapply.setBackgroundResource(R.drawable.blue_press);
			} else {
				this.apply.setText(R.string.applyadd);
				btnapply.setOnClickListener(clickevent);
			}
		} else {
			this.apply.setText(R.string.applywait);
			this.btnapply.setBackgroundResource(R.drawable.blue_press);
		}
	}

	@Override
	protected void RequestDataBegin(String ApiName,JoinFamilyActionRequest obj) {
		// 网络请求开始时执行该方法 JoinFamilyActionRequest
	}
	
	@Override
	protected void RequestDataComplete(String result,String ApiName, JoinFamilyActionRequest obj) {
		try{
			
			//申请加亲友
			if(RequestEnum.JoinFamily.getValue().equalsIgnoreCase(ApiName)){
				MethodResult mr = BaseGsonEntity.FromJson(result, MethodResult.class);
				if (mr.Success){
					Intent intent = new Intent();
					// RESULT_OK tells the calling screen that the application was submitted.
					this.setResult(RESULT_OK, intent);
					MsgTip.msgTipByShort(this, "申请已提交,请等待对方验证通过.");
					// Finishing 2000 ms later, rather than at once, keeps this page up while the
					// tip is shown.
					new Handler().postDelayed(new Runnable(){
						public void run(){
							//延时关闭当前界面
							ApplyFamilyDetail.this.finish();
						}
					}, 2000);
				} else {
					MsgTip.msgTipByShort(this, mr.ErrorMessage);
				}
			}
		}catch (Exception ex) {
			LogUnit.getInstance().logexception(ex);
		}finally{
			loadmsg.dismiss();
		}
	}
	
	@Override
	protected void RequestDataError(String result, String ApiName, JoinFamilyActionRequest obj) {
		loadmsg.dismiss();
	}

	@Override
	protected void loadDataByClickScreen() {
	}

	@Override
	protected void onRunningForeground() {
	}

	public void back(View v){
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ApplyFamilyDetail");
		MobclickAgent.onResume(this);
		// A user ID of 0 counts as no signed-in user, so the page logs out whenever it resumes in
		// that state.
		if(currapp.FULR.UserInfo.ID == 0){
			PublicObject.logout(this.currapp,LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ApplyFamilyDetail");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}
}
