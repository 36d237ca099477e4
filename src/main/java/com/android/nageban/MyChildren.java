/*
 * Shows the signed-in user's children grouped by owner, and lets the user open a child's details,
 * open an entry for the user's own group, or delete a child. init sends a GetChildList request
 * through httpRequestData. RequestDataComplete flattens each returned group into listItem and
 * refreshes ChildrenListAdapter, which picks one of three layouts per row. A group becomes a title
 * row, one content row per child and, for the user's own group only, a bottom row. A successful
 * delete, or a RESULT_OK return from ChildInfo, calls init again. The LoadWait box is shown before
 * each request and hidden when a reply or error arrives, except while a reload is pending.
 */
package com.android.nageban;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.nageban.enties.ChildEntity;
import com.android.nageban.enties.DeleteChildActionRequest;
import com.android.nageban.enties.GetChildListActionRequest;
import com.android.nageban.enties.GetChildListGroup;
import com.android.nageban.enties.GetChildListResult;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.AlertDialogUtil;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyChildren extends BaseForActivity<Object> {
	
	private MAApplication currapp = null;
	private LoadWait loadmsg = null;
	private RelativeLayout nochild = null;
	private ListView listView;
	private ChildrenListAdapter childrenListAdapter;	
	private TextView myfamily = null;
	/**
	 * The menu dialog built on a long press; onDestroy dismisses it if it is still showing.
	 */
	private Dialog dialog = null;
	/**
	 * Built once in onCreate and shared by every content row: one placeholder drawable for
	 * loading, an empty URI and a failure, memory and disc caching, and rounded corners of radius
	 * 5.
	 */
	private DisplayImageOptions options = null;
	/**
	 * Extra keys used when starting ChildInfo: CHILDINFO holds the serialized ChildEntity, and
	 * both click handlers set ADDFAMILYCHILD to "1".
	 */
	public static final String CHILDINFO = "CHILDINFO";
	public static final String ADDFAMILYCHILD = "ADDFAMILYCHILD";
	/**
	 * Row types stored in MyChildEntity.type and returned by getItemViewType. ListView requires
	 * them to lie in 0..getViewTypeCount()-1, so they must stay 0, 1 and 2. REQUEST_CODE_CONTENT
	 * doubles as the request code for startActivityForResult.
	 */
	public static final int REQUEST_CODE_TITLE = 0;
	public static final int REQUEST_CODE_CONTENT = 1;
	public static final int REQUEST_CODE_BOTTOM = 2;
	
	/**
	 * Flat row model handed to ChildrenListAdapter by reference; RequestDataComplete clears and
	 * refills this same list, so notifyDataSetChanged is enough to show the new rows.
	 */
	private List<MyChildEntity> listItem;
	  
	View.OnClickListener eventclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.myfamily:
				// Finishing here takes this screen off the back stack, so going back from MyFamily
				// does not return to it.
				Intent familyIntent = new Intent(getApplicationContext(), MyFamily.class);
				startActivity(familyIntent);
				finish();
				break;
			}
		}
	};
	
	/**
	 * Reads the long-pressed view's tag as a ChildEntity and offers a one-item menu. Choosing the
	 * item sends DeleteChild for that child on behalf of the signed-in user and shows the wait box
	 * until RequestDataComplete answers. Returning false leaves the press unconsumed.
	 */
	View.OnLongClickListener eventlongclick = new View.OnLongClickListener()
    {
		@Override
		public boolean onLongClick(View view) {
		    switch(view.getId()){
	      	case R.id.childinfo:
	            final ChildEntity entity = (ChildEntity) view.getTag();   
	            String[] arrayPhoto = new String[] {"删除"};
				dialog = new AlertDialog.Builder(MyChildren.this).setTitle(entity.Name)
					.setItems(arrayPhoto, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						DeleteChildActionRequest request = new DeleteChildActionRequest();
						
						request.ChildId = entity.ID;
						request.UserId = currapp.FULR.UserInfo.ID;
						
						String data = BaseGsonEntity.ToJson(request);
						String method = RequestEnum.DeleteChild.getValue();
						httpRequestData(method, data, request);
						loadmsg.show();						
					}
				}).create();
				dialog.show();
                
                AlertDialogUtil.getInstance().dialogTitleLineColor(dialog);
                break;
	        default:
	        	break;
		    }
		    return false;
		}  
    };
    	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.mychildren);
		
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();
		// Wait box with empty text; init shows it and the reply or error callbacks hide it.
		loadmsg = new LoadWait(this, "");
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.qw)
		.showImageForEmptyUri(R.drawable.qw)
		.showImageOnFail(R.drawable.qw)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		// The adapter is attached before init runs, because the reply writes into listItem and
		// notifies childrenListAdapter.
		listView = (ListView) findViewById(R.id.my_children_list);  
		listItem = new ArrayList<MyChildEntity>();
		childrenListAdapter = new ChildrenListAdapter(listItem);
		listView.setAdapter(childrenListAdapter);
		nochild = (RelativeLayout) findViewById(R.id.nochild);
		myfamily = (TextView) findViewById(R.id.myfamily);
		
		myfamily .setOnClickListener(eventclick);	
		
		init();
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Asks for the children of the signed-in user as parent. Called from onCreate, after a
	 * successful delete and on a RESULT_OK activity result, so each call replaces the whole list.
	 */
	private void init(){
		loadmsg.show();
		GetChildListActionRequest request = new GetChildListActionRequest();
		
		request.ParentId = currapp.FULR.UserInfo.ID;
				
		String data = BaseGsonEntity.ToJson(request);
		String method = RequestEnum.GetChildList.getValue();
		
		httpRequestData(method, data, request);
	}

	@Override
	protected void RequestDataBegin(String method, Object request) {
		
	}

	/**
	 * Dispatches on the method name, compared case-insensitively against the two request kinds
	 * this screen sends.
	 */
	@Override
	protected void RequestDataComplete(String jsondata, String method,
			Object request) {
		// Set only when a successful delete starts init, so the finally block leaves the wait box
		// up for that second request.
		boolean reloading = false;
		try{
			if(RequestEnum.GetChildList.getValue().equalsIgnoreCase(method)){
				GetChildListResult result = BaseGsonEntity.FromJson(jsondata, GetChildListResult.class);
				
				if(result.Success){
					// Cleared before rebuilding so a reload replaces rows instead of appending. An
					// empty reply therefore leaves no rows and shows the nochild view.
					listItem.clear();
					
					if(result.List.size() > 0){
						
						// Example: group A is owned by the user and has 2 children, and group B
						// has 1 child. The rows become title A, child, child, bottom A, title B,
						// child: six rows in all.
						for (GetChildListGroup ChildGroup : result.List) {

							MyChildEntity entity = new MyChildEntity();
							
							entity.ownerName = ChildGroup.OwnerName;
							entity.childEntity = null;
							entity.type=REQUEST_CODE_TITLE;
							
							listItem.add(entity);
							
							for (ChildEntity item : ChildGroup.List)
							{
								entity = new MyChildEntity();
								entity.ownerName = ChildGroup.OwnerName;
								// Copies the group's owner id onto each child, so the entity
								// serialized to ChildInfo carries it.
								item.OwnerId = ChildGroup.OwnerId;
								entity.childEntity = item;
								entity.type=REQUEST_CODE_CONTENT;
								listItem.add(entity);
							}
							
							// Only the user's own group gets a bottom row. Its ChildEntity is
							// fresh and holds only the group's OwnerId and FamilyCode.
							if (ChildGroup.OwnerId == currapp.FULR.UserInfo.ID) {
								entity = new MyChildEntity();
								ChildEntity childEntity = new ChildEntity();
								entity.ownerName = "";
								childEntity.OwnerId = ChildGroup.OwnerId;
								childEntity.FamilyCode = ChildGroup.FamilyCode;
								entity.childEntity = childEntity;
								entity.type=REQUEST_CODE_BOTTOM;
								listItem.add(entity);
							}
						}

						nochild.setVisibility(View.GONE);
						
						childrenListAdapter.notifyDataSetChanged();
					}else{
						nochild.setVisibility(View.VISIBLE);
						childrenListAdapter.notifyDataSetChanged();
					}
				}else{
					// A failed result shows the server's message. listItem has already been left
					// as it was, since clear() only runs on success.
					MsgTip.msgTipByShort(this, result.ErrorMessage);
				}
			}
			else if(RequestEnum.DeleteChild.getValue().equalsIgnoreCase(method)){
				// A successful delete triggers a full reload rather than removing the row locally;
				// a failure only shows the server's message.
				MethodResult result = BaseGsonEntity.FromJson(jsondata, MethodResult.class);
				
				if(result.Success){
					init();	
					reloading = true;
				}else{
					MsgTip.msgTipByShort(this, result.ErrorMessage);
				}
			}
		}catch(Exception e){
			// Parse errors and null fields in the reply end up here and are only logged; listItem
			// keeps whatever rows it reached before the exception.
			LogUnit.getInstance().logexception(e);
		}finally{
			// Runs on success, on a failed result and on any exception, so the wait box never
			// stays up after a reply, unless a reload is still pending.
			if(!reloading){
				loadmsg.dismiss();
			}
		}
	}
	
	@Override
	protected void RequestDataError(String message, String method, Object request) {
		loadmsg.dismiss();
	}
	
	@Override
	protected void loadDataByClickScreen() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result reloads, whatever the requestCode; both row handlers start ChildInfo with
		// REQUEST_CODE_CONTENT.
		if (resultCode == Activity.RESULT_OK) {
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
		MobclickAgent.onPageStart("MyChildren");
		MobclickAgent.onResume(this);
		
		// A user id of 0 counts as signed out and triggers logout through PublicObject on every
		// resume.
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
		// Closes the analytics page that onResume opened under the same name.
		MobclickAgent.onPageEnd("MyChildren");
		MobclickAgent.onPause(this);
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
				dialog = null;
			}
		}
	}
	
	/**
	 * Reads the activity's listItem directly. holder is a field, not a local, so every getView
	 * call assigns it in one of its two branches before use.
	 */
	class ChildrenListAdapter extends BaseAdapter {
		private Context context;
		private List<MyChildEntity> list;
		private ViewHolder holder=null;

		public ChildrenListAdapter(List<MyChildEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public int getItemViewType(int position) {
			MyChildEntity data = list.get(position);
			return data.type;
		}
		
		
		private View createView(MyChildEntity item ,int position) {
			View view ;
			switch (item.type) {
			case REQUEST_CODE_TITLE:
				view = GlobalUtils.getLayoutByResId(getApplication(), R.layout.mychildren_item_title);
				break;				
			case REQUEST_CODE_CONTENT:
				view = GlobalUtils.getLayoutByResId(getApplication(), R.layout.mychildren_item_content);
				break;
			case REQUEST_CODE_BOTTOM:
				view = GlobalUtils.getLayoutByResId(getApplication(), R.layout.mychildren_item_bottom);
				break;
			default:
				view = GlobalUtils.getLayoutByResId(getApplication(), R.layout.mychildren_item_title);
			}	
			return view;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every row is disabled for ListView item clicks, so rows react only through the listeners
		 * getView sets on their inner views.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			 // Must equal the number of distinct row types, 0 to 2, for view recycling to work.
			 return 3;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// getItemViewType keys the recycler, so a recycled view always matches this row's
			// type. The holder taken from its tag has the fields that type needs.
			final MyChildEntity entity = list.get(position);
			
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = createView(entity,position);
				if(entity.type == REQUEST_CODE_TITLE) {
					holder.ownername = (TextView)contentView.findViewById(R.id.ownername);  
				} else if(entity.type == REQUEST_CODE_CONTENT) {
				    holder.childinfo = (LinearLayout)contentView.findViewById(R.id.childinfo);
					holder.childphoto = (ImageView)contentView.findViewById(R.id.my_childr_photo);
				    holder.childname = (TextView)contentView.findViewById(R.id.my_child_name);
					holder.childid = (TextView)contentView.findViewById(R.id.my_child_id);
				} else if(entity.type == REQUEST_CODE_BOTTOM) {
					holder.child_bottom_ll = (LinearLayout)contentView.findViewById(R.id.child_bottom_ll);
				}
				contentView.setTag(holder);
			} else {	
				holder  = (ViewHolder) contentView.getTag();
			}
			
			switch(entity.type) {
			case REQUEST_CODE_TITLE:	
				holder.ownername.setText(entity.ownerName);
				break;
			case REQUEST_CODE_CONTENT:	
				// Listeners are reattached on each bind, so a recycled row acts on the entity now
				// at its position.
				holder.childinfo.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent _intent = new Intent(getApplicationContext(), ChildInfo.class);
						
						Bundle mBundle = new Bundle(); 
						mBundle.putSerializable(CHILDINFO, entity.childEntity);
						_intent.putExtra(ADDFAMILYCHILD, "1");
						_intent.putExtras(mBundle);
						
						startActivityForResult(_intent, REQUEST_CODE_CONTENT);
					}    				
				});
				
				// Returns true so the press is consumed and the click listener does not also fire.
				holder.childinfo.setOnLongClickListener(new View.OnLongClickListener()
			    {
					@Override
					public boolean onLongClick(View view) {
						
						String[] arrayPhoto = new String[] {"删除"};
			            
						dialog = new AlertDialog.Builder(MyChildren.this).setTitle(entity.childEntity.Name)
								.setItems(arrayPhoto, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									DeleteChildActionRequest request = new DeleteChildActionRequest();
									
									request.ChildId = entity.childEntity.ID;
									request.UserId = currapp.FULR.UserInfo.ID;
									
									String data = BaseGsonEntity.ToJson(request);
									String method = RequestEnum.DeleteChild.getValue();
									httpRequestData(method, data, request);
									loadmsg.show();						
								}
							}).create();
							dialog.show();
			                
			                AlertDialogUtil.getInstance().dialogTitleLineColor(dialog);
			                
			                return true;

					}  
			    });
				
				holder.childname.setText(entity.childEntity.Name);
				holder.childid.setText(entity.childEntity.Code);
				
				// An empty photo URI or a failed load shows the placeholder set in options.
				ImageLoader.getInstance().displayImage(entity.childEntity.Photo, holder.childphoto, options);
				break;
				
			case REQUEST_CODE_BOTTOM:		
				// Opens ChildInfo with the group's placeholder entity, using the same extras and
				// request code as a content row.
				holder.child_bottom_ll.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent _intent = new Intent(getApplicationContext(), ChildInfo.class);
						
						Bundle mBundle = new Bundle(); 
						mBundle.putSerializable(CHILDINFO, entity.childEntity);
						_intent.putExtra(ADDFAMILYCHILD, "1");
						_intent.putExtras(mBundle);
						
						startActivityForResult(_intent, REQUEST_CODE_CONTENT);
					}    				
				});
				break;
			}	
			return contentView;
		}
	}
	
	 /**
	  * Only the fields for the row's type are filled in; the others stay null.
	  */
	 private class ViewHolder {
		 	private LinearLayout child_bottom_ll;
	    private LinearLayout childinfo;
			private ImageView childphoto;
			private TextView ownername;
			private TextView childname;
	    private TextView childid;
	 }
	 
		 
	 /**
	  * A title row has a null childEntity, a content row holds the server's child, and a bottom
	  * row holds a fresh entity. The type default of -1 is always replaced before the row is
	  * added.
	  */
	 private class MyChildEntity {		 
		 private ChildEntity childEntity = new ChildEntity(); 
		 private String ownerName = "";
		 private int type = -1;
	 }

}
