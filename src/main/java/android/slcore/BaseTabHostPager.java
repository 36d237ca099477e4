/*
 * Tab host screen built from a subclass-filled list of TabHostItemEntity. onCreate removes the
 * title, inflates the layout named by getContentViewName, calls prepare, which fills mItems and
 * defItemTag, then adds one tab per entry. A tab change reports the tag to tabChangedListener and
 * redraws every indicator icon through updateTabStyle. Indicator i is matched to mItems.get(i), so
 * the list order is the tab order.
 */
package android.slcore;

import android.os.Bundle;
import android.slcore.entitys.TabHostItemEntity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public abstract class BaseTabHostPager extends BaseTabActivity{
	
	protected TabHost mTabHost;
	
	protected List<TabHostItemEntity> mItems = new ArrayList<TabHostItemEntity>();
	
	protected String defItemTag = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//填充
		setContentView(GlobalUtils.getLayoutResIDByName(BaseTabHostPager.this,getContentViewName()));
		
		mTabHost = getTabHost();
		
		TabWidget tabwg = mTabHost.getTabWidget();
		//布局内边距
		tabwg.setPadding(0, 0, 0, 0);
		
		// prepare runs before initTabSpec, so whatever it puts into mItems and defItemTag decides
		// the tabs and the starting tab.
		prepare();
		//tabhost项初始化
		this.initTabSpec();
		//如果点击切换时添加监听事件
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				int idx = mTabHost.getCurrentTab();
				tabChangedListener(tabId);
				updateTabStyle(idx);
			}
		});

		
		//设置当前tab
		if(ObjectJudge.isNullOrEmpty(defItemTag)==false){
			this.setCurrentTab(defItemTag);
		}
		
	}
	
	
	@Override
	protected void onRunningForeground() {
	}

	/*  abstract 方法 */
	
	/**
	 * 填充资源命名
	 * @return 资源命名
	 */
	protected abstract String getContentViewName();
	
	/**
	 * 一些操作初始化使用，为了方便此方法实现
	 */
	protected abstract void prepare();
	
	
	/**
	 * tabhost项的视图对象处理
	 * @param item 项
	 * @return tabhost项的视图对象
	 */
	protected abstract View setTabItemView(TabHostItemEntity item);
	
	/**
	 * 监听tabhost项切换事件
	 * @param eventName 事件名称
	 */
	protected abstract void tabChangedListener(String eventName);
	
	
	/* abstract 方法 */
	
	
	
	/**
	 * 获取项的数量
	 * @return 项的数量
	 */
	private int getTabCount(){
		if( ObjectJudge.isNullOrEmpty(mItems).booleanValue()==false){
			return mItems.size();
		}
		return 0;
	}
	
	
	/**
	 * 设置当前tab
	 * @param itemtag tab标签
	 */
	protected void setCurrentTab(String itemtag){
		mTabHost.setCurrentTabByTag(itemtag);
	}
	
	/**
	 * 初始化tab项
	 */
	private void initTabSpec() {
		
		int count = this.getTabCount();
		
		for (int i = 0; i <count; i++) {
			try{
			TabHostItemEntity entity  = mItems.get(i);
			if(entity !=null ){
				TabHost.TabSpec tabSpec = mTabHost.newTabSpec(entity.ItemTag);
				
				View item =  setTabItemView(entity);
				
				tabSpec.setIndicator(item);
				tabSpec.setContent(entity.CurrIntent);
				
				mTabHost.addTab(tabSpec);
				
				if(entity.IsVisiblity == false){
					mTabHost.getTabWidget().getChildAt(i).setVisibility(View.GONE);
				}
				
			}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * 图标第一层业务呈现图切换
	 * @param tabidx 标签索引
	 */
	private void updateTabStyle(int tabidx){
		try {
			
			TabWidget tabwg = mTabHost.getTabWidget();
			int tabcount = tabwg.getChildCount();
			for (int i = 0; i < tabcount; i++) 
			{
				TabHostItemEntity titem = mItems.get(i);
				View v = tabwg.getChildAt(i);
				ImageView iv = (ImageView) v.findViewById(titem.TabImgId);
				if (tabidx == i) 
				{
					v.setVisibility(View.VISIBLE);
					iv.setImageResource(titem.PressedIconId);
				} 
				else 
				{
					if (titem.IsVisiblity == true) 
					{
						v.setVisibility(View.VISIBLE);
					} 
					else 
					{
						v.setVisibility(View.GONE);
					}
					iv.setImageResource(titem.NormalIconId);
				}
	
			}
		} catch (Exception e) {
			Log.e("TabHostPager.updateTabStyle",String.valueOf(e.getMessage()));
		}
	}
	
	
	
    /**
     * 隐藏选项栏
     */
    public void hideTabs() {
        if (mTabHost != null) {
            TabWidget tw = (TabWidget) mTabHost.findViewById(android.R.id.tabs);
            if (tw != null) {
                tw.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 显示选项栏
     */
    public void showTabs() {
        if (mTabHost != null) {
            TabWidget tw = (TabWidget) mTabHost.findViewById(android.R.id.tabs);
            if (tw != null) {
                tw.setVisibility(View.VISIBLE);
            }
        }
    }

	@Override
	protected void loadDataByClickScreen() {
		
		
	}
	
}
