/*
 * Shows a paged, pull-down list of comments for one course, with the overall rating and comment
 * count taken from JSON passed in the launching intent. onCreate calls init, which reads that
 * JSON, binds the list to its row layout and sets the title. The list's load, refresh and
 * load-more hooks set the page index and notify type, then call requestCommentList to post a
 * GetMoreCourseComments request. RequestDataComplete parses the reply and binds each comment's
 * fields to row controls, while onControlViewListener adjusts controls row by row. A failed
 * load-more has its page index rolled back in RequestDataError.
 */
package com.android.nageban;

import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.enums.PullDownViewNotifyAdapterEnum;
import android.slcore.listview.AdvancedListView;
import android.slcore.listview.PullDownView;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.nageban.enties.CourseCommentRowItem;
import com.android.nageban.enties.GetMoreCourseCommentsActionRequest;
import com.android.nageban.enties.GetOrgAreaCommentsMethodResult;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enums.DefValueEnum;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.passparam.enties.CommentInitData;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

/*
 * 评论列表
 * */
public class CommentList extends BaseForActivity<Object> {
	private MAApplication currapp = null;
	/**
	 * Stays a default instance when the intent carries no extras, so the title and requests then
	 * use its default fields.
	 */
	private CommentInitData cid = new CommentInitData();// 获取在之前activity中传递的初始化参数
	private ImageView backbtnib = null;
	private TextView title = null;
	private LinearLayout soptorview = null;
	private PopupWindow popWin = null;
	private PullDownView commentlistpdvlist = null;
	/**
	 * Row list bound to the pull-down view; its overridden hooks supply the paging state and
	 * per-control handling used by requestCommentList and RequestDataComplete.
	 */
	private AdvancedListView<CourseCommentRowItem> commentlist = new AdvancedListView<CourseCommentRowItem>(CommentList.this, R.id.commentlistpdvlist, false,
			R.layout.loadingforview_one) {

		@Override
		protected void beforeInit() {

		}

		@Override
		protected void afterInit() {

		}

		@Override
		protected Boolean onEnable(int position) {
			return true;
		}

		@Override
		protected void onItemLongClickListener(View convertView, CourseCommentRowItem entity, int position) {

		}

		@Override
		protected void onItemClickListener(View convertView, CourseCommentRowItem entity, int position) {

		}

		@Override
		public Boolean onControlViewListener(View v, int controlid, int position, CourseCommentRowItem entity) {
			// Returns false after filling the two star controls itself, and true for every other
			// control, whose visibility alone may be adjusted here.
			Boolean b;
			if (controlid == R.id.appraisestar) {
				TextView tv = (TextView) v;
				// Every row shows the same overall point from the init data, not the row's own
				// score; for example 4.26 is shown as "4.3".
				tv.setText(String.format("%.1f", cid.CommontPoint));
				b = false;
			} else if (controlid == R.id.starlevel) {
				RatingBar rBar = (RatingBar) v;
				rBar.setRating((float) cid.CommontPoint);
				b = false;
			} else {
				if (controlid == R.id.title) {
					// The section header shows only on the first row, so the list reads as one
					// titled block.
					if (position == 0)
						v.setVisibility(View.VISIBLE);
					else
						v.setVisibility(View.GONE);
				}
				if (controlid == R.id.orgreplyll) {
					// Each reply or follow-up block is hidden when its text is null or empty, so
					// rows without a reply or an added appraisal collapse that block.
					if (ObjectJudge.isNullOrEmpty(entity.CommentReplyContent))
						v.setVisibility(View.GONE);
					else
						v.setVisibility(View.VISIBLE);
				}
				if (controlid == R.id.addappraisell) {
					if (ObjectJudge.isNullOrEmpty(entity.CommentContent2))
						v.setVisibility(View.GONE);
					else
						v.setVisibility(View.VISIBLE);
				}
				if (controlid == R.id.orgreplyll2) {
					if (ObjectJudge.isNullOrEmpty(entity.CommentReplyContent2))
						v.setVisibility(View.GONE);
					else
						v.setVisibility(View.VISIBLE);
				}
				b = true;
			}
			return b;
		}

		@Override
		public void onControlClickListener(View v, int controlid, int position, CourseCommentRowItem entity) {

		}

		@Override
		protected void refreshDataList() {
			// Pull-to-refresh restarts from the default page and asks the list to replace its
			// rows.
			currpageindex = DefValueEnum.PageIndexDefault.getValue();
			notifyType = PullDownViewNotifyAdapterEnum.REFRESH_LIST;
			requestCommentList();
		}

		@Override
		protected void loadMoreDataList() {
			// Advances before requesting; RequestDataError undoes this if the request fails.
			currpageindex++;
			notifyType = PullDownViewNotifyAdapterEnum.LOAD_MORE;
			requestCommentList();
		}

		@Override
		protected void loadDataList() {
			// The initial load always starts from page 1.
			currpageindex = 1;
			notifyType = PullDownViewNotifyAdapterEnum.LOAD_DATA;
			requestCommentList();
		}

	};
	private View.OnClickListener clickevent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backbtnib:
				finish();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title view is found before init because init writes the comment count into it.
		setContentView(R.layout.commentlist);
		addCurrActivity(this);
		title = (TextView) findViewById(R.id.title);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		try {
			backbtnib = (ImageView) findViewById(R.id.backbtnib);
			backbtnib.setOnClickListener(clickevent);
			soptorview = (LinearLayout) findViewById(R.id.screenoptorcontainer);
			commentlistpdvlist = (PullDownView) findViewById(R.id.commentlistpdvlist);
			currapp = (MAApplication) getApplication();
			Bundle _bundle = getIntent().getExtras();
			if (_bundle != null) {
				String cidjson = _bundle.getString("94982cfca0a142fdb38e47bc7cffd97f");
				cid = BaseGsonEntity.FromJson(cidjson, CommentInitData.class);
			}
			commentlist.init(R.layout.appraiseitem);
			commentlistpdvlist.getListView().setDivider(null);

			title.setText(String.format("课程评价(%s)", cid.CommentCount));
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	/**
	 * Builds the request from the current course, the logged-in user and the page index that the
	 * calling hook has just set.
	 */
	private void requestCommentList() {
		GetMoreCourseCommentsActionRequest requestentity = new GetMoreCourseCommentsActionRequest();
		requestentity.CourseId = cid.CourseId;
		requestentity.UserId = currapp.FULR.UserInfo.ID;
		requestentity.PageIndex = currpageindex;
		String requestjson = BaseGsonEntity.ToJson(requestentity);
		String action = RequestEnum.GetMoreCourseComments.getValue();
		// The entity is passed along so that the completion callbacks receive it together with the
		// action name.
		httpRequestData(action, requestjson, requestentity);
	}

	@Override
	protected void RequestDataBegin(String actionName, Object requestentity) {

	}

	@Override
	protected void RequestDataComplete(String response, String actionName, Object requestentity) {
		try {
			// Replies are routed by the action name the request was sent with.
			if (TextUtils.equals(actionName, RequestEnum.GetMoreCourseComments.getValue())) {
				GetOrgAreaCommentsMethodResult entity = BaseGsonEntity.FromJson(response, GetOrgAreaCommentsMethodResult.class);
				if (entity.Success) {
					// The two arrays are parallel by index, with 14 entries each. An empty field
					// name pairs a control with no field, such as the header and the reply
					// containers whose visibility onControlViewListener sets. Both star controls
					// name Star, but onControlViewListener fills them from the init data instead.
					int[] ctrlids = { R.id.title, R.id.starlevel, R.id.appraisestar, R.id.photo, R.id.classname, R.id.name, R.id.content, R.id.time,
							R.id.orgreplyll, R.id.orgreply, R.id.addappraisell, R.id.addappraise, R.id.orgreplyll2, R.id.orgreply2 };
					String[] fields = { "", "Star", "Star", "CommentUserPhoto", "ClassName", "CommentUserName", "CommentContent", "CreateTime", "",
							"CommentReplyContent", "", "CommentContent2", "", "CommentReplyContent2" };
					// notifyType was set by the hook that started the request, and it tells the
					// list whether to load, refresh or append.
					commentlist.bindDataList(entity.Comments, ctrlids, fields, notifyType);
				} else {
					// On a server-side failure the list shows its screen operator view, and the
					// server message appears as a long tip.
					commentlist.showScreenOptorView(soptorview);
					MsgTip.msgTipByLong(CommentList.this, entity.ErrorMessage);
				}
			} else if (TextUtils.equals(actionName, RequestEnum.PraiseCourseComment.getValue())) {
				MethodResult result = BaseGsonEntity.FromJson(response, MethodResult.class);
				// A successful praise needs no feedback; only a failure shows the server message.
				if (result.Success)
					return;
				MsgTip.msgTipByShort(CommentList.this, result.ErrorMessage);
			}
		} catch (Exception e) {
			LogUnit.getInstance().logexception(e);
		}
	}

	@Override
	protected void RequestDataError(String response, String actionName, Object requestentity) {
		// Only a failed load-more is rolled back: if page 3 fails, currpageindex returns to 2 and
		// the next load-more asks for 3 again. Refresh and initial loads set their page
		// explicitly, so they need no undo.
		if (TextUtils.equals(actionName, RequestEnum.GetMoreCourseComments.getValue()) && notifyType == PullDownViewNotifyAdapterEnum.LOAD_MORE)
			currpageindex--;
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
		MobclickAgent.onPageStart("CommentList");
		MobclickAgent.onResume(this);
		// A user ID of 0 is taken as not logged in, and it triggers logout each time the screen
		// resumes.
		if (currapp.FULR.UserInfo.ID == 0)
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This analytics page end pairs with the page start in onResume.
		MobclickAgent.onPageEnd("CommentList");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that addCurrActivity added in onCreate.
		removeActivity(this);
	}

}
