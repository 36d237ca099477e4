/*
 * Shows a quit screen whose single clickable area logs the user out through PublicObject.logout.
 * It also logs out on resume whenever the application's current user ID is 0. The window is sized
 * to the display width minus 40dp and the back key is swallowed, so the screen cannot be left with
 * it. The activity is added to the base activity's list on create and removed on destroy.
 */
package com.android.nageban;

import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.GlobalUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.utils.PublicObject;

public class GlobalQuit extends BaseActivity {
	private MAApplication currapp = null;
	private RelativeLayout quit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.globalquit);
		int dp_40 = GlobalUtils.dip2px(getApplication(), 40);
		int width = GlobalUtils.getDisplayWidth(this);
		// Example: on a 1080px-wide display where 40dp converts to 120px, the window becomes 960px
		// wide and only as tall as its content.
		getWindow().setLayout(width - (dp_40), ViewGroup.LayoutParams.WRAP_CONTENT);
		addCurrActivity(this);
		super.onCreate(savedInstanceState);
		
		currapp = (MAApplication)this.getApplication();
		quit = (RelativeLayout)this.findViewById(R.id.quit);
		
		quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
			}
		});
	}

	@Override
	protected void loadDataByClickScreen() {
		
	}

	@Override
	protected void onRunningForeground() {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(currapp.FULR.UserInfo.ID == 0){
			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue());
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}
}
