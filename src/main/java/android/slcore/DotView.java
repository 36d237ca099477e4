/*
 * Drives a ViewPager whose pages are the views in a DotViewEntity and keeps a row of dot images in
 * step with the selected page. bindTabItems must be called first: it finds the pager in the
 * entity's main container and attaches the page-change listener and the adapter. When a page is
 * selected, the listener records its index in curridx, swaps the dot images and clears
 * isSelCurrItem. The adapter's next setPrimaryItem call then sets the flag again and passes the
 * position to the subclass's itemChange, so each selection is reported once.
 */
package android.slcore;

import android.slcore.entitys.DotViewEntity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/*
 * 点视图控制类 
 */
public abstract class DotView {
	
	private DotViewEntity currentity = null;
	private ViewPager mTabPager = null;
	/**
	 * Index of the selected page. It starts at 0 and only onPageSelected changes it, so it also
	 * names the dot that currently shows the selected image.
	 */
	private int curridx = 0;
	/**
	 * False means the next setPrimaryItem call should report its position through itemChange. It
	 * starts false so the first primary item after binding is reported too.
	 */
	private Boolean isSelCurrItem = false;
	
	public DotView(DotViewEntity entity){
		currentity = entity;
	}
	
	/*
	 * 设置选中索引项
	 */
	public void setCurrtItem(int itemidx)
	{
		// Does nothing until bindTabItems has found a pager.
		if (mTabPager != null)
		{
			mTabPager.setCurrentItem(itemidx);
		}
	}

	/*
	 * 获取选中项索引值
	 */
	public int getCurrItemIndex()
	{
		return curridx;
	}
	
	/*
	 * 重置选中项
	 */
	public void setCurrtItem()
	{
		setCurrtItem(curridx);
	}
	
	/*
	 * 绑定tab项
	 */
	public void bindTabItems() {
        if (currentity != null &&currentity.curractivity != null)
        {
            // The pager is looked up inside mainContainer, not the activity, so mainContainer must
            // be set as well as curractivity. If the id is not found there, nothing is bound.
            mTabPager = (ViewPager) currentity.mainContainer.findViewById(currentity.currviewpagerid);
            if (mTabPager != null)
            {
            	mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
            	mTabPager.setAdapter(mPagerAdapter);
    		}
        }
    }
    
    /**
     * Serves the entity's viewList directly. Each page object is the view itself, so
     * isViewFromObject is an identity check. A null or empty list gives zero pages.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return ObjectJudge.isNullOrEmpty(currentity.viewList) ? 0 : currentity.viewList.size();
		}

		@Override
		public void destroyItem(android.view.ViewGroup container, int position, Object object) {
			if (!ObjectJudge.isNullOrEmpty(currentity.viewList))
			{
				((ViewPager)container).removeView(currentity.viewList.get(position));
			}
		}

		// Adds the list's view at this position to the pager and returns that same view as the
		// page key. A view that already has another parent cannot be added. An empty list returns
		// null.
		@Override
		public Object instantiateItem(View container, int position) {
			View curview = null;
			
			if (ObjectJudge.isNullOrEmpty(currentity.viewList))
			{
				curview = null;
			}
			else
			{
				curview = currentity.viewList.get(position);
				((ViewPager)container).addView(curview);
			}
			
			return curview;
		}

		// ViewPager calls setPrimaryItem repeatedly, and the flag turns that into one itemChange
		// call per selection. For example, swiping to page 3 sets curridx to 3 and clears the
		// flag; the next call here reports 3 and sets the flag.
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// 仅在页面切换后首次设置主项时通知
			if (!isSelCurrItem)
			{
				isSelCurrItem = true;
				itemChange(position);
			}
			super.setPrimaryItem(container, position, object);
		}
    	
    };    
    
	/**
	 * Receives the position of the newly primary page, once after binding and once after each
	 * selection.
	 */
	protected abstract void itemChange(int position);

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			
			// The old index is saved before curridx is overwritten so that its dot can be reset
			// below.
			int previdx = curridx;
			curridx = position;
			// Dots are found through the activity using the ids in tabids, which must have one
			// entry per page. If the new page's dot is not found, no image is changed.
			ImageView currtabimg = (ImageView)currentity.curractivity.findViewById(currentity.tabids[position]);
			if (currtabimg != null)
			{
				ImageView previtem = (ImageView)currentity.curractivity.findViewById(currentity.tabids[previdx]);
				if (previtem != null)
				{
					previtem.setImageDrawable(currentity.curractivity.getResources().getDrawable(currentity.normaldotresid));
				}
				currtabimg.setImageDrawable(currentity.curractivity.getResources().getDrawable(currentity.selectdotresid));
				
				ImageView beforeitem= null;
				ImageView afteritem = null;
				// The previously selected dot and the dots directly before and after the selected
				// one are reset to the normal image. Any other dot keeps its current image.
				if (0 == position)
				{
					afteritem = (ImageView)currentity.curractivity.findViewById(currentity.tabids[position+1]);
				}
				else if ((position+1) == currentity.tabids.length)
				{
					beforeitem= (ImageView)currentity.curractivity.findViewById(currentity.tabids[position-1]);
				}
				else 
				{
					beforeitem= (ImageView)currentity.curractivity.findViewById(currentity.tabids[position-1]);
					afteritem = (ImageView)currentity.curractivity.findViewById(currentity.tabids[position+1]);
				}
				if (beforeitem != null)
				{
					beforeitem.setImageDrawable(currentity.curractivity.getResources().getDrawable(currentity.normaldotresid));
				}
				if (afteritem != null)
				{
					afteritem.setImageDrawable(currentity.curractivity.getResources().getDrawable(currentity.normaldotresid));
				}
			}
			
			// Re-arms the adapter so that its next setPrimaryItem call reports this selection.
			isSelCurrItem = false;
		}
    }
}
