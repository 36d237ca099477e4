/*
 * Cycles a list of strings through a TextSwitcher with fade animations, advancing once per second.
 * startAnim adds the switcher to the given container and starts a single-thread scheduler whose
 * task only posts a message. The Handler then advances idx and sets the text, so the view changes
 * on the Handler's thread, not on the scheduler's.
 */
package android.slcore;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TextSwitcherAnim implements ViewSwitcher.ViewFactory {
	    private TextSwitcher switcher =  null;
	    private int           idx          = 0;
	    private String[]      resources    = null;
	    private Activity      curractity   = null;
	    private ScheduledThreadPoolExecutor se = null;
	    /**
	     * < 用于控制TextView自动变换
	     */
	    private Handler  mHandler = new Handler(){
	    	@Override
			public void handleMessage(Message msg) {
	    		switch(msg.what){
	            // Must match the code sent by uploadViewTask; any other message is ignored.
	            case 0x697265a8:
		    			idx = next();
		    			updateText();	
	                break;
			}   
			}
		};
		public void startAnim(Activity activity, LinearLayout container, String[] datasource){
			try{
		    	curractity = activity;
		    	resources = datasource;
		    	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
				switcher= new TextSwitcher(curractity);
				switcher.setLayoutParams(param);
				// The factory is set before any text, so makeView can create the switcher's views
				// from resources[idx].
				switcher.setFactory(this);
				switcher.setInAnimation(AnimationUtils.loadAnimation(curractity, android.R.anim.fade_in));
				switcher.setOutAnimation(AnimationUtils.loadAnimation(curractity, android.R.anim.fade_out));
				container.addView(switcher);
				// < 自动监听线程
				stopAnim();
				se = new ScheduledThreadPoolExecutor(1);
				// The first tick has no delay, so the text moves from index 0 to index 1 right
				// after starting.
				se.scheduleAtFixedRate(new uploadViewTask(), 0, 1, TimeUnit.SECONDS); 
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		public void stopAnim(){
				  if(se != null){
					   se.shutdown();
				  }
		}
		private int next() {
			int flag = idx+1;
			// Wraps past the end: with 3 strings, idx 2 gives 3, which becomes 0.
			if (flag > resources.length-1){
				flag = flag- resources.length;
			}
			return flag;
		}
		private void updateText() {
			switcher.setText(resources[idx]);
		}
		@Override
		public View makeView() {
			 TextView tv = new TextView(curractity);
			 tv.setTextColor(Color.rgb(31, 31, 31));
			 tv.setGravity(Gravity.CENTER_VERTICAL);
			 tv.setTextSize(14);
			 tv.setText(resources[idx]);
			 return tv;
		}
		/**
		 * < 定时发送切换文字的消息
		 */
		private class uploadViewTask implements Runnable{
			@Override
			public void run() {
				Message message = new Message();    
	            message.what = 0x697265a8;    
	            mHandler.sendMessage(message);   
			}
		}
}
