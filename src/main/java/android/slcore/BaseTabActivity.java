/*
 * Base tab activity that keeps app-wide records of open activities, embeds other activities as
 * views, shows drop-down popups and switches a screen among three states: loading, tap-to-retry
 * and data list. Activities go into the BaseApplication list or keyed map so SysLogout or
 * destroyedActivitys can finish them later. baseInit must run after the layout is set, because it
 * binds the two shared containers by resource name and adds the retry view built by csldview.
 * Tapping that view calls loadDataByClickScreen, which subclasses supply along with
 * onRunningForeground. Handler registration and messaging are passed straight to the application.
 */
package android.slcore;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.slcore.enums.PullDownViewNotifyAdapterEnum;
import android.slcore.listview.BaseListView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public abstract class BaseTabActivity extends TabActivity {

	private PopupWindow popupWindow = null;
	protected int currpageindex = 1;//当前页
	protected PullDownViewNotifyAdapterEnum notifyType = null;
	protected LinearLayout loadingviewcontainer=null;
	protected LinearLayout screenoptorcontainer=null;
	protected Boolean isFirstLoad=true;
	protected Message currmsgh = new Message();
	
	/**
	 * Registers the activity in the application-wide list at most once. Errors such as the
	 * application not being a BaseApplication are printed, not thrown.
	 */
	protected void addCurrActivity(Activity activity){
		if(activity != null){
			try{
				BaseApplication app = (BaseApplication)this.getApplication();
				if(app != null){
					if(!app.activityList.contains(activity)){
						app.activityList.add(activity);
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Stores the activity under keyName, replacing any activity already held for that key. A null
	 * or empty key stores nothing.
	 */
	protected void addCurrActivity(String keyName,Activity activity){
		if(activity != null){
			try{
				BaseApplication app = (BaseApplication)this.getApplication();
				if(app != null){
					if(ObjectJudge.isNullOrEmpty(keyName)==false){
						if(app.partActivityList.containsKey(keyName)){
							app.partActivityList.remove(keyName);
							app.partActivityList.put(keyName, activity);
						}else{
							app.partActivityList.put(keyName, activity);
						}
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Finishes the activity stored under keyName and drops its key. An entry whose value is null
	 * is left in the map.
	 */
	protected void destroyedActivitys(String keyName){
		try{
			if(ObjectJudge.isNullOrEmpty(keyName)==false){
				BaseApplication app = (BaseApplication)this.getApplication();
				if(app != null){
					if(app.partActivityList.containsKey(keyName)){
						Activity ac = app.partActivityList.get(keyName);
						if(ac != null){
							ac.finish();
							app.partActivityList.remove(keyName);
						}
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Calls finish on every activity registered through addCurrActivity(Activity).
	 */
	public void SysLogout(){
		try{
			BaseApplication app = (BaseApplication)this.getApplication();
			if(app != null && ObjectJudge.isNullOrEmpty(app.activityList)==false){
				for (Activity item : app.activityList) {
					item.finish();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Starts the activity class inside a new LocalActivityManager and returns its decor view so it
	 * can be placed in this screen. The id comes from GlobalUtils.getHashCodeByUUID. Returns null
	 * if starting fails.
	 */
	public View getViewByIntent(Class<?> cls, Bundle savedInstanceState) {
		View view = null;
		try{
			LocalActivityManager _manager = new LocalActivityManager(this, true);
			_manager.dispatchCreate(savedInstanceState);
			Intent _intent = new Intent(BaseTabActivity.this, cls);
			view = _manager.startActivity(GlobalUtils.getHashCodeByUUID()+"", _intent).getDecorView();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return view;
	}
	
	/**
	 * Same as the class-based overload, but it starts the given intent, so extras on the intent
	 * reach the embedded activity.
	 */
	public View getViewByIntent(Intent intent, Bundle savedInstanceState) {
		View view = null;
		try{
			LocalActivityManager _manager = new LocalActivityManager(this, true);
			_manager.dispatchCreate(savedInstanceState);
			view = _manager.startActivity(GlobalUtils.getHashCodeByUUID()+"", intent).getDecorView();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return view;
	}
	
	
	/**
	 * Each call builds a new popup and overwrites popupWindow with it. A null contentview shows
	 * nothing.
	 */
	public void showAsDropDownPanel(View contentview,View parent){
		if(contentview != null){
			try{
				popupWindow = new PopupWindow(contentview, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A background drawable is needed for outside touches to dismiss the popup.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAsDropDown(parent, 0, 0);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				// Focusable and outside-touchable are set after the popup is shown, so update()
				// applies them to the window already on screen.
				popupWindow.update();
			}catch(Exception ex){
				Log.e("showAsDropDownPanel", "显示下拉面板异常"+ex);
			}
		}
	}
	
	//初始化共享控件
	protected void baseInit(){
		// Resource ids are found by name at runtime, so the layout must hold LinearLayouts with
		// ids loadingviewcontainer and screenoptorcontainer. If the second is missing, the addView
		// call below throws.
		int lvcresid = GlobalUtils.getResIDByName(BaseTabActivity.this,"id", "loadingviewcontainer");
		int spcresid = GlobalUtils.getResIDByName(BaseTabActivity.this,"id", "screenoptorcontainer");
		int edcsvresid = GlobalUtils.getResIDByName(BaseTabActivity.this,"drawable", "empty_data_click_screen_view");
		
		loadingviewcontainer = (LinearLayout)findViewById(lvcresid);
		screenoptorcontainer = (LinearLayout)findViewById(spcresid);
		
		 //空数据点屏Handle 
		screenoptorcontainer.addView(csldview.getView(BaseTabActivity.this,edcsvresid));
	}
	
	//点屏刷新要求 事件处理;
	protected void clickScreenRequestDataHandler(BaseListView blv,Boolean isshowview){
		if(isshowview){
			showScreenOptorContainer(blv.currPullDownView);
		}else{
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			blv.currPullDownView.setLayoutParams(param);
			screenoptorcontainer.setVisibility(View.GONE);
		}
	}
	
	//加载等待界面
	protected void showLoadingView(View blv, int loadinglayoutresid) {
		if (loadingviewcontainer != null) {
			loadingviewcontainer.removeAllViews();
            loadingviewcontainer.setVisibility(View.VISIBLE);
            ViewUtils.Instance().loadWaitForView(this, loadingviewcontainer, loadinglayoutresid);
        }
        if (screenoptorcontainer != null) {
            screenoptorcontainer.setVisibility(View.GONE);
        }
        if (blv != null) {
            blv.setVisibility(View.GONE);
        }
	}
	
	//展现点屏容器，并隐藏相关容器 
	protected void showScreenOptorContainer(View blv) {
        if (screenoptorcontainer != null) {
            screenoptorcontainer.setVisibility(View.VISIBLE);
        }
        if (loadingviewcontainer != null) {
            loadingviewcontainer.setVisibility(View.GONE);
        }
        if (blv != null) {
            blv.setVisibility(View.GONE);
        }
	}
	
	//展现当前listView 并隐藏相关容器
	protected void showDataListView(View blv){
		if(blv != null){
			blv.setVisibility(View.VISIBLE);
		}
		if(loadingviewcontainer != null){
			loadingviewcontainer.setVisibility(View.GONE);
		}
		
		if(screenoptorcontainer != null){
			screenoptorcontainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * onRunningForeground is called only when ObjectJudge.isBackgroundRunning(this) returns false,
	 * and before super.onPause.
	 */
	protected void onPause() {
		if (!ObjectJudge.isBackgroundRunning(this)) {
			onRunningForeground();
		}
		super.onPause();
	};
	
	/* abstract方法 */

	protected abstract void onRunningForeground();

	
	
	
	
	/**
	 * 添加处理程序；
	 * @param targetactivity 名称
	 * @param handler 处理程序
	 */
	protected void addHandler(String targetactivity,Handler handler){
		
		// Handlers are held by the application under targetactivity, so another activity can reach
		// them through sendMessage.
		BaseApplication app = (BaseApplication)this.getApplication();
		if(app != null){
			app.addHandler(targetactivity, handler);
		}
	}
	
	/**
	 * 删除处理程序
	 * @param targetactivity 名称
	 */
	protected void removeHandler(String targetactivity){
		BaseApplication app = (BaseApplication)this.getApplication();
		if(app != null){
			app.removeHandler(targetactivity);
		}
	}
	
	/**
	 * 通过处理程序发送消息
	 * @param targetactivity 名称
	 * @param what 表示子发送给父的消息的标志位
	 * @param obj 表示发送具体的数据
	 */
	protected void sendMessage(String targetactivity,int what,Object obj){
		// Passes the target name, what flag and payload to the application, which delivers them to
		// the handler registered for that name.
		BaseApplication app = (BaseApplication)this.getApplication();
		if(app != null){
			app.sendMessage(targetactivity, what, obj);
		}
	}
	
	
	
	
	/**
	 * Created with the instance, so it already exists when baseInit runs. A tap on its button goes
	 * to loadDataByClickScreen.
	 */
	private ClickScreenLoadDataView csldview = new ClickScreenLoadDataView() {
		
		@Override
		protected void reLoadData(ImageButton btn) {
			loadDataByClickScreen();
		}
	};
	
	 protected abstract void loadDataByClickScreen();
}
