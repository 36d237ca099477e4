/*
 * Drives a tabbed ViewPager whose pages are either inflated layouts or child activities run inside
 * a LocalActivityManager, all configured by one TabPagerEntity. bindTabItems must run first: it
 * picks the default entities that become the pager's pages, wires the tab clicks and the
 * page-change listener, and sizes the sliding indicator image. The adapter builds each page
 * through getItemViewObject, which reuses views kept in catchlist by activity key and records
 * which key each position holds in itemkeys. Page changes update tab icons, text colors or
 * backgrounds, slide the indicator, and report to the subclass through the abstract callbacks.
 */
package android.slcore;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.slcore.entitys.ActivityRelationEntity;
import android.slcore.entitys.TabPagerEntity;
import android.slcore.serializable.Dict;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class TabPagerEx {
	/**
	 * Only stores the configuration; nothing is looked up or bound until bindTabItems is called.
	 */
	public TabPagerEx(TabPagerEntity entity){
		currentity = entity;
	}
	private TabPagerEntity  currentity		   = null;
	private BaseViewPager   mTabPager  		   = null;
	/**
	 * Width of one tab slot in pixels, the display width divided by the tab count; onPageSelected
	 * also uses it as the indicator animation duration in milliseconds.
	 */
	private int             onehorizontalmovesize = 0;
	private LocalActivityManager manager       = null;
	/**
	 * Index of the tab last clicked or selected, which the no-argument setCurrtItem returns to.
	 */
	private int               curridx          =  0;
	/**
	 * Activity classes of the default entities in activityobjs order; its size is the adapter's
	 * page count.
	 */
	private List<Class<?>>    defactivitys     =  new ArrayList<Class<?>>();
	/**
	 * Default entities parallel to defactivitys, indexed by pager position.
	 */
	private List<ActivityRelationEntity> defare = new ArrayList<ActivityRelationEntity>();
	/**
	 * One-shot override set by setCurrtItem(String, int): the next page built uses this entity
	 * instead of the default at its position, and is then cleared.
	 */
	private ActivityRelationEntity currAREntity = null;
	// < 已缓存的View,按ActivityKey查找
	private ArrayList<Dict<String, View>> catchlist  =  new ArrayList<Dict<String,View>>();
	// IskeepViewState 为true时用它获取itemkey
	private ArrayList<Dict<Integer, String>> itemkeys = new ArrayList<Dict<Integer,String>>();
	/**
	 * < 解决选中页两次调用问题
	 */
	private Boolean           isSelCurrItem   = false;
	/**
	 * View tag key under which addViewItem stores each page's activity key, read back by
	 * destroyItem.
	 */
	private int               ACTIVITY_KEY_TAG = 1727479054;
	// < 页面View对应的Activity Id
	private Map<View, String> activityids      = new HashMap<View, String>();
	/**
	 * < 清除ViewPager View缓存
	 */
	public void clearViewPagerCache(){
		// Only the cache entries are dropped; views already in the pager and activities already
		// started stay as they are.
		if(!ObjectJudge.isNullOrEmpty(this.catchlist)){
			this.catchlist.clear();
			this.catchlist = new ArrayList<Dict<String,View>>();
		}
	}
	/**
	 * < 设置当前显示Tab Item
	 * @param itemidx 需要设置的Tab索引号
	 */
	public void setCurrtItem(int itemidx){
		// Before bindTabItems has found the pager this does nothing.
		if(this.mTabPager != null){
			this.mTabPager.setCurrentItem(itemidx);
		}
	}
	public void setCurrtItem(){
		this.setCurrtItem(this.curridx);
	}
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept){
		if(this.mTabPager != null){
			this.mTabPager.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}
	/**
	 * < 指定某一个APP的Activity
	 * @param activityKey 需要设计Activity唯一标识
	 * @param tabitemindex 要显示的Tab Item索引,如果小于0,使用默认设置的Tab Item索引
	 */
	public void setCurrtItem(String activityKey, int tabitemindex){
		// Keys match case-insensitively and the loop stops at the first match; an unknown key
		// changes nothing.
		if(this.currentity != null && !ObjectJudge.isNullOrEmpty(this.currentity.activityobjs)){
			for(ActivityRelationEntity arentity : this.currentity.activityobjs){
				if(arentity.ActivityKey.equalsIgnoreCase(activityKey)){
					this.currAREntity = arentity;
					// A negative index falls back to the entity's own TabItemIndex, which is what
					// setCurrtItem(key) gets by passing -1.
					int tabitemidx =  tabitemindex < 0 ? this.currAREntity.TabItemIndex : tabitemindex;
					this.setCurrtItem(tabitemidx);
					if(this.mTabPager != null){
						// Because the adapter reports every page as POSITION_NONE, this makes the
						// pager rebuild its pages, and the rebuild picks up currAREntity.
						this.mTabPager.getAdapter().notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}
	/**
	 * < 指定某一个APP的Activity
	 * @param activityKey 需要设计Activity唯一标识
	 */
	public void setCurrtItem(String activityKey){
		this.setCurrtItem(activityKey, -1);
	}
	/**
	 * < 绑定Tab
	 */
	public void bindTabItems()
	{
		// Returns silently unless the activity, tab ids and activity entities are present and,
		// when tabs show icons, all three icon arrays as well.
		if(this.currentity == null || this.currentity.curractivity == null
		 ||ObjectJudge.isNullOrEmpty(this.currentity.tabids)
		 ||(this.currentity.IsHasIconInTabs 
		  &&(ObjectJudge.isNullOrEmpty(this.currentity.tabimgids)
		   ||ObjectJudge.isNullOrEmpty(this.currentity.pressediconids)
		   ||ObjectJudge.isNullOrEmpty(this.currentity.normaliconids)))
		 ||ObjectJudge.isNullOrEmpty(this.currentity.activityobjs))
		{ return;}
		// < 获取默认默认界面
		List<ActivityRelationEntity> notdefare = new ArrayList<ActivityRelationEntity>();
		// Only entities flagged as default become pages, and their order in activityobjs is their
		// pager position.
		for(ActivityRelationEntity arentity : this.currentity.activityobjs){
			if(arentity.IsDefaultObject){
				this.defactivitys.add(arentity.ActivityObj); 
				this.defare.add(arentity);
			}
			else{notdefare.add(arentity);}
		}
		// < 创建Activity管理器
		this.manager = new LocalActivityManager(this.currentity.curractivity,true);
		// dispatchCreate has to run before getView starts any child activity through this manager.
		this.manager.dispatchCreate(this.currentity.currmainactivitybundle);
		GlobalUtils.hideSoftInputMode(this.currentity.curractivity);
		// < 初始化ViewPager和事件监听器
		this.mTabPager = (BaseViewPager)this.currentity.curractivity.findViewById(this.currentity.currviewpagerid);
		if(this.mTabPager != null){
			this.mTabPager.setOnPageChangeListener(new tabPageChangeListener());
			this.setClickListener();
		}
		Display currDisplay = GlobalUtils.getDisplay(this.currentity.curractivity);
		int displayWidth = currDisplay.getWidth();
		// For example, a 1080-pixel-wide display with 4 tab ids gives 270 pixels per tab.
		this.onehorizontalmovesize = displayWidth / this.currentity.tabids.length;
		// < 绑定默认启动界面到ViewPager
		if(this.mTabPager != null){
			this.mTabPager.setAdapter(this.mPagerAdapter);
		}
		this.setCurrShowImgPosition();
	}
	// < 设置当前显示TabImage位置
	// < 下方列表框长度 和 列表框增长长度
	private void setCurrShowImgPosition(){
		RelativeLayout barcontainer = (RelativeLayout)this.currentity.curractivity.findViewById(this.currentity.tabitemcontainerid);
		if(barcontainer == null){return;}
		// measure(0, 0) passes UNSPECIFIED specs, so the measured height is the bar's natural
		// content height.
		barcontainer.measure(0, 0);
		int barcontainerheight   = barcontainer.getMeasuredHeight();
		ImageView currshowitem   = (ImageView) this.currentity.curractivity.findViewById(this.currentity.currtablightimgid);
		if(currshowitem == null){return;}
		RelativeLayout.LayoutParams currimgparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(this.currentity.IsTileWithLightImg){
			int diswidth = GlobalUtils.getDisplayWidth(this.currentity.curractivity);
			int tabnum = this.currentity.tabids.length;
			// Rounds up so the tiled indicator fills the whole slot: 1080 pixels over 7 tabs is
			// 154 remainder 2, giving 155.
			currimgparam.width  = diswidth % tabnum == 0 ? (diswidth / tabnum) : (diswidth / tabnum + 1);}
		currshowitem.measure(0, 0);
		if(this.currentity.IsTileWithLightImg){
		  currimgparam.setMargins(0,0,0,0);
		}
		else{
		  int currshowitemwidth = currshowitem.getMeasuredWidth();
		  // Centers the indicator in the first slot: a 270-pixel slot and a 60-pixel image give a
		  // 105-pixel left margin.
		  int padwidth          = (this.onehorizontalmovesize - currshowitemwidth) / 2;  
		  currimgparam.setMargins(padwidth, 2,0, 0);}
		// The indicator always takes the full measured height of the tab bar.
		currimgparam.height = barcontainerheight;
		currshowitem.setLayoutParams(currimgparam);
	}
	/**
	 * < 设置Tab的Onclick
	 */
	private void setClickListener(){
		for(int i = 0; i < this.currentity.tabids.length; i++){
			View item = this.currentity.curractivity.findViewById(this.currentity.tabids[i]);
			if(item != null){
				// The tab's position is stored as its tag and parsed back in onClick, so tabids
				// must be listed in pager order.
				item.setTag(i);
				item.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						try{
							if(mTabPager != null){
								int idx = Integer.parseInt(""+ v.getTag());
								// curridx is updated before the pager switches, so a later
								// setCurrtItem() with no argument comes back to this tab.
								curridx = idx;
								mTabPager.setCurrentItem(idx);	
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				});
			}
		}
	}
  /**
  * < viewpager适配器
  */
  private PagerAdapter mPagerAdapter = new PagerAdapter(){
	    @Override
	    public int getItemPosition(Object object) {
	        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page
	        // instead of keeping the current views.
	        return POSITION_NONE;
	    }
	    @Override
	    public boolean isViewFromObject(View arg0, Object arg1) {
	        return arg0==arg1;
	    }
	    @Override
	    public int getCount() {
	        return ObjectJudge.isNullOrEmpty(defactivitys) ? 0 : defactivitys.size();
	    }
	    @Override    
	    public void destroyItem(ViewGroup container, int position, Object object){
	    	try{
		    	View v = (View)object; 
		    	// The page's activity key comes from the tag that addViewItem set.
		    	String tag = "" + v.getTag(ACTIVITY_KEY_TAG);
		    	ActivityRelationEntity item = getRelationEntity(tag);
		    	// Cached pages stay in the container and in catchlist; the others leave the cache
		    	// and the container and, for activity pages, are destroyed in the
		    	// LocalActivityManager. Any exception here is caught and printed.
		    	if(!item.IsCache){
		    		removeTabItem(tag);
		    		container.removeView(v);
		    		// Only views built from a started activity have a recorded id, so inflated
		    		// layouts get null here.
		    		String activityid = activityids.remove(v);
		    		if(activityid != null){
		    			manager.destroyActivity(activityid, true);
		    		}
		    	} 
	    	}catch(Exception ex){ex.printStackTrace();}
	    }@Override
	    public void setPrimaryItem(ViewGroup container, int position, Object object){
	    	// setPrimaryItem runs on many layout passes; the flag limits the callbacks to once
	    	// until onPageSelected clears it.
	    	if(!isSelCurrItem){
	    		isSelCurrItem = true;
	    		// < 获取Tag
	    		ActivityRelationEntity entity =  defare.get(position);
	    		// The subclass receives the entity's ActivityTag, then the current-item callback,
	    		// then the ActivityKey, in that order.
	    		getItemTag(entity.ActivityTag);
		        instantiateCurrentItem(container, position, object);
		        getItemTag(entity.ActivityKey);
	    	}
	        super.setPrimaryItem(container, position, object);
	    }
	    @Override    
	    public Object instantiateItem(ViewGroup container, int position) {
	    	return getItemViewObject(container, position);
	    }
  };
  private View getItemViewObject(ViewGroup container, int position){
	  View currview = null; 
	  // Without an override the page is the default entity at this position.
	  if(this.currAREntity == null){
	  	  ActivityRelationEntity entity =  this.defare.get(position);
	  	  if(entity.IsCache) {
	  		// With IskeepViewState the cache lookup goes through the key last recorded for this
	  		// position, which can be an override entity's key rather than the default's.
	  		if(this.currentity.IskeepViewState){
	  		   String currkey = this.getItemKey(position);
	  		   currview = this.getViewItem(currkey);}
	  		else{ currview = this.getViewItem(entity.ActivityKey);}
	  		}
		  // On a cache miss, or when the entity is not cached, a new view is built (a child
		  // activity's decor view or an inflated layout) and then added to the cache.
		  if(currview == null){
			  if(entity.IsStartActivity){
			      currview = this.getView(this.defactivitys.get(position), entity.bundledata);	
			  }
			  else{
				  currview = this.getView(entity.LayoutResId);
			  }
			  this.addViewItem(entity.ActivityKey, currview ,position);
		  }
	  } else {
		  if(this.currAREntity.IsCache){
		      currview = this.getViewItem(this.currAREntity.ActivityKey);
		  }
		  if(currview == null){
			  if(this.currAREntity.IsStartActivity) {
			      currview = this.getView(this.currAREntity.ActivityObj, this.currAREntity.bundledata);	
			  }
			  else{
			      currview = this.getView(this.currAREntity.LayoutResId);	
			  }
			  this.addViewItem(this.currAREntity.ActivityKey, currview, position);
		  }
		  // Clearing the override means only this one instantiation uses it.
		  this.currAREntity = null;
	  }
	  // A cached view can still be a child of the container, because destroyItem leaves cached
	  // pages in place. It is removed first because addView rejects a view that already has a
	  // parent.
	  if (container.indexOfChild(currview) >= 0) {  
	        container.removeView(currview);  
	  }  
	  container.addView(currview);
	  return currview;
  }
  /**
   * Searches all entities, default or not, case-insensitively, and returns null when no key
   * matches.
   */
  private ActivityRelationEntity getRelationEntity(String key){
	    ActivityRelationEntity t = null;
	    for(ActivityRelationEntity m:this.currentity.activityobjs){
	      if(m.ActivityKey.equalsIgnoreCase(key)){t = m; break;}  
	    };
	    return t; 
  }
  /**
   * < 页面切换时更新Tab状态和指示图动画
   */
  private class tabPageChangeListener implements ViewPager.OnPageChangeListener{
	    /**
	     * Position selected before this change, used to find the tab to reset and where the
	     * animation starts.
	     */
	    private int currIndex = 0;
	    public void onPageScrollStateChanged(int arg0) {
	    }
	    public void onPageScrolled(int arg0, float arg1, int arg2) {
	    }
	    public void onPageSelected(int position) {
	    	Animation animation = null;
	        if(currentity.IsHasIconInTabs){
		       	 // The icon, pressed, normal and text id arrays are indexed by pager position, so
		       	 // each needs an entry for every page.
		       	 ImageView currtabimg = (ImageView) currentity.curractivity.findViewById(currentity.tabimgids[position]);
		         if(currtabimg != null){
		        	 currtabimg.setImageDrawable(currentity.curractivity.getResources().getDrawable(currentity.pressediconids[position]));
		         }
		         if(currentity.IsChangeTabTextColorForSwitch){
		        	 TextView currtabtv = (TextView) currentity.curractivity.findViewById(currentity.tabtvids[position]);
		        	 if(currtabtv != null){
		        		  ColorStateList csl = currentity.curractivity.getResources().getColorStateList(currentity.TabTextPressColorResId);
		     	          currtabtv.setTextColor(csl);
		        	 }
		        }
		        for(int i = 0; i < currentity.tabids.length; i++){
		            // Only the previously selected tab is reset; when position equals currIndex,
		            // no animation is created.
		            if((i != position) && currIndex == i){
		                 // Slides the indicator from the old slot to the new one: with 270-pixel
		                 // slots, going from tab 1 to tab 3 moves it from an offset of 270 to 810.
		                 animation = new TranslateAnimation(onehorizontalmovesize * i, onehorizontalmovesize * position, 0, 0);
		                 ImageView oitem = (ImageView) currentity.curractivity.findViewById(currentity.tabimgids[i]);
			             if(oitem != null){
			            	 oitem.setImageDrawable(currentity.curractivity.getResources().getDrawable(currentity.normaliconids[i])); 
			             }
			             // < 改变文字颜色
			             if(currentity.IsChangeTabTextColorForSwitch){
			            	 TextView tvitem = (TextView) currentity.curractivity.findViewById(currentity.tabtvids[i]);
			            	 if(tvitem != null){
			            		 ColorStateList cslitem = currentity.curractivity.getResources().getColorStateList(currentity.TabTextNormalColorResId);
			            		 tvitem.setTextColor(cslitem);
			            	 }
			             }
		            }
		        }
	        }else{
	        	// Without icons, the selection is shown by swapping tab view background resources.
	        	View currtabview = currentity.curractivity.findViewById(currentity.tabids[position]);
	        	if(currtabview != null){
	        		currtabview.setBackgroundResource(currentity.SelectedItemBackgroupResId);
	        	}
		        for(int i = 0; i < currentity.tabids.length; i++){
		            if((i != position) && currIndex == i){
		                 animation = new TranslateAnimation(onehorizontalmovesize * i, onehorizontalmovesize * position, 0, 0);
		                 View oitem = currentity.curractivity.findViewById(currentity.tabids[i]);
			             if(oitem != null){
			            	 oitem.setBackgroundResource(currentity.DefaultItemBackgroundResId); 
			             }
		            }
		        }
	        }
	        currIndex = position;
	        curridx = position;
	        if(animation != null){
		        // Fill-after keeps the indicator drawn at the target slot once the animation ends.
		        animation.setFillAfter(true);
		        // With 270-pixel slots the slide lasts 270 ms.
		        animation.setDuration(onehorizontalmovesize);
		        ImageView currshowitem = (ImageView) currentity.curractivity.findViewById(currentity.currtablightimgid);
		        if(currshowitem != null){
		        	currshowitem.startAnimation(animation);
		        }
	        }
	        // < callback
	        onClickTabItem(position);
	        // Re-arms setPrimaryItem's callbacks for the next selection.
	        isSelCurrItem = false;
	    }
  }
  private View getView(int layoutid){
	    return LayoutInflater.from(this.currentity.curractivity).inflate(layoutid, null);
  }
  /**
   * Each activity page is started under a fresh id from GlobalUtils.getHashCodeByUUID, and its
   * decor view is mapped to that id so destroyItem can destroy the activity later.
   */
  private View getView(Class<?> cls, Bundle bundle){
	  Intent _intent = new Intent(this.currentity.curractivity, cls);
	  _intent.putExtras(bundle);
	  String id = GlobalUtils.getHashCodeByUUID() + "";
	  View v = this.manager.startActivity(id, _intent).getDecorView();
	  this.activityids.put(v, id);
	  return v;
  }
  private void addViewItem(String key, View currview, int position){
	  // Tags the view with its key for destroyItem, replaces any cache entry with the same key
	  // (case-insensitive) and any key recorded for this position, so each key and each position
	  // appears at most once.
	  currview.setTag(ACTIVITY_KEY_TAG, key);
	  Dict<String, View> item = new Dict<String, View>(key, currview);
	  if(this.isContainerOtherViewItem(key)){
		  Dict<String, View> temp = null;
		  for(Dict<String, View> m : catchlist){
			  if(m.getTKey().equalsIgnoreCase(key)){temp = m; break;}
		  }
		  if(temp != null){ this.catchlist.remove(temp); }
	  }
	  this.catchlist.add(item);
	  // add for key
	  if(this.isContainerItemKey(position)){
		  Dict<Integer, String> tempmk= null;
		  for(Dict<Integer, String> mk : this.itemkeys){
			  if(mk.getTKey().intValue() == position){ tempmk = mk; break;}
		  }
		  if(tempmk != null){ this.itemkeys.remove(tempmk);}
	  }
	  this.itemkeys.add(new Dict<Integer, String>(position, key));
  }
  /**
   * < 删除某一个TabItem
   * @param activitykey
   */
  public void removeTabItem(String activitykey){
	  // Only the cache entry is dropped; the view and any child activity stay where they are.
	  if(!ObjectJudge.isNullOrEmpty(this.catchlist)){
		  Dict<String, View> temp = null;
		  for(Dict<String, View> m : catchlist){
			  if(m.getTKey().equalsIgnoreCase(activitykey)){temp = m; break;}
		  }
		  if(temp != null){  
			  this.catchlist.remove(temp);  
		  } 
	  }
  }
  /**
	 * < 获取某位置对应的ItemKey
	 * @param position
	 * @return
	 */
	private String getItemKey(int position){String key = "";
		// Returns an empty string when no key was recorded for the position.
		for(Dict<Integer, String> item : this.itemkeys){
			if(item.getTKey().intValue() == position){ key = item.getTValue();break; }
		}
        return key;
	}
  private Boolean isContainerItemKey(int position){Boolean iscontainerkey = false;
	  for(Dict<Integer, String> item : this.itemkeys){
		  if(item.getTKey().intValue() == position){ iscontainerkey = true;break;}
	  }
	  return iscontainerkey;
  }
  private Boolean isContainerOtherViewItem(String key){
	  Boolean iscontainer = false;
	  for(Dict<String, View> item : this.catchlist){
		  if(item.getTKey().equalsIgnoreCase(key)){ iscontainer = true; break;}
	  }
	  return iscontainer;
  }
  private View getViewItem(String key){View v = null;
	  for(Dict<String, View> item : this.catchlist){
		  if(item.getTKey().equalsIgnoreCase(key)){v = item.getTValue();break;}
	  }
	  return v;
  }
  /**
   * < 是否存在某ACTIVITY
   * @param activitykey
   * @return
   */
  public Boolean isExistTabItem(String activitykey){Boolean b = false;
     // True only when a view is cached under the key; any exception yields false.
     try{ if(ObjectJudge.isNullOrEmpty(this.catchlist)){ b = false;}
          else{ b = this.getViewItem(activitykey) == null ? false : true; }
	}catch(Exception ex){b = false;}
	return b;
  }
  /**
   * Tag calls do nothing, and getTag returns null, until bindTabItems has found the pager.
   */
  public void setTag(int key, Object obj){
	  if(this.mTabPager != null){
		  this.mTabPager.setTag(key, obj);
	  }
  }
  public Object getTag(int key){
	  return this.mTabPager == null ? null : this.mTabPager.getTag(key);
  }
	/**
	 * setPrimaryItem calls this with the primary page's ActivityKey, and the ActivityTag call
	 * binds to whichever overload matches that field's declared type.
	 */
	protected abstract void getItemTag(String tag);
	protected abstract void getItemTag(Object cache);
	/**
	 * < 当前显示的是第几个TabItem
	 * @param position
	 */
	protected abstract void onClickTabItem(int position);
	/**
	 * < ViewpagerAdapter设置当前页时回调
	 * @param container
	 * @param position
	 * @param object
	 */
	protected abstract void instantiateCurrentItem(ViewGroup container, int position, Object object);
}
