/*
 * Drives a ViewPager from a tab bar that a TabPagerEntity describes, where each page is either the
 * window of an activity hosted by a LocalActivityManager or an inflated layout. The constructor
 * only stores the entity, and bindTabItems must run before the other calls take effect: it sorts
 * the entries, wires the listeners and adapter, and sizes the highlight indicator. The adapter
 * builds pages through getItemViewObject, which reuses views from catchlist (keyed
 * case-insensitively by ActivityKey) while itemkeys records which key each position last showed.
 * setCurrtItem(String) stores currAREntity, which the next page instantiation consumes once.
 * tabPageChangeListener restyles the tabs, slides the indicator and then calls the abstract hooks.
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

/**
 * 包含TabItems的ViewPager
 */
public abstract class TabPager {

	/** Xml解析实体 */
	private TabPagerEntity currentity = null;
	/** 切换的ViewPager */
	private BaseViewPager mTabPager = null;
	/** 获取单个item的横向移动大小 */
	private int onehorizontalmovesize = 0;
	/** 当前窗体ActivityManger */
	private LocalActivityManager manager = null;
	/** Touch时的当前item索引 */
	private int curridx = 0;
	/** 默认的Activitys */
	private List<Class<?>> defactivitys = new ArrayList<Class<?>>();
	/** 默认的Activitys的ActivityRelation */
	private List<ActivityRelationEntity> defare = new ArrayList<ActivityRelationEntity>();
	/** 当前使用的ActivityRelationEntity */
	private ActivityRelationEntity currAREntity = null;
	/** ViewItems缓存 */
	private ArrayList<Dict<String, View>> catchlist = new ArrayList<Dict<String, View>>();
	/** 当前的itemkeys */
	private ArrayList<Dict<Integer, String>> itemkeys = new ArrayList<Dict<Integer, String>>();
	/** 当前选择的item */
	private Boolean isSelCurrItem = false;
	/** Activity加载View的Key标志 */
	private int ACTIVITY_KEY_TAG = 1727479054;
	/** Activity页面View对应的Activity Id */
	private Map<View, String> activityids = new HashMap<View, String>();
	private String pageID = "";

	/** 清空ViewPager的缓存      */
	public void clearViewPagerCache() {
		// Only the view cache is emptied; itemkeys, activityids and the hosted activities are left
		// as they are.
		if (!ObjectJudge.isNullOrEmpty(catchlist)) {
			catchlist.clear();
			catchlist = new ArrayList<Dict<String, View>>();
		}
	}

	/** 设置ViewPagerd当前Item      */
	public void setCurrtItem(int itemidx) {
		if (mTabPager != null) {
			mTabPager.setCurrentItem(itemidx);
		}
	}

	/** 设置ViewPagerd当前默认Item   */
	public void setCurrtItem() {
		// Returns to the last clicked or selected page, for example after the pager has been
		// rebuilt.
		this.setCurrtItem(this.curridx);
	}

