/*
 * Reply input screen: it opens the soft keyboard shortly after creation. When its editor-action
 * listener fires on Done or Enter, it posts the trimmed text as a ClassCommentAppend for the
 * comment ID passed in the "CommentID" extra. On success it returns RESULT_OK and closes; on
 * failure it shows the server's message and reopens the keyboard. Empty input closes the screen
 * without sending a request.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseForActivity;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.nageban.enties.ClassCommentAppendActionRequest;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ClassCommentReply extends BaseForActivity<ClassCommentAppendActionRequest> {

	private MAApplication currapp = null;
	private EditText commentreply = null;
	/**
	 * True only while a successful response is being handled; the finally block resets it to
	 * false, and close() does not finish while it is true.
	 */
	private Boolean isEdit = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.classcommentreply);
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();

		commentreply = (EditText) this.findViewById(R.id.commentreply);
		// The keyboard is requested 200 ms later from a Timer thread, after the content view is in
		// place.
		this.openInputMethod(commentreply);
		init();
		
		super.onCreate(savedInstanceState);

	}

	
	
	
	private void init() {
		
	}
	TextView.OnEditorActionListener onEditorAction = new TextView.OnEditorActionListener() {
			
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flage = false;
			// Fires on the IME Done action or on a hardware Enter key-down; the Enter key-up does
			// not match, so one press sends only once.
			if (actionId == EditorInfo.IME_ACTION_DONE 
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
							&& event.getAction() == KeyEvent.ACTION_DOWN)) {
				if(ObjectJudge.isNullOrEmpty(commentreply.getText().toString().trim())){
					// Empty or whitespace-only input closes the screen without a request and
					// returns false.
					finish();
				}else{					
					ClassCommentAppendActionRequest actionRequest = new ClassCommentAppendActionRequest();
					// If the extra is missing, -1 is used and sent to the server unchanged.
					actionRequest.CommentID = getIntent().getIntExtra("CommentID",-1);
					actionRequest.Content = commentreply.getText().toString().trim();
					actionRequest.UserId = currapp.FULR.UserInfo.ID;
					String mediaType = BaseGsonEntity.ToJson(actionRequest);			
					String actionNamespace = RequestEnum.ClassCommentAppend.getValue();	
					httpRequestData(actionNamespace, mediaType,actionRequest);
					// True marks the event as consumed only when a request was actually sent.
					flage = true;
				}
			}
			return flage;
		}
		
	};
	
	@Override
	protected void RequestDataBegin(String actionName, ClassCommentAppendActionRequest obj) {

	}

	@Override
	protected void RequestDataComplete(String result,
			String actionName, ClassCommentAppendActionRequest obj) {
		try {					
			if (RequestEnum.ClassCommentAppend.getValue().equalsIgnoreCase(
					actionName)) {
				final MethodResult methodResult = BaseGsonEntity.FromJson(result,
						MethodResult.class);				
				if (methodResult.Success) {
					isEdit = true;
					Intent intent = new Intent(); 		
				    setResult(RESULT_OK, intent);
					finish();
				} else {
					MsgTip.msgTipByShort(ClassCommentReply.this, methodResult.ErrorMessage);
					// Reopens the keyboard so the user can correct the text and send again.
					openInputMethod(commentreply);
				}
			}							
		} catch (Exception t) {
			LogUnit.getInstance().logexception(t);	
		}
		finally{
			isEdit = false;
		}
	}

	/**
	 * Transport errors give no feedback and leave the input as it is.
	 */
	@Override
	protected void RequestDataError(String Result, String actionName, ClassCommentAppendActionRequest obj) {

	}
	
 
	public void openInputMethod(final EditText editText) {  
		// One-shot timer: the task cancels its own timer after running once, and the task runs on
		// the timer thread rather than the main thread.
		final Timer timer = new Timer();  
		timer.schedule(new TimerTask() {  
			@Override  
			public void run() {  
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);  
				imm.showSoftInput(editText, 0);  
				timer.cancel();
			}  
		}, 200);
	}	
	
	public void close() {
		if(!isEdit){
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
		MobclickAgent.onPageStart("ClassCommentReply");		
		MobclickAgent.onResume(this);
		if(currapp.FULR.UserInfo.ID == 0){
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue()); 
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassCommentReply");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}
}
