/*
 * Shows a contact card chosen for sharing and, on confirm, sends it to the chat screen. On create
 * it decodes RecommendFriendsInitData from the intent extras, fills the header with the contact's
 * photo, name and login name, and builds the GetClassContactsItem that confirm will send. In mass
 * mode the list is filled by a GetClassContacts request made through httpRequestData, whose reply
 * is handled in RequestDataComplete. Otherwise the list holds only that one item. Confirm destroys
 * the SelectContacts activity, posts the item to ChatMain with SEND_CARD, and closes this screen.
 */
package com.android.nageban;

import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.enties.GetClassContactsActionRequest;
import com.android.nageban.enties.GetClassContactsItem;
import com.android.nageban.enties.GetClassContactsResult;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.RecommendFriendsInitData;
import com.android.nageban.utils.ImageLoadTool;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.MessageWhat;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendFriends extends BaseForActivity<GetClassContactsActionRequest>
{
	private MAApplication currapp = null;

	/**
	 * Default instance used when no extras are passed; its fields then still feed ccitem and the
	 * mass-mode check.
	 */
	private RecommendFriendsInitData rfid = new RecommendFriendsInitData();
	private ImageLoadTool ilt = new ImageLoadTool();
	private RecFriendsAdapter curradapter = null;
	/**
	 * The card sent on confirm; built once in onCreate, and outside mass mode it is also the
	 * single row shown.
	 */
	private GetClassContactsItem ccitem = null;
	/**
	 * Rows for the adapter: ccitem alone, or the contacts from a successful reply.
	 */
	private List<GetClassContactsItem> frdlst = new ArrayList<GetClassContactsItem>();

	// control
	private ImageView backbtnib = null;
	private ImageView friendportraitiv = null;
	private TextView friendnametwotv = null;
	private TextView friendteltv = null;
	private ListView recommendfriendlistlv = null;
	private TextView confirmtv = null;

	private View.OnClickListener clickevent = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.backbtnib:
				finish();
				break;
			case R.id.confirmtv:
				// Closes the selection screen first, then hands ccitem to ChatMain under
				// SEND_CARD; in mass mode this is still the card built from the init data, not a
				// list row.
				destroyedActivitys(ActivityKeys.SelectContacts.getValue());
				sendMessage(ActivityKeys.ChatMain.getValue(),MessageWhat.SEND_CARD,ccitem);
				finish();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.recommendfriends);
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();

		backbtnib = (ImageView) findViewById(R.id.backbtnib);
		backbtnib.setOnClickListener(clickevent);

		friendportraitiv = (ImageView) findViewById(R.id.friendportraitiv);

		friendnametwotv = (TextView) findViewById(R.id.friendnametwotv);

		friendteltv = (TextView) findViewById(R.id.friendteltv);

		recommendfriendlistlv = (ListView) findViewById(R.id.recommendfriendlistlv);
		recommendfriendlistlv.setOnItemClickListener(itemclick);

		confirmtv = (TextView) findViewById(R.id.confirmtv);
		confirmtv.setOnClickListener(clickevent);

		ilt.Instance(R.drawable.portrait_def);

		Bundle _bundle = getIntent().getExtras();
		if (_bundle != null)
		{
			String rfidjson = _bundle.getString("80e9a036a29041279875b7a130bd1f4d");
			rfid = BaseGsonEntity.FromJson(rfidjson, RecommendFriendsInitData.class);

			ilt.displayimage(rfid.FUEntity.Photo, friendportraitiv);
			friendnametwotv.setText(rfid.FUEntity.Name);
			friendteltv.setText(rfid.FUEntity.LoginName);
		}

		// Built even without extras, from the default rfid: rfid.UserName and ToPhoto are paired
		// with the contact's FUEntity.
		ccitem = new GetClassContactsItem();
		ccitem.UserName = rfid.UserName;
		ccitem.Photo = rfid.ToPhoto;
		ccitem.FUEntity = rfid.FUEntity;

		// bind datasource
		curradapter = new RecFriendsAdapter();
		// In mass mode the list starts empty and is filled when RequestDataComplete handles the
		// reply; the adapter is attached in both cases so that notifyDataSetChanged reaches the
		// list.
		if (rfid.IsMass)
		{
			requestfriends();
		}
		else
		{
			frdlst.add(ccitem);
		}
		recommendfriendlistlv.setAdapter(curradapter);

		super.onCreate(savedInstanceState);
	}

	private void requestfriends()
	{
		try
		{
			getString(R.string.massservicename);
			GetClassContactsActionRequest requestent = new GetClassContactsActionRequest();
			// The class code sent is rfid.LoginName, and the user id is that of the signed-in
			// user.
			requestent.ClassCode = rfid.LoginName;
			requestent.UserId = currapp.FULR.UserInfo.ID;

			String action = RequestEnum.GetClassContacts.getValue();
			String ccajson = BaseGsonEntity.ToJson(requestent);
			// Sends the JSON body under the GetClassContacts action, the same name
			// RequestDataComplete matches on.
			httpRequestData(action, ccajson, requestent);
		}
		catch (Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 开始请求数据
	 * 
	 * @param actionName
	 */
	@Override
	protected void RequestDataBegin(String actionName, GetClassContactsActionRequest obj)
	{

	}

	/**
	 * 请求数据返回结果
	 * 
	 * @param jsonString
	 * @param actionName
	 */
	@Override
	protected void RequestDataComplete(String jsonString, String actionName,
			GetClassContactsActionRequest obj)
	{
		try
		{
			// Replies for any other action name are ignored.
			if (TextUtils.equals(actionName, RequestEnum.GetClassContacts.getValue()))
			{
				GetClassContactsResult result = BaseGsonEntity.FromJson(jsonString,
						GetClassContactsResult.class);
				if (result.Success)
				{
					// On success the whole list is replaced, not appended, so repeated replies do
					// not duplicate rows.
					frdlst.clear();
					frdlst.addAll(result.List);
					curradapter.notifyDataSetChanged();
				}
				else
				{
					// A failed result leaves the current rows unchanged and shows the server's
					// ErrorMessage.
					MsgTip.msgTipByLong(this, result.ErrorMessage);
				}
			}
		}
		catch (Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * 请求url发生异常（错误）
	 * 
	 * @param ex
	 * @param actionName
	 */
	@Override
	protected void RequestDataError(String ex, String actionName, GetClassContactsActionRequest obj)
	{
		// Only a non-empty error text is shown; an empty one produces no message.
		if (!ObjectJudge.isNullOrEmpty(ex))
		{
			MsgTip.msgTipByLong(this, ex);
		}
	}

	@Override
	protected void loadDataByClickScreen()
	{
	}

	// 定义listview数据源adapter
	private class RecFriendsAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return frdlst.size();
		}

		@Override
		public Object getItem(int position)
		{
			return frdlst.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return frdlst.get(position).UserId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try
			{
				// 定义item视图
				View item = null;
				RecFriendsViewHodler hodler = null;

				// A new row is inflated and its holder stored as the tag only when nothing is
				// recycled; a recycled row reuses its stored holder.
				if (null == convertView)
				{
					hodler = new RecFriendsViewHodler();
					item = convertView = GlobalUtils.getLayoutByResId(RecommendFriends.this,
							R.layout.frienditemtwo);

					hodler.friendportraitiv = (ImageView) item
							.findViewById(R.id.friendportraitiv);
					hodler.friendnametwotv = (TextView) item.findViewById(R.id.friendnametwotv);
					hodler.friendteltv = (TextView) item.findViewById(R.id.friendteltv);

					convertView.setTag(hodler);
				}
				else
				{
					hodler = (RecFriendsViewHodler) convertView.getTag();
				}

				// Binds photo, user name and login name from the contact at this position.
				GetClassContactsItem entity = frdlst.get(position);
				ilt.displayimage(entity.Photo, hodler.friendportraitiv);
				hodler.friendnametwotv.setText(entity.UserName);
				hodler.friendteltv.setText(entity.UserLoginName);
			}
			catch (Exception e)
			{
				LogUnit.getInstance().logexception(e);
			}

			// Returns the recycled or newly inflated view; an exception while binding is logged
			// and that view is returned as it stands.
			return convertView;
		}
	}

	private class RecFriendsViewHodler
	{
		public ImageView friendportraitiv = null;
		public TextView friendnametwotv = null;
		public TextView friendteltv = null;
	}

	@Override
	protected void onRunningForeground()
	{

	}

	@Override
	protected void onResume()
	{
		// statistics by Umeng
		super.onResume();
		MobclickAgent.onPageStart("RecommendFriends");
		MobclickAgent.onResume(this);

		// 判断是否被注销
		if (currapp.FULR.UserInfo.ID == 0)
		{
			// Reached when the current user ID is 0, which this screen treats as signed out.
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause()
	{
		// statistics by Umeng
		super.onPause();
		MobclickAgent.onPageEnd("RecommendFriends");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		removeActivity(this);
	}
}
