/*
 * Lets the user pick among their children, loaded from the server, and returns the picks to the
 * caller. onCreate reads the previous selection from the intent, then requestChilds sends a
 * GetChildList request with the current user's ID as ParentId. RequestDataComplete flattens the
 * returned family groups into childlst, stamps each child with its group's FamilyCode, marks
 * children already selected and binds the list. On back, setSelectItems writes the list view's
 * selected items into the result intent as JSON and sets RESULT_OK. A LoadWait dialog is shown
 * when the request begins and dismissed on completion or error.
 */
package com.android.nageban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.listview.SelectListView;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.nageban.enties.ChildEntity;
import com.android.nageban.enties.GetChildListActionRequest;
import com.android.nageban.enties.GetChildListGroup;
import com.android.nageban.enties.GetChildListResult;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.SelectChildsResult;
import com.android.nageban.utils.ImageLoadTool;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectChilds extends BaseForActivity<GetChildListActionRequest> {

	private LoadWait msgtip = null;
	/**
	 * Each successful response appends to this list without clearing it; loadData binds it to the
	 * list view.
	 */
	private List<ChildEntity> childlst = new ArrayList<ChildEntity>();
	private ImageLoadTool ilt = new ImageLoadTool();
	private SelectChildsResult scr = new SelectChildsResult();
	private MAApplication currapp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.selectchilds);

		addCurrActivity(this);
		currapp = (MAApplication) getApplication();
		// The tool is set up with R.drawable.qw before any row asks it to display a photo.
		ilt.Instance(R.drawable.qw);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, scr keeps its default instance, whose ChildList is read later when
			// selected children are marked.
			String scldjson = bundle.getString("SelectedChildsFlag");
			scr = BaseGsonEntity.FromJson(scldjson,
					SelectChildsResult.class);
		}
		// 请求个人的孩子
		requestChilds();

		super.onCreate(savedInstanceState);
	}

	/**
	 * 请求个人的孩子
	 */
	private void requestChilds() {
		try {
			msgtip = new LoadWait(this,
					getString(R.string.loadingpleasewait));

			MAApplication currapp = (MAApplication) getApplication();
			GetChildListActionRequest requestentity = new GetChildListActionRequest();
			requestentity.ParentId = currapp.FULR.UserInfo.ID;
			String json = BaseGsonEntity.ToJson(requestentity);
			String action = RequestEnum.GetChildList.getValue();

			// The result arrives through the RequestDataBegin, RequestDataComplete and
			// RequestDataError callbacks along with this same request entity.
			httpRequestData(action, json, requestentity);
		} catch (Exception e) {
			Log.e("request childs list", String.valueOf(e.getMessage()));
		}
	}

	@Override
	protected void RequestDataBegin(String actionName,
			GetChildListActionRequest obj) {
		if (msgtip != null) {
			msgtip.show();
		}
	}

	@Override
	protected void RequestDataComplete(String response, String actionName,
			GetChildListActionRequest obj) {
		try {
			if (TextUtils.equals(actionName,
					RequestEnum.GetChildList.getValue())) {
				GetChildListResult entity = BaseGsonEntity.FromJson(
						response, GetChildListResult.class);
				if (entity.Success == true) {
					// Example: group F1 with children A and B plus group F2 with child C gives
					// childlst A, B, C with FamilyCodes F1, F1, F2.
					for (int i = 0; i < entity.List.size(); i++) {
						GetChildListGroup clg = entity.List.get(i);
						for (ChildEntity item : clg.List) {
							item.FamilyCode = clg.FamilyCode;
						}
						childlst.addAll(clg.List);
					}

					// 标记已选中的孩子
					for (ChildEntity ele : childlst) {
						boolean flag = false;
						for(ChildEntity sele : scr.ChildList)
						{
							if(sele.ID == ele.ID)
							{
								flag = true;
								break;
							}
						}

						if(flag)
						{
							ele.IsChk = true;
						}
					}
					// The list is bound only after the IsChk flags are set, so rows show their
					// checkmarks at once.
					baseListView.instanceList(this, false);
				} else {
					// When the server reports failure, its ErrorMessage is shown and the list is
					// not bound.
					MsgTip.msgTipByLong(this, entity.ErrorMessage);
				}
			}
		} catch (Exception e) {
			Log.e("select childs request complete", String.valueOf(e.getMessage()), e);
			// Bind whatever was loaded so the list shows its data or its empty-state screen.
			baseListView.instanceList(this, false);
		} finally {
			// The wait dialog closes whether parsing succeeded or threw.
			if (msgtip != null) {
				msgtip.dismiss();
			}
		}
	}

	@Override
	protected void RequestDataError(String response, String actionName,
			GetChildListActionRequest obj) {
		// On a request error only the dialog is dismissed; the list is never bound.
		if (msgtip != null) {
			msgtip.dismiss();
		}
	}

	/**
	 * 返回按钮
	 */
	public void backForSelectChilds(View view) {
		// The result is set before finish so the caller receives the current selection.
		setSelectItems();
		finish();
	}

	@Override
	public void onBackPressed() {
		setSelectItems();
		finish();
		super.onBackPressed();
	}

	@Override
	protected void loadDataByClickScreen() {

	}

	@Override
	protected void onRunningForeground() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("SelectChilds");
		MobclickAgent.onResume(this);

		if (currapp.FULR.UserInfo.ID == 0) {
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectChilds");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}
	
	private SelectListView<ChildEntity> baseListView = new SelectListView<ChildEntity>(
			R.id.childslistlv) {

		@Override
		protected void nullDataCallback() {
			// With no data, the screen-option container is shown for listItems in place of rows.
			showScreenOptorContainer(listItems);
		}

		@Override
		protected void loadData() {
			bindDataList(childlst);
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent, List dataList) {

			View view = null;
			// For a null or empty list, no row view is built and null is returned.
			if (!ObjectJudge.isNullOrEmpty(dataList)) {
				List<ChildEntity> list = (List<ChildEntity>) dataList;
				ChildEntity entity = list.get(position);
				if (entity != null) {
					RadioViewHodler holder = null;
					if (convertView == null) {
						holder = new RadioViewHodler();
						convertView = GlobalUtils.getLayoutByResId(
								SelectChilds.this, R.layout.selectchildsitem);

						holder.childportraitiv = (ImageView) convertView
								.findViewById(R.id.childportraitiv);
						holder.childnametv = (TextView) convertView
								.findViewById(R.id.childnametv);
						holder.ischkchild = (ImageView) convertView
								.findViewById(R.id.ischkchild);
						holder.title = convertView
								.findViewById(R.id.title);
						holder.bottom = convertView
								.findViewById(R.id.bottom);
						convertView.setTag(holder);
					} else {
						holder = (RadioViewHodler) convertView.getTag();
					}

					// Photo, name and checkmark are rebound on every call, because a recycled view
					// may still show a previous child.
					ilt.displayimage(entity.Photo, holder.childportraitiv);

					holder.childnametv.setText(entity.Name);
					if (entity.IsChk) {
						holder.ischkchild.setVisibility(View.VISIBLE);
						holder.ischkchild.setBackgroundResource(R.drawable.yes);
					} else {
						holder.ischkchild.setVisibility(View.GONE);
					}
					// Group decoration: title shows only on the first row, and bottom shows on the
					// last row or on a row whose FamilyCode differs from the previous row's.
					// Example: codes F1, F1, F2, F2 give a title on row 0, nothing on row 1,
					// bottom on row 2 (a new family) and bottom on row 3 (the last row).
					if (position == 0) {
						holder.title.setVisibility(View.VISIBLE);
						holder.bottom.setVisibility(View.GONE);
					} else if (position == list.size() - 1) {
						holder.title.setVisibility(View.GONE);
						holder.bottom.setVisibility(View.VISIBLE);
					} else {
						ChildEntity item = list.get(position - 1);
						if (!item.FamilyCode.equals(entity.FamilyCode)) {
							holder.title.setVisibility(View.GONE);
							holder.bottom.setVisibility(View.VISIBLE);
						} else {
							holder.title.setVisibility(View.GONE);
							holder.bottom.setVisibility(View.GONE);
						}
					}
				}
				view = convertView;
			}
			return view;
		}

		@Override
		protected void itemCallback(ChildEntity entity) {

		}

	};
	
	/**
	 * 设置已经选择的
	 */
	private void setSelectItems() {
		// The list view's current selection fully replaces the selection that was passed in.
		scr.ChildList = baseListView.getSelectedItems();

		// The launching intent is reused as the result, so its other extras travel back alongside
		// the SCRPkey JSON.
		Intent intent = getIntent();
		intent.putExtra("SCRPkey", BaseGsonEntity.ToJson(scr));
		setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Cached in each row's tag so recycled rows skip their findViewById lookups.
	 */
	private class RadioViewHodler {
		public ImageView childportraitiv = null;
		public TextView childnametv = null;
		public ImageView ischkchild = null;
		public View title = null;
		public View bottom = null;
	}
}
