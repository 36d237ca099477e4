/*
 * Screen for writing a comment and score for a child's class. init reads the class from a JSON
 * extra. The seek bar sets a score shown as progress divided by 10, and Save sends that score with
 * the text as a ClassComment request. isSubmit blocks repeat sends until the reply or error
 * arrives. On success the screen shows a message, then finishes with RESULT_OK after 500 ms. A
 * static instance field gives other code the live screen, whose close() does nothing while a
 * request is pending.
 */
package com.android.nageban;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.slcore.BaseForActivity;
import android.slcore.ConvertUtils;
import android.slcore.entitys.BaseGsonEntity;
import android.slcore.msgbox.MsgTip;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.nageban.enties.ClassCommentActionRequest;
import com.android.nageban.enties.GetFamilyChildCourseListItem;
import com.android.nageban.enties.MethodResult;
import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.enums.RequestEnum;
import com.android.nageban.utils.LoadWait;
import com.android.nageban.utils.LogUnit;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class TakeComment extends BaseForActivity<ClassCommentActionRequest>{
	
	private MAApplication currapp = null;
	private LoadWait loadmsg = null;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points here, so a newer screen's
	 * reference is not cleared.
	 */
	public static TakeComment instance;
	private TextView classname;
	private EditText comment;
	private SeekBar courseseekbar;
	private TextView point;
	/**
	 * True from the moment Save sends a request until RequestDataComplete or RequestDataError
	 * resets it.
	 */
	private Boolean isSubmit=false;
	private RatingBar star;   //评星
	private RatingBar smile;   //笑脸
	
	/**
	 * Both IDs stay 0 when the intent carries no extras.
	 */
	private int ClassId=0;
	private int ChildId=0;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
		 setContentView(R.layout.takecomment);
		 addCurrActivity(this);
		 currapp = ((MAApplication) getApplication());
		 
		 loadmsg = new LoadWait(this,getString(R.string.loading_default_text));
		 instance =this;
		 classname= (TextView)findViewById(R.id.classname);
		 comment = (EditText)findViewById(R.id.comment);
		 courseseekbar = (SeekBar)findViewById(R.id.seekbar_course);
		 courseseekbar.setOnSeekBarChangeListener(seekBarChangeListener);
		 point =(TextView)findViewById(R.id.point);
		 init();
	        super.onCreate(savedInstanceState);
	    }

	  private void init(){
		  	Bundle _bundle = getIntent().getExtras();
		  	if(_bundle != null){
		  		// The extra holds a GetFamilyChildCourseListItem as JSON; only its class ID, child
		  		// ID and name are used.
		  		GetFamilyChildCourseListItem _entity = BaseGsonEntity.FromJson(_bundle.getString("b37f98c38259d5c964326afd3dc1292e"),GetFamilyChildCourseListItem.class);
		  		ClassId = _entity.ClassID;
		  		ChildId = _entity.ChildId;
		  		classname.setText(_entity.ClassName);
		  	}
	  }
	  
	  
	@Override
	protected void onRunningForeground() {
	}

	@Override
	protected void loadDataByClickScreen() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计注入
		MobclickAgent.onPageStart("TakeComment"); //统计页面
		MobclickAgent.onResume(this);          //统计时长

		if(currapp.FULR.UserInfo.ID == 0){
			PublicObject.logout(currapp, LoginOutEnum.SetLoginOut.getValue());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计注入
		MobclickAgent.onPageEnd("TakeComment");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
		if(instance == this){
			instance = null;
		}
	}

	@Override
	protected void RequestDataBegin(String actionName, ClassCommentActionRequest obj) {
		
	}

	@Override
	protected void RequestDataComplete(String result, String action, ClassCommentActionRequest obj) {
		try{
			if(RequestEnum.ClassComment.getValue().equalsIgnoreCase(action)){
				MethodResult rc = BaseGsonEntity.FromJson(result,
						MethodResult.class);
				// The 500 ms delay keeps the success message on screen before finishing; RESULT_OK
				// lets the caller know a comment was saved.
				if(rc.Success){
					loadmsg.dismiss();
					MsgTip.msgTipByShort(getApplication(), "成功评价");
					Handler handler = new Handler();  
			          Runnable runnable = new Runnable() {  
			              @Override  
			              public void run() {  
			        		  Intent _intent = new Intent();
			        		  setResult(RESULT_OK, _intent);
			        		  TakeComment.this.finish();
			              }  
			          };  
			          handler.postDelayed(runnable, 500);
				}else{
					MsgTip.msgTipByShort(this, rc.ErrorMessage);
				}
			}
		}catch(Exception e){
			LogUnit.getInstance().logexception(e);
		}finally{
			// Runs on success, failure and exceptions, so Save works again after any reply.
			isSubmit = false;
		}
	}

	@Override
	protected void RequestDataError(String result, String action,
			ClassCommentActionRequest obj) {
		// Clears the guard so the user can retry.
		isSubmit = false;
		MsgTip.msgTipByShort(this, "评价失败,请重试.");
	}

	/**
	 * Finishes only when no request is in flight.
	 */
	public void close(){
		if(!isSubmit){
			finish();
		}
	}
	
	public void Back(View view){
		finish();
	}
	
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Maps progress to a one-decimal score, for example 37 to "3.7"; Save parses this
			// label back.
			point.setText(String.valueOf((double)progress / 10));
		}
	};

	
	public void Save(View view){
		if(isSubmit){
			return;
		}
		// Trimmed text that is empty shows a prompt and sends nothing.
		if(TextUtils.equals(comment.getText().toString().trim(), "")){
			MsgTip.msgTipByShort(this, "请输入评论内容.");
		}else{
			isSubmit = true;
			ClassCommentActionRequest entity = new ClassCommentActionRequest();
			entity.ClassId=ClassId;
			entity.ChildId=ChildId;
			entity.Content=comment.getText().toString().trim();
			// The score is parsed from the label text, not read from the seek bar.
			entity.Star=ConvertUtils.toDouble(point.getText());
			entity.UserId=currapp.FULR.UserInfo.ID;
			
			String jsondata = BaseGsonEntity.ToJson(entity);
			String action =RequestEnum.ClassComment.getValue();
			httpRequestData(action,jsondata,entity);
		}
	}
	
	/**
	 * 打开键盘
	 */
	public void openInputMethod(final EditText editText) {
		// Shows the keyboard after 200 ms on the Timer's thread, then cancels the timer so its
		// thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 200);
	}

	/**
	 * 关闭键盘
	 */
	public void KeyBoardCancle() {
		// peekDecorView returns null before the window exists; the keyboard is then left alone.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
