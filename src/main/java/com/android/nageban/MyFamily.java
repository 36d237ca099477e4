/*
 * Lists the families the signed-in user belongs to, and lets the user leave one or open the join
 * screen. init sends GetFamilyMember through httpRequestData. RequestDataComplete turns each group
 * into one map in mList (family code, owner name, and a manage or quit label) and each member into
 * one entry in mGist. Both lists are shared by reference with MyFamilyListAdapter, together with a
 * one-item flag list. ExitFamily sends a request whose success reloads through init. The
 * pending-request flag is updated by a REQUEST_FAMILY_MANAGE result or by a REFRESH_MY_FAMILY
 * message to the registered handler, and both then reload.
 */
package com.android.nageban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseForActivity;
import android.slcore.dialog.ISimpleDialogListener;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.nageban.enties.ExitFamilyActionRequest;
import com.android.nageban.enties.FamilyGroup;
import com.android.nageban.enties.FamilyMemberInfo;
import com.android.nageban.enties.GetFamilyMemberActionRequest;
import com.android.nageban.enties.GetFamilyMemberResult;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.OwnerFamily;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFamily extends BaseForActivity<OwnerFamily> implements ISimpleDialogListener{
	private static final int REQUEST_FAMILY_MEMBER = 1;
	private static final int REQUEST_FAMILY_MANAGE = 2;
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	public static MyFamily Instance=null;
	private MAApplication currapp = null;
	private LoadWait loadmsg = null;
	private RelativeLayout nofamily=null;
	private ImageView addfamilyiv;
	private List<FamilyGroup> groupList = new ArrayList<FamilyGroup>();
	/**
	 * Latest known pending-request flag. It starts from the user info and is copied into
	 * mHasNewApplyMember, the list the adapter holds.
	 */
	private Boolean HasNewApplyMember = false;
	private TextView addfamily=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.myfamily);
		
		addCurrActivity(this);
		Instance = this;
		
		// Removing before adding keeps a single handler registered under this key when the
		// activity is created again.
		removeHandler(ActivityKeys.MyFamily.getValue());
		addHandler(ActivityKeys.MyFamily.getValue(), _handler);
		
		currapp = (MAApplication) getApplication();
		HasNewApplyMember = currapp.FULR.UserInfo.HasNewApplyMember;
		loadmsg = new LoadWait(this, getString(R.string.loading_default_text));
		listView = (ListView) findViewById(R.id.my_family_list);  
		nofamily = (RelativeLayout) findViewById(R.id.nofamily);
		addfamilyiv = (ImageView) findViewById(R.id.addfamilyiv);
		addfamilyiv.setOnClickListener(eventClickListener);
		addfamily = (TextView) findViewById(R.id.addfamily);
		addfamily.setOnClickListener(eventClickListener);
	    // Created empty and given to the adapter once; later updates clear and refill these same
	    // objects so the adapter sees the changes.
	    mList = new ArrayList<HashMap<String, String>>();
	    mGist = new ArrayList<HashMap<String, FamilyMemberInfo>>();
	    mHasNewApplyMember = new ArrayList<Boolean>();
	    // This list always holds exactly one element, because every update is a clear followed by
	    // one add.
	    mHasNewApplyMember.add(HasNewApplyMember);
		adapter = new MyFamilyListAdapter(this,mList,mGist,mHasNewApplyMember);
		listView.setAdapter(adapter);
		
		
		init();
		
		// Reset here; RequestDataComplete sets it true only when the user owns one of the returned
		// families.
		currapp.FULR.UserInfo.HasFamily = false;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the activity is reused, it keeps the new intent and reloads the list.
		setIntent(intent);
		this.init();
    }

	private ListView listView;
	private  MyFamilyListAdapter adapter;
	private ArrayList<HashMap<String, String>> mList;
	private  ArrayList<HashMap<String, FamilyMemberInfo>> mGist;
	private List<Boolean> mHasNewApplyMember;
	/**
	 * Shows the wait box and asks for the user's families. The OwnerFamily wrapper comes back to
	 * RequestDataComplete as model, with only its member-request field set.
	 */
	private void init(){
		loadmsg.show();
		
		GetFamilyMemberActionRequest request = new GetFamilyMemberActionRequest();
		
		request.UserId = currapp.FULR.UserInfo.ID;
		OwnerFamily myFamily=new OwnerFamily();
				
		String data = BaseGsonEntity.ToJson(request);
		String method = RequestEnum.GetFamilyMember.getValue();
		myFamily.getFamilyMemberActionRequest = request;
		
		httpRequestData(method, data, myFamily);
	}
		
	/**
	 * Unlike init, this does not show the wait box; the finally block in RequestDataComplete
	 * dismisses it either way.
	 */
	public void ExitFamily(String familycode){
		ExitFamilyActionRequest request = new ExitFamilyActionRequest();
		
		request.FamilyCode=familycode;
		request.UserId=currapp.FULR.UserInfo.ID;
		OwnerFamily myFamily=new OwnerFamily();		
		
		String data = BaseGsonEntity.ToJson(request);
		String method = RequestEnum.ExitFamily.getValue();
		myFamily.exitFamilyActionRequest=request;
				
		httpRequestData(method, data, myFamily);
	}
	
	@Override
	protected void RequestDataBegin(String method, OwnerFamily model) {
		
	}

	@Override
	protected void RequestDataError(String message, String method, OwnerFamily model) {
		loadmsg.dismiss();		
	}

	@Override
	protected void RequestDataComplete(String jsondata, String method,
			OwnerFamily model) {
		// Set only when a successful exit starts init, so the wait box stays up for that reload.
		boolean reloading = false;
		try{
			if(RequestEnum.GetFamilyMember.getValue().equalsIgnoreCase(method)){
				GetFamilyMemberResult result = BaseGsonEntity.FromJson(jsondata, GetFamilyMemberResult.class);
				
				if(result.Success){
					// Both lists and HasFamily are reset only on a successful reply; a failed
					// result leaves them as they were.
					mList.clear();
					mGist.clear();
					currapp.FULR.UserInfo.HasFamily = false;
					groupList=result.Groups;
					if(groupList.size()!=0){
						nofamily.setVisibility(View.GONE);
						addfamilyiv.setVisibility(View.VISIBLE);
						// Example: group F1 is owned by the signed-in user and has the owner plus
						// one other member. It yields one mList map (familycode F1, manager set to
						// the owner's name, operate set to the manage text) and two mGist entries,
						// each tagged with F1.
						for (FamilyGroup familygroups : result.Groups){      
							HashMap<String, String> grouphashmap = new HashMap<String, String>();
							grouphashmap.put("familycode", familygroups.FamilyCode);
							for (FamilyMemberInfo familymembers : familygroups.List){

								// A group with no member flagged as owner gets no manager or
								// operate keys. The label is manage when the owner is the
								// signed-in user, and quit otherwise.
								if(familymembers.IsFamilyOwner==true){
									grouphashmap.put("manager", familymembers.Name);
									
									if(familymembers.UserId == currapp.FULR.UserInfo.ID){
										grouphashmap.put("operate",getResources().getString(R.string.manage));
										currapp.FULR.UserInfo.HasFamily=true;
									}
									else{
										grouphashmap.put("operate",getResources().getString(R.string.quit));
									}
								}

								HashMap<String, FamilyMemberInfo> opopo = new HashMap<String, FamilyMemberInfo>();
								// Each member records its group's code, because mGist is one flat
								// list across all groups.
								familymembers.FamilyCode=familygroups.FamilyCode;
								opopo.put("members", familymembers);

								mGist.add(opopo);

							}

							mList.add(grouphashmap);
							
						}
						adapter.notifyDataSetChanged();
					}
					else{
						nofamily.setVisibility(View.VISIBLE);
						addfamilyiv.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
					
				}else{
					MsgTip.msgTipByShort(this, result.ErrorMessage);
				}
			}
			else if(RequestEnum.ExitFamily.getValue().equalsIgnoreCase(method)){
				MethodResult result = BaseGsonEntity.FromJson(jsondata, MethodResult.class);
				
				if(result.Success){
					reloading = true;
					init();	
				}else{
					MsgTip.msgTipByShort(this, result.ErrorMessage);
				}
			}
		}catch(Exception e){
			// Parse errors and null fields are only logged; the lists keep whatever they reached
			// before the exception.
			LogUnit.getInstance().logexception(e);
		}finally{
			if(!reloading){
				loadmsg.dismiss();
			}
		}
	}
	
	@Override
	protected void loadDataByClickScreen() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Only the REQUEST_FAMILY_MANAGE result carries the pending-request flag. Other OK results just
			// reload.
			if (requestCode == REQUEST_FAMILY_MANAGE) {
				// Read with a false default, so a result without this extra clears the flag.
				HasNewApplyMember = data.getBooleanExtra("0f3854f44b10ee924cc9a5e2cc6907bf", false);
				mHasNewApplyMember.clear();
				mHasNewApplyMember.add(HasNewApplyMember);
			}
			
			init();				
		}
	}
	
	@Override
	protected void onRunningForeground() {
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("MyFamily");
		MobclickAgent.onResume(this);
		
		// A user id of 0 counts as signed out and triggers logout through PublicObject.
		if(currapp.FULR.UserInfo.ID == 0){
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}
	
	public void back(View v)
	{
		finish();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("MyFamily");
		MobclickAgent.onPause(this);
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
		
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// The dialog callbacks only show fixed toasts; the neutral button does nothing.
		Toast.makeText(getApplicationContext(), "Positive button clicked",
				Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		Toast.makeText(getApplicationContext(), "Negative button clicked",
				Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}
	
	/**
	 * Registered in onCreate under the MyFamily key. The default constructor binds it to the
	 * looper of the thread that constructs the activity.
	 */
	private Handler _handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// update of the pending join request flag; msg.obj carries the new value
			case MessageWhat.REFRESH_MY_FAMILY:
				// Assumes msg.obj is a Boolean. The flag list is refilled before init, so the
				// refreshed rows use the new value.
				HasNewApplyMember = (Boolean)msg.obj;
				mHasNewApplyMember.clear();
				mHasNewApplyMember.add(HasNewApplyMember);
				init();				
				break;
			default:
				break;
			}
		};			
	};
	
	View.OnClickListener eventClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.addfamilyiv:
			case R.id.addfamily:
				// Both the icon and the text open ApplyFamily with a zoom transition; this screen
				// stays on the back stack.
				Intent _intent = new Intent();
				_intent.setClass(getApplicationContext(), ApplyFamily.class);
				startActivity(_intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);					
				break;
			default:
				break;
			}
		}
	};
}
