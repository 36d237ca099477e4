/*
 * Abstract activity base that keeps app-wide registries in the shared BaseApplication, embeds
 * other activities as views through a LocalActivityManager, opens a drop-down popup, and switches
 * among a loading container, a filter container and the data list view. baseInit must run after
 * the layout is set, because it finds both containers by resource name and adds the click-screen
 * view to the filter container. That view's reload callback calls the subclass's
 * loadDataByClickScreen. onPause calls onRunningForeground whenever
 * ObjectJudge.isBackgroundRunning returns false.
 */
package android.slcore;

import android.app.Activity;
import android.app.LocalActivityManager;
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

public abstract class BaseActivity extends Activity {

	/**
	 * Holds only the most recent popup, since showAsDropDownPanel replaces it on each call.
	 */
	protected PopupWindow popupWindow = null;

	// 当前页码
	protected int currpageindex = 1;
	// 当前的数据加载通知方式
	protected PullDownViewNotifyAdapterEnum notifyType = null;
	// 加载等待视图容器
	protected LinearLayout loadingviewcontainer = null;
	// 数据筛选视图容器
	protected LinearLayout screenoptorcontainer = null;
	// 标识是否初次加载数据
	protected Boolean isFirstLoad = true;
	// 当前消息对象
	protected Message currmsgh = new Message();

	protected abstract void onRunningForeground();

