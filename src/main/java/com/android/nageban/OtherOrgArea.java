/*
 * Shows the other org areas that the server returns for the org area id passed in the launching
 * intent, and opens a detail screen when a row is tapped. onCreate calls init, which reads the id,
 * wires the listeners and calls otherOrgAreaRequest; that method serializes the request and hands
 * it to the base class's httpRequestData. The base class then calls RequestDataComplete with the
 * response, and buildOrgArea turns the items into maps in orgAreaList for a SimpleAdapter. The
 * row-click listener reads the AreaId and Name back out of those maps. onResume logs the user out
 * when the app's user ID is 0.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.ConvertUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.nageban.enties.GetOtherOrgAreaActionRequest;
import com.android.nageban.enties.GetOtherOrgAreaItem;
import com.android.nageban.enties.GetOtherOrgAreaMethodResult;
import com.android.nageban.enums.ActivityKeys;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.OrgAreaInitData;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherOrgArea extends
		BaseForActivity<GetOtherOrgAreaActionRequest>
{
	private ListView otherorgareapdvlist = null;
	private ImageView backbtnib = null;
	/**
	 * Backs the list adapter; each map holds the keys "AreaId", "Name" and "Address", and the
	 * whole list is cleared and refilled on each successful response.
	 */
	private List<Map<String, Object>> orgAreaList = new ArrayList<Map<String, Object>>();
	/**
	 * Stays 0 when the intent has no extras, and is then sent as 0 in the request.
	 */
	private int OrgAreaId = 0;
	private MAApplication currapp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before init runs, because init looks up views and starts the
		// request.
		setContentView(R.layout.otherorgarea);

		addCurrActivity(this);
		addCurrActivity(ActivityKeys.OtherOrgArea.getValue(), this);
		
		currapp = (MAApplication) getApplication();
		init();
		
		super.onCreate(savedInstanceState);
	}

	private void init()
	{
		try
		{
			backbtnib = (ImageView) findViewById(R.id.backbtnib);
			backbtnib.setOnClickListener(clickevent);

			otherorgareapdvlist = (ListView) findViewById(R.id.otherorgareapdvlist);
			Bundle _bundle = this.getIntent().getExtras();
			if (_bundle != null)
			{
				// Bundle.getInt returns 0 when this key is absent.
				OrgAreaId = _bundle.getInt("84e2601ccbd54222830d9c7623cafd3b");
			}

			otherorgareapdvlist.setOnItemClickListener(orgAreaDetailClick);
		
			otherOrgAreaRequest();
		} catch (Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}

	private void otherOrgAreaRequest()
	{
		try
		{
			GetOtherOrgAreaActionRequest requestentity = new GetOtherOrgAreaActionRequest();
			requestentity.OrgAreaId = OrgAreaId;
			String json = BaseGsonEntity.ToJson(requestentity);
			String action = RequestEnum.GetOtherOrgArea.getValue();
			httpRequestData(action, json, requestentity);
		} catch (Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}

	private AdapterView.OnItemClickListener orgAreaDetailClick = new AdapterView.OnItemClickListener()
	{

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			try
			{
				// The cast holds because buildOrgArea fills the adapter only with HashMap
				// instances, so the item at a position is the map built for that row.
				HashMap<String, Object> item = (HashMap<String, Object>) parent
						.getItemAtPosition(position);

				OrgAreaInitData oaid = new OrgAreaInitData();
				// "AreaId" was filled from the item's OrgAreaId in buildOrgArea.
				oaid.AreaId = ConvertUtils.toInt(item.get("AreaId"));
				oaid.OrgName = item.get("Name").toString();

				String oaidjson = BaseGsonEntity.ToJson(oaid);
				Intent _intent = new Intent();
				// The detail data travels as one JSON string under this extra key, so the detail
				// screen must read the same key.
				_intent.putExtra("03d9fa4604cc47c38b6b4d3f19278ffa", oaidjson);
				_intent.setClass(OtherOrgArea.this, OrgAreaDetail.class);
				OtherOrgArea.this.startActivity(_intent);
				OtherOrgArea.this.overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
			} catch (Exception e)
			{
				LogUnit.getInstance().logexception(e);
			}
		}
	};

	@Override
	protected void RequestDataBegin(String actionName,
			GetOtherOrgAreaActionRequest requestentity)
	{

	}

	@Override
	protected void RequestDataComplete(String response, String actionName,
			GetOtherOrgAreaActionRequest requestentity)
	{
		try
		{
			// Only responses for the GetOtherOrgArea action are handled here; completions for any
			// other action fall through and are ignored.
			if (TextUtils
					.equals(actionName, RequestEnum.GetOtherOrgArea.getValue()))
			{
				GetOtherOrgAreaMethodResult entity = BaseGsonEntity.FromJson(
						response, GetOtherOrgAreaMethodResult.class);
				// On failure the server's ErrorMessage is shown as a long toast and the list is
				// left unchanged.
				if (entity.Success)
					buildOrgArea(entity.List);
				else
					MsgTip.msgTipByLong(this, entity.ErrorMessage);
			}
		} catch (Exception e)
		{
			LogUnit.getInstance().logexception(e);
		}
	}

	private void buildOrgArea(List<GetOtherOrgAreaItem> entity)
	{
		orgAreaList.clear();
		// When the result list is null or empty, only the clear above happens and no new adapter
		// is set.
		if (!ObjectJudge.isNullOrEmpty(entity))
		{
			for (GetOtherOrgAreaItem item : entity)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("AreaId", item.OrgAreaId);
				map.put("Name", item.Name);
				map.put("Address", item.Address);
				orgAreaList.add(map);
			}

			// Only Name and Address are bound to row views; AreaId stays in the map so the click
			// handler can use it.
			SimpleAdapter adapter = new SimpleAdapter(this, orgAreaList,
					R.layout.otherorgareaitem, new String[] { "Name", "Address" },
					new int[] { R.id.Name, R.id.Address });
			otherorgareapdvlist.setAdapter(adapter);
		}
	}

	@Override
	protected void RequestDataError(String response, String actionName,
			GetOtherOrgAreaActionRequest requestentity)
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

	private View.OnClickListener clickevent = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.backbtnib:
				OtherOrgArea.this.finish();
				break;
			}
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("OtherOrgArea");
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
		MobclickAgent.onPageEnd("OtherOrgArea");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Pairs with the addCurrActivity calls in onCreate.
		removeActivity(this);
	}
}