	/**不拦截ViewPager的Touch事件                    */
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		if (mTabPager != null) {
			mTabPager.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	/**
	 * 设置当前的ViewPagerItem
	 *
	 * @param activityKey   ActivityKey
	 * @param tabitemindex  需要翻页的TabItemIndex
	 */
	public void setCurrtItem(String activityKey, int tabitemindex) {
		// With no entity or no relation entries this does nothing, so an unknown key is ignored
		// without error.
		if (currentity == null || ObjectJudge.isNullOrEmpty(currentity.activityobjs)) {
			return;
		}
		for (ActivityRelationEntity arentity : currentity.activityobjs) {
			if (arentity.ActivityKey.equalsIgnoreCase(activityKey)) {
				// The match is kept so the next instantiateItem shows this entry instead of the
				// default one for that position; a negative index falls back to the entry's own
				// TabItemIndex.
				currAREntity = arentity;
				this.setCurrtItem(tabitemindex < 0 ? currAREntity.TabItemIndex : tabitemindex);
				if (mTabPager != null) {
					// Because getItemPosition returns POSITION_NONE, this makes the pager
					// re-instantiate its pages, which is how currAREntity gets consumed.
					mTabPager.getAdapter().notifyDataSetChanged();
				}
				break;
			}
		}
	}

	/**
	 * 设置当前的ViewPagerItem
	 *
	 * @param activityKey       ActivityKey
	 */
	public void setCurrtItem(String activityKey) {
		setCurrtItem(activityKey, -1);
	}

	/**
	 * 为FragmentActivity或Activity绑定TabItems
	 */
	public void bindTabItems() {
		// Returns without binding if tab ids or relation entries are missing, or if icons are
		// enabled but any of the three icon id arrays is empty.
		if (currentity == null || currentity.curractivity == null
				|| ObjectJudge.isNullOrEmpty(currentity.tabids)
				|| (currentity.IsHasIconInTabs
				&& (ObjectJudge.isNullOrEmpty(currentity.tabimgids) || ObjectJudge.isNullOrEmpty(currentity.pressediconids)
				|| ObjectJudge.isNullOrEmpty(currentity.normaliconids))) || ObjectJudge.isNullOrEmpty(currentity.activityobjs)) {
			return;
		}
		List<ActivityRelationEntity> notdefare = new ArrayList<ActivityRelationEntity>();
		// Default entries define the pages in list order, so a page position indexes defactivitys
		// and defare in the same way.
		for (ActivityRelationEntity arentity : currentity.activityobjs) {
			if (arentity.IsDefaultObject) {
				defactivitys.add(arentity.ActivityObj);
				defare.add(arentity);
			} else {
				notdefare.add(arentity);
			}
		}
		// The saved bundle of the host activity is passed on so the embedded activities can
		// restore state.
		manager = new LocalActivityManager(currentity.curractivity, true);
		manager.dispatchCreate(currentity.currmainactivitybundle);
		GlobalUtils.hideSoftInputMode(currentity.curractivity);
		// The pager may be absent from the layout; in that case no listeners or adapter are
		// attached, but the indicator is still positioned.
		mTabPager = ((BaseViewPager) currentity.curractivity.findViewById(currentity.currviewpagerid));
		if (mTabPager != null) {
			mTabPager.setOnPageChangeListener(new tabPageChangeListener());
			this.setClickListener();
		}
		Display currDisplay = GlobalUtils.getDisplay(currentity.curractivity);
		int displayWidth = currDisplay.getWidth();
		// One tab's width in pixels, used for the indicator offsets: a 1080 px screen with 4 tabs
		// gives 270.
		this.onehorizontalmovesize = (displayWidth / currentity.tabids.length);
		if (mTabPager != null) {
			mTabPager.setAdapter(mPagerAdapter);
		}
		// Runs after onehorizontalmovesize is set, because the non-tiled margin depends on it.
		this.setCurrShowImgPosition();
	}

	/** 设置当前显示的图标在TabBar的位置                       */
	private void setCurrShowImgPosition() {
		RelativeLayout barcontainer = (RelativeLayout) currentity.curractivity.findViewById(currentity.tabitemcontainerid);
		if (barcontainer != null) {
			// Measured with no constraints so its natural height can be copied onto the indicator
			// image.
			barcontainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int barcontainerheight = barcontainer.getMeasuredHeight();
			ImageView currshowitem = (ImageView) currentity.curractivity.findViewById(currentity.currtablightimgid);
			if (currshowitem != null) {
				RelativeLayout.LayoutParams currimgparam = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if (currentity.IsTileWithLightImg) {
					int diswidth = GlobalUtils.getDisplayWidth(currentity.curractivity);
					int tabnum = currentity.tabids.length;
					// Rounds up so the tiled indicator covers a full tab: a width of 1081 with 3
					// tabs gives 360 with a remainder, so 361.
					currimgparam.width = diswidth % tabnum == 0 ? (diswidth / tabnum) : ((diswidth / tabnum) + 1);
				}
				currshowitem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				if (currentity.IsTileWithLightImg) {
					currimgparam.setMargins(0, 0, 0, 0);
				} else {
					int currshowitemwidth = currshowitem.getMeasuredWidth();
					// Centers the indicator under the first tab: a tab of 270 with an image of 90
					// gives a left margin of 90.
					int padwidth = ((onehorizontalmovesize - currshowitemwidth) / 2);
					currimgparam.setMargins(padwidth, 2, 0, 0);
				}
				currimgparam.height = barcontainerheight;
				currshowitem.setLayoutParams(currimgparam);
			}
		}
	}

	/** 设置Item点击监听 */
	private void setClickListener() {
		for (int i = 0; i < currentity.tabids.length; i++) {
			View item = currentity.curractivity.findViewById(currentity.tabids[i]);
			if (item != null) {
				// The tab's index is stored in its tag, and the click handler parses it back to
				// choose the page.
				item.setTag(i);
				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							if (mTabPager != null) {
								int idx = Integer.parseInt("" + v.getTag());
								// Saved so setCurrtItem() can later return to the tab that was
								// clicked.
								curridx = idx;
								mTabPager.setCurrentItem(idx);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
		}
	}

	/** 获取GroupView的Item的AdapterObject          */
	private View getItemViewObject(ViewGroup container, int position) {
		View currview = null;
		// Without a pending setCurrtItem(key) request, the page comes from the default entry at
		// this position.
		if (currAREntity == null) {
			ActivityRelationEntity entity = defare.get(position);
			if (entity.IsCache) {
				// Keeping view state looks up the key last stored for this position, which may be
				// a non-default page shown there earlier, rather than the entry's own key.
				if (currentity.IskeepViewState) {
					String currkey = this.getItemKey(position);
					currview = this.getViewItem(currkey);
				} else {
					currview = this.getViewItem(entity.ActivityKey);
				}
			}
			if (currview == null) {
				if (entity.IsStartActivity) {
					// The activity class is taken from defactivitys at the same position, since
					// both lists were filled together.
					currview = this.getView(defactivitys.get(position), entity.bundledata);
				} else {
					currview = this.getView(entity.LayoutResId);
				}
				// Views are cached and their position recorded even when IsCache is false; the
				// cache entry is dropped later in destroyItem.
				this.addViewItem(entity.ActivityKey, currview, position);
			}
		} else {
			if (currAREntity.IsCache) {
				currview = this.getViewItem(currAREntity.ActivityKey);
			}
			if (currview == null) {
				if (currAREntity.IsStartActivity) {
					currview = this.getView(currAREntity.ActivityObj, currAREntity.bundledata);
				} else {
					currview = this.getView(currAREntity.LayoutResId);
				}
				this.addViewItem(currAREntity.ActivityKey, currview, position);
			}
			// Cleared so the override applies to a single instantiation only; later pages fall
			// back to the defaults.
			currAREntity = null;
		}
		// A cached view may still be attached to this container, and adding it again would fail
		// because it already has a parent, so it is detached first.
		if (container.indexOfChild(currview) >= 0) {
			container.removeView(currview);
		}
		container.addView(currview);
		return currview;
	}

	/** 获取KeyMapRelationEntity      */
	private ActivityRelationEntity getRelationEntity(String key) {
		// Matching is case-insensitive and stops at the first entry; returns null when no
		// ActivityKey matches.
		ActivityRelationEntity m = null;
		for (ActivityRelationEntity vr : currentity.activityobjs) {
			if (vr.ActivityKey.equalsIgnoreCase(key)) {
				m = vr;
				break;
			}
		}
		return m;
	}

	/** 获取View对象                         */
	private View getView(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(currentity.curractivity, cls);
		intent.putExtras(bundle);
		// Each call starts a new activity instance under a newly generated id, so even a repeated
		// key never reuses an embedded activity.
		String id = GlobalUtils.getHashCodeByUUID() + "";
		View v = manager.startActivity(id,
				intent).getDecorView();
		// The view-to-id record lets destroyItem find and destroy the activity that belongs to a
		// page view.
		activityids.put(v, id);
		return v;
	}

	/** 获取View对象                         */
	private View getView(int layoutid) {
		return LayoutInflater.from(this.currentity.curractivity).inflate(layoutid, null);
	}

	/** 添加View对象                       */
	private void addViewItem(String key, View currview, int position) {
		// The key is stored on the view so destroyItem can map the page object back to its
		// relation entry.
		currview.setTag(ACTIVITY_KEY_TAG, key);
		Dict<String, View> item = new Dict<String, View>(key, currview);
		// Removes any existing entry with the same key, so catchlist keeps at most one view per
		// key and the newest one wins.
		if (this.isContainerOtherViewItem(key)) {
			Dict<String, View> temp = null;
			for (Dict<String, View> m : catchlist) {
				if (m.getTKey().equalsIgnoreCase(key)) {
					temp = m;
					break;
				}
			}
			if (temp != null) {
				catchlist.remove(temp);
			}
		}
		catchlist.add(item);
		// Likewise keeps a single key per position, overwriting what that position showed before.
		if (this.isContainerItemKey(position)) {
			Dict<Integer, String> tempmk = null;
			for (Dict<Integer, String> mk : itemkeys) {
				if (mk.getTKey() == position) {
					tempmk = mk;
					break;
				}
			}
			if (tempmk != null) {
				itemkeys.remove(tempmk);
			}
		}
		itemkeys.add(new Dict<Integer, String>(position, key));
	}

	/** 根据Key删除TabItem的缓存            */
	public void removeTabItem(String activitykey) {
		// Only the cache entry is dropped; the view stays attached and its hosted activity keeps
		// running.
		if (!ObjectJudge.isNullOrEmpty(catchlist)) {
			Dict<String, View> temp = null;
			for (Dict<String, View> m : catchlist) {
				if (m.getTKey().equalsIgnoreCase(activitykey)) {
					temp = m;
					break;
				}
			}
			if (temp != null) {
				catchlist.remove(temp);
			}
		}
	}

	/** 获取Position对应的Key               */
	private String getItemKey(int position) {
		// Returns the empty string when nothing has been recorded for the position.
		String key = "";
		for (Dict<Integer, String> item : itemkeys) {
			if (item.getTKey() == position) {
				key = item.getTValue();
				break;
			}
		}
		return key;
	}

	/** 检测是否有具体的Position索引 */
	private Boolean isContainerItemKey(int position) {
		boolean iscontainerkey = false;
		for (Dict<Integer, String> item : itemkeys) {
			if (item.getTKey() == position) {
				iscontainerkey = true;
				break;
			}
		}
		return iscontainerkey;
	}

	/** 检测是否包含了View对象                */
	private Boolean isContainerOtherViewItem(String key) {
		boolean iscontainer = false;
		for (Dict<String, View> item : catchlist) {
			if (item.getTKey().equalsIgnoreCase(key)) {
				iscontainer = true;
				break;
			}
		}
		return iscontainer;
	}

	/** 获取View对象                 */
	private View getViewItem(String key) {
		View v = null;
		for (Dict<String, View> item : catchlist) {
			if (item.getTKey().equalsIgnoreCase(key)) {
				v = item.getTValue();
				break;
			}
		}
		return v;
	}

	/**
	 * 检测是否有可用的对象
	 *
	 * @param activitykey
	 */
	public Boolean isExistTabItem(String activitykey) {
		try {
			// Any exception during the lookup is also reported as false.
			if (ObjectJudge.isNullOrEmpty(catchlist)) {
				return false;
			}
			View temp = this.getViewItem(activitykey);
			if (temp == null) {
				return false;
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	// ********************************************公共属性*****************************************//

	/**
	 * 设置ViewPager的Tag
	 *
	 * @param key
	 * @param obj
	 */
	public void setTag(int key, Object obj) {
		// Before bindTabItems has found the pager this is a no-op, and getTag returns null.
		if (mTabPager != null) {
			mTabPager.setTag(key, obj);
		}
	}

	/**
	 * 获取ViewPager的Tag
	 *
	 * @param key
	 */
	public Object getTag(int key) {
		return mTabPager == null ? null : mTabPager.getTag(key);
	}

	// ********************************************抽象方法*****************************************//

	/**
	 * 获取当前被点击的TabItem
	 *
	 * @param tabitemindex 当前TabItem的Index
	 */
	abstract protected void onClickTabItem(int tabitemindex);

	/**
	 * 实例化Item
	 *
	 * @param container 当前Item所在的ViewGroup
	 * @param position  当前Item的Index
	 * @param object    当前Item的Object
	 */
	abstract protected void instantiateCurrentItem(ViewGroup container, int position, Object object);

	/**
	 * 获取ActivityKey的Tag
	 *
	 * @param activityKey ActivityKey
	 */
	abstract protected void getItemTag(String activityKey);

	/**
	 * 获取ActivityTag
	 *
	 * @param activityTag ActivityTag
	 */
	abstract protected void getItemTag(Object activityTag);

	// *************************************************************************************************//

	/** 自定义ViewPagerAdapter */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/** 获取当前窗体中总的页卡数 */
		@Override
		public int getCount() {
			// Only default entries count as pages; entries shown through setCurrtItem(key) replace
			// a page instead of adding one.
			return ObjectJudge.isNullOrEmpty(defactivitys) ? 0 : defactivitys.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				View v = ((View) object);
				// The key comes from the tag set in addViewItem and is resolved through
				// getRelationEntity.
				String tag = v.getTag(ACTIVITY_KEY_TAG) + "";
				ActivityRelationEntity item = getRelationEntity(tag);
				// Cached pages are kept, both their view and their activity, so swiping back
				// reuses them.
				if (!item.IsCache) {
					removeTabItem(tag);
					container.removeView(v);
					String activityid = activityids.remove(v);
					if (activityid != null) {
						// The second argument asks the manager to finish the activity as well as
						// remove it.
						manager.destroyActivity(activityid, true);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
								   Object object) {
			// ViewPager calls this on every layout pass, and the flag makes the hooks run only
			// once until onPageSelected clears it again.
			if (!isSelCurrItem) {
				isSelCurrItem = true;
				ActivityRelationEntity arentity = defare.get(position);
				getItemTag(arentity.ActivityTag);
				instantiateCurrentItem(container, position, object);
				getItemTag(arentity.ActivityKey);
			}
			super.setPrimaryItem(container, position, object);
		}

		/** 获取GroupView的Item的AdapterObject         */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return getItemViewObject(container, position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Forces every page to be rebuilt on notifyDataSetChanged, so a page replaced through
			// setCurrtItem(key) actually appears.
			return POSITION_NONE;
		}
	};

	// *************************************************************************************************//

	/**
	 * 自定义用户点击TabItem的动画处理
	 */
	private class tabPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * The previously selected page, used to find which tab to reset and where the indicator
		 * starts.
		 */
		private int currIndex = 0;

		public tabPageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			if (currentity.IsHasIconInTabs) {
				// The tab image, icon and text id arrays are indexed by page position, so they
				// need at least as many entries as there are pages.
				ImageView currtabimg = (ImageView) currentity.curractivity.findViewById(currentity.tabimgids[position]);
				if (currtabimg != null) {
					currtabimg.setImageDrawable(currentity.curractivity.getResources().getDrawable(currentity.pressediconids[position]));
				}
				// Text colors only change on this icon path; the background-only path leaves text
				// untouched.
				if (currentity.IsChangeTabTextColorForSwitch) {
					TextView currtabtv = (TextView) currentity.curractivity.findViewById(currentity.tabtvids[position]);
					if (currtabtv != null) {
						ColorStateList csl = currentity.curractivity.getResources().getColorStateList(currentity.TabTextPressColorResId);
						currtabtv.setTextColor(csl);
					}
				}
				for (int i = 0; i < currentity.tabids.length; i++) {
					if (i != position && currIndex == i) {
						// Slides the indicator from the old tab to the new one: with tabs 270
						// wide, moving from 1 to 3 goes from x=270 to x=810.
						animation = new TranslateAnimation(onehorizontalmovesize * i, onehorizontalmovesize * position, 0, 0);
						ImageView oitem = (ImageView) currentity.curractivity.findViewById(currentity.tabimgids[i]);
						if (oitem != null) {
							oitem.setImageDrawable(currentity.curractivity.getResources().getDrawable(currentity.normaliconids[i]));
						}
						if (currentity.IsChangeTabTextColorForSwitch) {
							TextView tvitem = (TextView) currentity.curractivity.findViewById(currentity.tabtvids[i]);
							if (tvitem != null) {
								ColorStateList cslitem = currentity.curractivity.getResources().getColorStateList(currentity.TabTextNormalColorResId);
								tvitem.setTextColor(cslitem);
							}
						}
					}
				}
			} else {
				View currtabview = currentity.curractivity.findViewById(currentity.tabids[position]);
				if (currtabview != null) {
					currtabview.setBackgroundResource(currentity.SelectedItemBackgroupResId);
				}
				for (int i = 0; i < currentity.tabids.length; i++) {
					// Reselecting the current page matches no tab, so no animation is created and
					// only the selected background is applied.
					if (i != position && currIndex == i) {
						animation = new TranslateAnimation(onehorizontalmovesize * i, onehorizontalmovesize * position, 0, 0);
						View oitem = currentity.curractivity.findViewById(currentity.tabids[i]);
						if (oitem != null) {
							oitem.setBackgroundResource(currentity.DefaultItemBackgroundResId);
						}
					}
				}
			}
			currIndex = position;
			// Also stored in curridx so setCurrtItem() returns here after swipes as well as
			// clicks.
			curridx = position;
			if (animation != null) {
				// Fill-after keeps the indicator at its end offset instead of jumping back to the
				// layout position.
				animation.setFillAfter(true);
				animation.setDuration(onehorizontalmovesize);
				ImageView currshowitem = (ImageView) currentity.curractivity.findViewById(currentity.currtablightimgid);
				if (currshowitem != null) {
					currshowitem.startAnimation(animation);
				}
			}
			onClickTabItem(position);
			// Reset last so the next setPrimaryItem after this selection runs the hooks again.
			isSelCurrItem = false;
		}
	}

	// *************************************************************************************************//

	public TabPager(TabPagerEntity entity) {
		// Only stores the entity; nothing is looked up or attached until bindTabItems runs.
		currentity = entity;
	}

}