	/**
	 * The list accepts duplicates. A ClassCastException, raised when the application is not a
	 * BaseApplication, is printed and swallowed.
	 */
	protected void addCurrActivity(Activity activity) {
		try {
			BaseApplication app = ((BaseApplication) getApplication());
			app.activityList.add(activity);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * List.remove(Object) drops only the first matching entry.
	 */
	protected void removeActivity(Activity activity) {
		try {
			BaseApplication app = ((BaseApplication) getApplication());
			app.activityList.remove(activity);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A null activity or an empty key is ignored. An existing key is overwritten, so each key maps
	 * to at most one activity.
	 */
	protected void addCurrActivity(String keyName, Activity activity) {
		if (activity != null) {
			try {
				BaseApplication app = ((BaseApplication) getApplication());
				if (app != null && !ObjectJudge.isNullOrEmpty(keyName)) {
					if (app.partActivityList.containsKey(keyName)) {
						app.partActivityList.remove(keyName);
						app.partActivityList.put(keyName, activity);
					} else {
						app.partActivityList.put(keyName, activity);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Finishes the keyed activity but keeps its map entry; removeActivitys removes the entry.
	 */
	protected void destroyedActivitys(String keyName) {
		try {
			if (!ObjectJudge.isNullOrEmpty(keyName)) {
				BaseApplication app = ((BaseApplication) getApplication());
				if (app != null && app.partActivityList.containsKey(keyName)) {
					Activity activity = app.partActivityList.get(keyName);
					if (activity != null) {
						activity.finish();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Removes the entry only when its stored value is non-null.
	 */
	protected void removeActivitys(String keyName) {
		try {
			if (!ObjectJudge.isNullOrEmpty(keyName)) {
				BaseApplication app = ((BaseApplication) getApplication());
				if (app != null && app.partActivityList.containsKey(keyName)) {
					Activity activity = app.partActivityList.get(keyName);
					if (activity != null) {
						app.partActivityList.remove(keyName);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 创建局部view
	 * 
	 * @param cls
	 *            Activity
	 * @param savedInstanceState
	 * @return
	 */
	public View getViewByIntent(Class<?> cls, Bundle savedInstanceState) {
		// Every call builds a new manager under a fresh id, so activities embedded earlier by this
		// overload are not destroyed here.
		View decorview = null;
		try {
			// The manager is created and resumed before startActivity, so the started child
			// follows the manager into that state.
			LocalActivityManager _manager = new LocalActivityManager(this, true);
			_manager.dispatchCreate(savedInstanceState);
			_manager.dispatchResume();
			// 创建Activity的Intent
			Intent _intent = new Intent(this, cls);
			// 启动Activity，返回window对象
			decorview = _manager.startActivity(GlobalUtils.getHashCodeByUUID() + "", _intent)
					.getDecorView();// 将window对象变成view
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return decorview;
	}

	/**
	 * Shared by the Intent overload: pageID 0 means no manager exists yet, and after that it names
	 * the single embedded activity.
	 */
	LocalActivityManager _manager = null;
	private int pageID = 0;

	/**
	 * 创建局部view
	 * 
	 * @param intent
	 *            构建局部View的intent
	 * @param savedInstanceState
	 *            存储的Bundle对象
	 * @return
	 */
	public View getViewByIntent(Intent intent, Bundle savedInstanceState) {
		try {
			// The first call creates the manager and picks an id. Each later call destroys the
			// previous activity under that id and reuses the id, so only one child stays alive.
			if (pageID == 0) {
				_manager = new LocalActivityManager(this, true);
				_manager.dispatchCreate(savedInstanceState);
				_manager.dispatchResume();
				pageID = GlobalUtils.getHashCodeByUUID();
			} else {
				_manager.destroyActivity(pageID + "", true);
			}

			// 启动Activity，返回window对象
			View view = _manager.startActivity(pageID + "", intent).getDecorView();
			// 将window对象变成view
			return view;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * 展示弹出下拉面板
	 * 
	 * @param contentview
	 *            内容view
	 * @param parent
	 *            上级view
	 * @param xoff
	 *            x轴的偏移量
	 * @param yoff
	 *            y轴的偏移量
	 */
	public void showAsDropDownPanel(View contentview, View parent, int xoff, int yoff) {
		if (contentview != null) {
			try {
				// A new popup is made each time; any earlier popup is not dismissed here.
				popupWindow = new PopupWindow(contentview, LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景（这

				// 不能没有背景图）
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				// Focus and outside-touch are set after showing, and the update() that follows
				// applies them to the visible window.
				popupWindow.showAsDropDown(parent, xoff, yoff);
				popupWindow.setFocusable(true);// 使其聚集

				popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
				popupWindow.update(); // 刷新状态
			} catch (Exception ex) {
				Log.e("showAsDropDownPanel", "显示下拉面板异常" + ex);
			}
		}
	}

	/**
	 * 添加当前使用的Handler
	 * 
	 * @param targetactivity
	 *            handler的key
	 * @param handler
	 *            当前的Handler对象
	 */
	protected void addHandler(String targetactivity, Handler handler) {
		// The application keeps the first handler for a key, so replacing one needs removeHandler
		// first.
		BaseApplication app = ((BaseApplication) this.getApplication());
		if (app != null) {
			app.addHandler(targetactivity, handler);
		}
	}

	/**
	 * 移除当前Handler
	 * 
	 * @param targetactivity
	 *            key handler的key
	 */
	protected void removeHandler(String targetactivity) {
		BaseApplication app = ((BaseApplication) this.getApplication());
		if (app != null) {
			app.removeHandler(targetactivity);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param targetactivity
	 *            目标activity的名称
	 * @param what
	 *            消息的类型
	 * @param obj
	 *            消息的附加对象
	 */
	protected void sendMessage(String targetactivity, int what, Object obj) {
		// Does nothing when no handler is registered under the name.
		BaseApplication app = ((BaseApplication) this.getApplication());
		if (app != null) {
			app.sendMessage(targetactivity, what, obj);
		}
	}

	protected abstract void loadDataByClickScreen();

	/**
	 * Click-screen view whose reload button forwards to the subclass's loadDataByClickScreen.
	 */
	private ClickScreenLoadDataView csldview = new ClickScreenLoadDataView() {

		@Override
		protected void reLoadData(ImageButton btn) {
			loadDataByClickScreen();
		}
	};

	/**
	 * 基类初始化方法
	 */
	protected void baseInit() {
		// 根据名称获取容器及点击屏幕视图的资源ID
		int lvcresid = GlobalUtils.getResIDByName(this, "id", "loadingviewcontainer");
		// Ids are looked up by name, so the subclass layout must define these names.
		// screenoptorcontainer is used without a null check.
		int spcresid = GlobalUtils.getResIDByName(this, "id", "screenoptorcontainer");
		int edcsvresid = GlobalUtils.getResIDByName(this, "drawable", "empty_data_click_screen_view");
		loadingviewcontainer = (LinearLayout) this.findViewById(lvcresid);
		screenoptorcontainer = (LinearLayout) this.findViewById(spcresid);
		// The empty-data drawable id is passed in so the click-screen view can show it.
		screenoptorcontainer.addView(csldview.getView(this, edcsvresid));
	}

	/**
	 * 点击屏幕重新请求数据统一事件处理
	 * 
	 * @param blv
	 *            当前的PullDownView
	 * @param isshowview
	 *            是否显示数据筛选面板
	 */
	protected void clickScreenRequestDataHandler(BaseListView blv, Boolean isshowview) {
		// A null Boolean throws when unboxed. The else branch stretches the list to match_parent
		// and hides only the filter container.
		if (isshowview) {
			showScreenOptorContainer(blv.currPullDownView);
		} else {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			blv.currPullDownView.setLayoutParams(param);
			screenoptorcontainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示等待加载视图
	 * 
	 * @param blv
	 *            拉动数据获取View
	 * @param loadinglayoutresid
	 *            等待加载布局资源ID
	 */
	protected void showLoadingView(View blv, int loadinglayoutresid) {
		// Old children are removed before the wait view is loaded, so repeated calls do not stack
		// loading views.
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

	/**
	 * 展示数据筛选容器
	 * 
	 * @param blv
	 *            拉动数据获取View
	 */
	protected void showScreenOptorContainer(View blv) {
		// Each show method makes one area visible and hides the other two, skipping any null view.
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

	/**
	 * 展示数据加载视图
	 * 
	 * @param blv
	 *            拉动数据获取View
	 */
	protected void showDataListView(View blv) {
		// Shows the list view and hides both containers.
		if (blv != null) {
			blv.setVisibility(View.VISIBLE);
		}
		if (loadingviewcontainer != null) {
			loadingviewcontainer.setVisibility(View.GONE);
		}
		if (screenoptorcontainer != null) {
			screenoptorcontainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 重写onPause方法，用来判断app程序当前的运行状态，处于后台切换到前台的处理事件，处于前台不做任何处理
	 */
	@Override
	protected void onPause() {
		// onRunningForeground runs before super.onPause.
		boolean flag = ObjectJudge.isBackgroundRunning(this);
		if (!flag) {
			onRunningForeground();
		}
		super.onPause();
	}

}
