/*
 * Lets the current family manager hand the manager role to another member. The member list and
 * family code come from the starting intent and are shown by ChangeFamilyManagerAdapter. Each
 * non-owner row gets a button bound to an OperateClick for that row. A click sends an
 * ExchangeFamilyOwner request from the signed-in user to that member through httpRequestData, with
 * a LoadWait dialog open until RequestDataComplete or RequestDataError closes it. On success the
 * screen returns RESULT_OK to its caller and finishes at once; on failure the server's error
 * message is shown and the screen stays.
 */
package com.android.nageban;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.ExchangeFamilyOwnerActionRequest;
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

import java.util.ArrayList;
import java.util.List;

/**
* @notes 描述：变更亲友管理员
* @Project:NageBan
*/

public class ChangeFamilyManager extends BaseForActivity<ExchangeFamilyOwnerActionRequest> {
	//全局类 用来保存APP运行时的状态信息
	private MAApplication currapp = null;
	//头像显示配置
	private DisplayImageOptions options = null;
	/**
	 * Opened in OperateClick before each request and dismissed in both request callbacks.
	 */
	private LoadWait loadmsg = null;
	//亲友成员列表
	private ListView listView = null;

	/**
	 * Family code from the "familycode" extra, sent unchanged in every exchange request.
	 */
	private String FamilyCode = null;
	
	/**
	 * Members from the "familymembers" extra; the adapter holds this same list, and OperateClick
	 * looks members up in it by position.
	 */
	private ArrayList<FamilyMemberInfo> FamilyMembers = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.changefamilymanager);
		addCurrActivity(this);
		currapp = (MAApplication)getApplication();
		loadmsg = new LoadWait(this, getString(R.string.loading_default_text));
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.error).cacheInMemory()
		.cacheOnDisc().displayer(new RoundedBitmapDisplayer(5)).build();
		listView = (ListView)findViewById(R.id.changefamilymanager_list); 
		init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 描述：初始化数据以及控件触发事件
	 */
	private void init(){
		Intent intent = this.getIntent();
		// The adapter is built only when an intent exists; otherwise the list has no adapter.
		if (intent != null) {
			FamilyMembers = (ArrayList<FamilyMemberInfo>)intent.getSerializableExtra("familymembers");
			FamilyCode = intent.getStringExtra("familycode");
			ChangeFamilyManagerAdapter familyMemberAdapter = new ChangeFamilyManagerAdapter(this, FamilyMembers);
			listView.setAdapter(familyMemberAdapter);
		}
	}

	@Override
	protected void RequestDataBegin(String ApiName,ExchangeFamilyOwnerActionRequest obj) {
		// 网络请求开始时执行该方法 ExchangeFamilyOwnerActionRequest
	}
	
	@Override
	protected void RequestDataComplete(String result,String ApiName, ExchangeFamilyOwnerActionRequest obj) {
		// 按照Api请求返回的结果模板Api名称解析具体事宜逻辑部分 ExchangeFamilyOwnerActionRequest
		try{
			//变更亲友管理员
			if(RequestEnum.ExchangeFamilyOwner.getValue().equalsIgnoreCase(ApiName)){
				MethodResult mr = BaseGsonEntity.FromJson(result, MethodResult.class);
				if (mr.Success){
					Intent intent = new Intent();
					// RESULT_OK tells the calling screen the manager changed, and the screen
					// closes at once with no delay.
					this.setResult(RESULT_OK, intent);
					this.finish();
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
	protected void RequestDataError(String result, String ApiName, ExchangeFamilyOwnerActionRequest obj) {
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
		MobclickAgent.onPageStart("ChangeFamilyManager");
		MobclickAgent.onResume(this);
		if(currapp.FULR.UserInfo.ID == 0){
			PublicObject.logout(this.currapp,LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChangeFamilyManager");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}
	
	class ChangeFamilyManagerAdapter extends BaseAdapter{
		private Context context;
		private List<FamilyMemberInfo> list;
		
		public ChangeFamilyManagerAdapter(Context context,List<FamilyMemberInfo> list){
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private ViewHolder holder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FamilyMemberInfo familymember = list.get(position);
			// Inflates a row and its ViewHolder only when no recycled view is given; recycled rows
			// reuse the holder stored in their tag.
			if(convertView == null){
				convertView = GlobalUtils.getLayoutByResId(this.context,R.layout.changefamilymanager_item);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(familymember.Photo,this.holder.photo,options);
			this.holder.name.setText(familymember.Name);
			// Only non-owner rows get the change button; the owner row hides it with GONE so it
			// takes no space. Because rows are recycled, the listener is set again on each bind so
			// it always carries the current position.
			if(!familymember.IsFamilyOwner){
				this.holder.manager.setVisibility(View.VISIBLE);
				this.holder.manager.setOnClickListener(new OperateClick(position));
			} else {
				this.holder.manager.setVisibility(View.GONE);
			}
			return convertView;
		}
		/**
		 * 描述：列表项内变更管理员按钮事件
		 */
		class OperateClick implements View.OnClickListener{
			/**
			 * Row index captured when the row is bound; the member is fetched from the list only
			 * at click time.
			 */
			private int position;
			
			OperateClick(int pos){
				this.position = pos;
			}
			
			@Override
			public void onClick(View v) {
				FamilyMemberInfo familymember = list.get(this.position);
				ExchangeFamilyOwnerActionRequest actionRequest = new ExchangeFamilyOwnerActionRequest();
				actionRequest.FamilyCode = FamilyCode;
				// The signed-in user is the source of the ownership change and the clicked member
				// is the target.
				actionRequest.SourceUserId = currapp.FULR.UserInfo.ID;
				actionRequest.TargetUserId = familymember.UserId;
				String json = BaseGsonEntity.ToJson(actionRequest);
				String ApiName = RequestEnum.ExchangeFamilyOwner.getValue();
				loadmsg.show();
				httpRequestData(ApiName,json,actionRequest);
			}
			
		}
		
		private class ViewHolder{
			private ImageView photo;
			private TextView name;
			private TextView manager;
			
			public ViewHolder(View view) {
				this.photo = (ImageView)view.findViewById(R.id.member_photo);
				this.name = (TextView)view.findViewById(R.id.member_name);
				this.manager = (TextView)view.findViewById(R.id.changemanager);
			}
		}
		
	}
	
}
