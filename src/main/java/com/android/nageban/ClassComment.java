/*
 * Shows one course comment with its rating, class name, organisation replies and any follow-up
 * comment, and lets the user post one follow-up. init reads a GetFamilyChildCourseListItem
 * serialized as JSON from the intent extras, fills the views and hides the blocks whose text is
 * empty. saveComment sends the trimmed input as a ClassCommentAppend request. RequestDataComplete
 * reports the outcome and, on success, returns RESULT_OK after a short delay. onActivityResult
 * passes RESULT_OK from child screens up to this screen's caller.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseForActivity;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.enties.ClassCommentAppendActionRequest;
import com.android.nageban.enties.GetFamilyChildCourseListItem;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enties.MyFamilyChildrenCourse;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

public class ClassComment extends BaseForActivity<MyFamilyChildrenCourse> {

	private MAApplication currapp = null;
	private LoadWait loadmsg = null;	
	private TextView name = null;
	private TextView point = null;
	private TextView content = null;
	private TextView time = null;
	private TextView classname = null;
	private LinearLayout orgreplyll = null;
	private TextView orgreply  = null;
	private LinearLayout addappraisell = null;
	private TextView addappraise  = null;
	private LinearLayout orgreplyll2 = null;
	private TextView orgreply2  = null;
	private LinearLayout commentsubmit = null;
	private EditText commentreplaytv = null;
	private TextView save  = null;

	
	/**
	 * Set only when the intent has extras; saveComment reads Comment.CommentId from it, so the
	 * screen expects to be opened with an item.
	 */
	private GetFamilyChildCourseListItem courseitem = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.classcomment);
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();

		loadmsg = new LoadWait(this,getString(R.string.loading_default_text));
		
		name  = (TextView) this.findViewById(R.id.name);
		point  = (TextView) this.findViewById(R.id.point);
		content  = (TextView) this.findViewById(R.id.content);
		time  = (TextView) this.findViewById(R.id.time);
		classname  = (TextView) this.findViewById(R.id.classname);
		orgreplyll = (LinearLayout) this.findViewById(R.id.orgreplyll);
		orgreply  = (TextView) this.findViewById(R.id.orgreply);
		addappraisell = (LinearLayout) this.findViewById(R.id.addappraisell);
		addappraise  = (TextView) this.findViewById(R.id.addappraise);
		orgreplyll2 = (LinearLayout) this.findViewById(R.id.orgreplyll2);
		orgreply2  = (TextView) this.findViewById(R.id.orgreply2);
		commentsubmit = (LinearLayout) this.findViewById(R.id.commentsubmit);
		commentreplaytv = (EditText) this.findViewById(R.id.commentreplaytv);
		save  = (TextView) this.findViewById(R.id.save);
		
		// The shared listener dispatches by view ID, and only the save ID triggers an action.
		save.setOnClickListener(onClick);
		
		init();
		super.onCreate(savedInstanceState);

	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The JSON must yield an item with a non-null Comment, because every following
			// assignment reads from it.
			courseitem = BaseGsonEntity.FromJson(bundle.getString("b37f98c38259d5c964326afd3dc1292e"), GetFamilyChildCourseListItem.class);
			name.setText(courseitem.Comment.CommentUserName);
			point.setText(String.valueOf(courseitem.Comment.Star));
			content.setText(courseitem.Comment.CommentContent);
			time.setText(courseitem.Comment.CreateTime);
			classname.setText(String.format("班级:%s", courseitem.ClassName));
			orgreply.setText(courseitem.Comment.CommentReplyContent);
			addappraise.setText(courseitem.Comment.CommentContent2);
			orgreply2.setText(courseitem.Comment.CommentReplyContent2);
			
			// 8 is View.GONE, so each reply or follow-up block with null or empty text is removed
			// from the layout, not merely made invisible.
			if(ObjectJudge.isNullOrEmpty(courseitem.Comment.CommentReplyContent)){
				orgreplyll.setVisibility(8);
			}
			if(ObjectJudge.isNullOrEmpty(courseitem.Comment.CommentContent2)){
				addappraisell.setVisibility(8);
			}
			if(ObjectJudge.isNullOrEmpty(courseitem.Comment.CommentReplyContent2)){
				orgreplyll2.setVisibility(8);
			}
			// Once a follow-up comment exists the input area is removed, so this screen allows at
			// most one follow-up per comment.
			if(!ObjectJudge.isNullOrEmpty(courseitem.Comment.CommentContent2)){
				commentsubmit.setVisibility(8);
			}
		}
	}
	
	
	/**
	 * 保存评论
	 */
	private void saveComment(){
		// Input is trimmed first; empty or whitespace-only text sends nothing and shows no
		// message.
		if (!ObjectJudge.isNullOrEmpty(commentreplaytv.getText()
				.toString().trim())) {
			loadmsg.show();
			ClassCommentAppendActionRequest actionRequest = new ClassCommentAppendActionRequest();
			actionRequest.CommentID = courseitem.Comment.CommentId;
			actionRequest.Content = commentreplaytv.getText().toString().trim();
			actionRequest.UserId = currapp.FULR.UserInfo.ID;
			String mediaType = BaseGsonEntity.ToJson(actionRequest);			
			String actionNamespace = RequestEnum.ClassCommentAppend.getValue();	
			// Passes null as the request object, so RequestDataBegin and RequestDataComplete
			// receive a null obj; neither of them reads it.
			httpRequestData(actionNamespace, mediaType, null);	
		}
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.save:
				saveComment();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void RequestDataBegin(String actionName, MyFamilyChildrenCourse obj) {
		// Called by the base class when a request starts; saveComment has already shown the same
		// dialog just before.
		loadmsg.show();
	}

	@Override
	protected void RequestDataComplete(String result,
			String actionName, MyFamilyChildrenCourse obj) {
		try {					
			// Only the append action is handled; any other action name goes straight to the
			// finally block.
			if (RequestEnum.ClassCommentAppend.getValue().equalsIgnoreCase(
					actionName)) {
				final MethodResult methodResult = BaseGsonEntity.FromJson(result,
						MethodResult.class);
				
				
				if (methodResult.Success) {					
					loadmsg.dismiss();
					MsgTip.msgTipByShort(getApplication(),"成功追加评价");
					// Setting RESULT_OK and finishing is delayed by 500 ms on a main-thread
					// handler, after the success toast; the caller receives an empty intent.
					Handler handler =   new   Handler();
			    	Runnable runnable =   new   Runnable(){ 
			    		@Override 
			    		public   void   run()   { 
			    			//执行操作
			    			Intent intent = new Intent(); 		
						    setResult(RESULT_OK, intent);
							finish();
			    			} 
			    	}; 
			 
			    	handler.postDelayed(runnable,   500 );//启动延时执行的定时器
				} else {
					MsgTip.msgTipByShort(ClassComment.this, methodResult.ErrorMessage);
				}
			}							
		} catch (Exception t) {
			LogUnit.getInstance().logexception(t);	
		}
		finally{
			// Runs for every outcome, including parse exceptions, so on success the dialog is
			// dismissed a second time.
			loadmsg.dismiss();
		}
	}

	@Override
	protected void RequestDataError(String Result, String actionName, MyFamilyChildrenCourse obj) {
		loadmsg.dismiss();
	}

	public void back(View v) {
		finish();
	}
	
	/**
	 * 页面回传数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Relays RESULT_OK from any child activity, without checking requestCode, and closes this
		// page as well.
		if(resultCode==RESULT_OK){
			Intent intent = new Intent(); 		
		    setResult(RESULT_OK, intent);
			finish();
		}
	}
	

	//android两回事件
	@Override
	protected void onRunningForeground() {		
	}

	
    protected void loadDataByClickScreen()
    {
    	
    }	
	//友盟数据统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ClassComment");		
		MobclickAgent.onResume(this);
		// A user ID of 0 is treated as logged out, which triggers a logout.
		if(currapp.FULR.UserInfo.ID == 0){
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue()); 
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassComment");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}
}
