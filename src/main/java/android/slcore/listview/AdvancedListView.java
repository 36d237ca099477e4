/*
 * Binds entities to list rows by reflection: each row inflates one layout and fills each listed
 * control from the entity property named by the parallel field array, or by the control id's
 * resource entry name. The constructor builds only the array-mode or list-mode base list, whose
 * callbacks route back here for row views, clicks, loading and refresh. Subclasses supply data and
 * events through the abstract hooks. Call init with the item layout first, then the bindDataList
 * overload for the chosen mode each time data arrives.
 */
package android.slcore.listview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.slcore.ClickScreenLoadDataView;
import android.slcore.ConvertUtils;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.ViewUtils;
import android.slcore.entitys.AdvancedListConfigEntity;
import android.slcore.enums.PullDownViewNotifyAdapterEnum;
import android.slcore.serializable.Dict3;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/***
 * 支持List列表混合ImageView，LinearLayout，RelativeLayout等复杂结构
 */
public abstract class AdvancedListView<T>{

    private Activity curractivity = null; //当前的活动

    /**
     * Built only in list mode and null in array mode, so every method that uses it directly
     * assumes list mode.
     */
    private BaseListView baselist = null;

    /**
     * Built only in array mode and null in list mode.
     */
    private BaseArrayListView<T> basearrylist = null;

    private int curritemlayoutid = 0; //当前的项布局

    /**
     * Control ids filled in each row; index i pairs with currfields[i] when that array is given.
     */
    private int[] currctrlids = null; //当前控件数组

    /**
     * Null means each control's resource entry name is used as the property name; otherwise it
     * must be at least as long as currctrlids, since it is read at the same index.
     */
    private String[] currfields = null; //当前字段数组

    /**
     * Key for View.setTag(int, Object) that holds a row's position, separate from the plain tag
     * that holds the entity, so click handlers can read both back.
     */
    private int ITEM_POSITION_TAG = 0x6A241FE6; //项位置

    /**
     * URIs already shown once; AnimateFirstDisplayListener fades an image in only when its URI is
     * not yet here, and entries are never removed.
     */
    private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    private DisplayImageOptions options = null;

    private ImageLoader imageLoader = null;

    private ImageLoadingListener animateFirstListener = null;

    /**
     * Row count before the latest load-more, with 0 meaning a fresh load; it decides both whether
     * the wait view is still attached and where the selection lands.
     */
    private int prevlistposition = 0; //前一个列表的位置

    /**
     * Full-size wait view inserted at index 0 of the pull-down view by each fresh load and removed
     * once data or the reload screen takes its place.
     */
    private LinearLayout loadingview = null; //加载布局

    /**
     * Set by showScreenOptorView; csldview rebuilds the wait view only when this is non-null.
     */
    private LinearLayout screenoptorcontainer = null; //屏幕操作容器布局

    private int currlistviewid = 0;

    /**
     * Fixed in the constructor; decides which base list init and getSelectedItem use.
     */
    private Boolean isarray = false;

    /**
     * Layout resource passed to loadWaitForView to fill each new wait view.
     */
    private int lvresid = 0;

    //高级列表的配置实体类
    public AdvancedListConfigEntity ALConfigEntity = new AdvancedListConfigEntity();

    /**
     * 点击屏幕的视图
     */
    private ClickScreenLoadDataView csldview = new ClickScreenLoadDataView() {
        // Tap-to-reload handler: shows the pull-down view again, clears the reload screen, puts a
        // new wait view back at index 0, resets the position so the load counts as fresh, and asks
        // the subclass to reload.
        @Override
        protected void reLoadData(ImageButton btn) {
            try
            {
                if (baselist.currPullDownView != null)
                {
                    baselist.currPullDownView.setVisibility(View.VISIBLE);
                }
                if (baselist.currPullDownView != null && screenoptorcontainer != null) //点击屏幕添加数据
                {
                    screenoptorcontainer.setVisibility(View.GONE);
                    screenoptorcontainer.removeAllViews();
                    //初始化
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    loadingview = new LinearLayout(curractivity);// 当前使用上下文
                    loadingview.setLayoutParams(param);
                    baselist.currPullDownView.addView(loadingview, 0);
                    ViewUtils.Instance().loadWaitForView(curractivity,loadingview, lvresid);
                }
                prevlistposition = 0;
                loadDataList(); //加载数据列表
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };

    /**
     * isarraydatalist fixes the mode for the object's lifetime; only the matching base list is
     * created, and nothing is inflated until init.
     */
    public AdvancedListView(Activity activity, int pullDownViewId, Boolean isarraydatalist,int loadingViewResId){
        this.curractivity = activity;
        this.currlistviewid = pullDownViewId;
        this.isarray = isarraydatalist;
        this.lvresid = loadingViewResId;

        if(isarraydatalist){
            buildBaseArryListView();
        }
        else{
            buildBaseListView();
        }
    }

    /**
     * List-mode wiring: each base-list callback forwards to this class, with list entries cast to
     * T unchecked.
     */
    private void buildBaseListView(){
        this.baselist = new BaseListView(currlistviewid) {
            @Override
            protected void setOnItemLongClick(View convertView,List<?> dataList,int position) {
                // A position at or beyond the list size is ignored instead of being read.
                if(position < dataList.size()){
                    T entity = (T)dataList.get(position);
                    onItemLongClickListener(convertView,entity,position);
                }
            }

            @Override
            protected void setOnItemClick(View convertView,List<?> dataList,int position) {
                if(position < dataList.size()){
                    T entity = (T)dataList.get(position);
                    onItemClickListener(convertView,entity,position);
                }
            }

            @Override
            protected void setOnClickScreenRequestData(Boolean isshowview) {
                //暂时没有实现屏幕点击事件
            }

            @Override
            protected void refreshList() {
                refreshDataList();
            }

            @Override
            protected void loadMoreComplete() {
                // prevlistposition 0 means this completes a fresh load, whose wait view is still
                // attached.
                if (this.currPullDownView != null && prevlistposition == 0)
                {
                    this.currPullDownView.removeView(loadingview);
                }
                // After a load-more the selection lands on the last old row: with 20 old rows
                // prevlistposition is 20 and row 19 is selected; a fresh load selects row 0.
                if(prevlistposition > 0){
                    this.listItems.setSelection(prevlistposition - 1);
                }
                else{
                    this.listItems.setSelection(prevlistposition);
                }
            }

            @Override
            protected void loadMore() {
                // Records the row count before more rows are appended; a missing adapter or empty
                // list keeps the previous value.
                if(this.currAdapter != null && !ObjectJudge.isNullOrEmpty(this.currAdapter.currList)){
                    prevlistposition = this.currAdapter.currList.size();
                }
                loadMoreDataList();
            }

            @Override
            protected void loadData() {
                // Index 0 places the wait view ahead of the list inside the pull-down view.
                if(this.currPullDownView != null){
                    //初始化
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    loadingview = new LinearLayout(curractivity);// 当前使用上下文
                    loadingview.setLayoutParams(param);
                    this.currPullDownView.addView(loadingview, 0);
                    ViewUtils.Instance().loadWaitForView(curractivity,loadingview,lvresid);
                }
                // Resetting to 0 marks this as a fresh load for loadMoreComplete and the
                // screen-view methods.
                prevlistposition = 0;
                loadDataList(); //加载数据列表
            }

            @Override
            protected View getItemView(int position, View convertView,ViewGroup parent,List<?> dataList) {
                return buildItemView(position,convertView,dataList);
            }

            @Override
            protected void afterTheInitialList() {
                afterInit();
            }

            @Override
            protected Boolean setEnable(int position) {
                return onEnable(position);
            }
        };
    }

    /**
     * Same flow as list mode, but item clicks index the array directly, without the size check.
     */
    private void buildBaseArryListView(){
        this.basearrylist = new BaseArrayListView<T>(currlistviewid) {
            @Override
            protected void afterTheInitialList() {
                afterInit();
            }
            @Override
            protected void setOnItemClick(View convertView, T[] dataList,int position) {
                T entity = dataList[position];
                onItemClickListener(convertView, entity, position);
            }

            @Override
            protected void setOnItemLongClick(View convertView, T[] dataList,int position) {
                T entity = dataList[position];
                onItemLongClickListener(convertView,entity,position);
            }

            @Override
            protected void setOnClickScreenRequestData(Boolean isshowview) {
                //暂时没有实现屏幕点击
            }

            @Override
            protected void loadMoreComplete() {
                if (this.currPullDownView != null && prevlistposition == 0)
                {
                    this.currPullDownView.removeView(loadingview);
                }
                if(prevlistposition > 0){
                    this.listItems.setSelection(prevlistposition - 1);
                }
                else{
                    this.listItems.setSelection(prevlistposition);
                }
            }

            @Override
            protected View getItemView(int position, View convertView,ViewGroup parent,T[] dataList) {
                return buildItemView(position,convertView,dataList);
            }

            @Override
            protected void refreshList() {
                refreshDataList();
            }

            @Override
            protected void loadMore() {
                if(this.currAdapter != null && !ObjectJudge.isNullOrEmpty((Object[])this.currAdapter.currList)){
                    prevlistposition = this.currAdapter.currList.length;
                }
                loadMoreDataList();
            }

            @Override
            protected void loadData() {
                if(this.currPullDownView != null){
                    //初始化
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    loadingview = new LinearLayout(curractivity);// 当前使用上下文
                    loadingview.setLayoutParams(param);
                    this.currPullDownView.addView(loadingview, 0);
                    ViewUtils.Instance().loadWaitForView(curractivity,loadingview,lvresid);
                }
                prevlistposition = 0;
                loadDataList(); //加载数据列表
            }
        };
    }

    /**
     * Linear search of a row's cached control list by id; returns null when the id was not cached.
     */
    private Dict3<Integer,View,String> getControlView(ArrayList<Dict3<Integer,View,String>> cml,int ctrlid){
        Iterator<Dict3<Integer,View,String>> iterator = cml.iterator();
        while (iterator.hasNext())
        {
            Dict3<Integer,View,String> control = iterator.next();
            if(control.getValue1().intValue() == ctrlid){
                return control;
            }
        }
        return null;
    }

    /**
     * The entity goes in the plain tag and the position under ITEM_POSITION_TAG, so the listener
     * reads the current row's values at click time, even after the view is reused for another row.
     * The image loads only if the subclass hook returns true.
     */
    private void setImageView(int position,ImageView iv,String value, T entity){
        iv.setTag(entity);
        iv.setTag(ITEM_POSITION_TAG,position);
        iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                T ent = (T)v.getTag();
                int position = ConvertUtils.toInt(v.getTag(ITEM_POSITION_TAG));
                onControlClickListener(v,v.getId(),position,ent);
            }
        });
        if(onControlViewListener(iv, iv.getId(), position, entity)){
            imageLoader.displayImage(value, iv, options, animateFirstListener);
        }
    }

    private void setImageButton(int position,ImageButton ib,String value, T entity){
        ib.setTag(entity);
        ib.setTag(ITEM_POSITION_TAG,position);
        ib.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                T ent = (T)v.getTag();
                int position = ConvertUtils.toInt(v.getTag(ITEM_POSITION_TAG));
                onControlClickListener(v,v.getId(),position,ent);
            }
        });
        if(onControlViewListener(ib, ib.getId(), position, entity)){
            imageLoader.displayImage(value, ib, options, animateFirstListener);
        }
    }

    /**
     * Unlike the image views, the hook's return value is ignored here and below.
     */
    private void setButton(int position,Button btn,String value, T entity){
        btn.setText(value);
        btn.setTag(entity);
        btn.setTag(ITEM_POSITION_TAG,position);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                T ent = (T)v.getTag();
                int position = ConvertUtils.toInt(v.getTag(ITEM_POSITION_TAG));
                onControlClickListener(v,v.getId(),position,ent);
            }
        });
        onControlViewListener(btn, btn.getId(), position, entity);
    }

    private void setRatingBar(int position,RatingBar rb,String value, T entity){
        // Unparseable text becomes 0, and the rating is clamped to 1..5: "0" shows 1, "3.5" shows
        // 3.5, "7" shows 5. It is disabled, so the row only displays it.
        float level = ConvertUtils.toFloat(value, 0.0f);
        if (level <= 0.0f)
            level = 1.0f;
        if (level > 5.0f)
            level = 5.0f;
        rb.setRating(level);
        rb.setEnabled(false);
        onControlViewListener(rb,rb.getId(),position,entity);
    }

    private void setTextView(int position,TextView tv,String value, T entity){
        tv.setText(value);
        onControlViewListener(tv, tv.getId(), position, entity);
    }

    private void setLinearLayout(int position,LinearLayout ll,String value, T entity){
        ll.setTag(entity);
        ll.setTag(ITEM_POSITION_TAG,position);
        ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                T ent = (T)v.getTag();
                int position = ConvertUtils.toInt(v.getTag(ITEM_POSITION_TAG));
                onControlClickListener(v,v.getId(),position,ent);
            }
        });
        onControlViewListener(ll, ll.getId(), position, entity);
    }

    private void setRelativeLayout(int position,RelativeLayout rl,String value, T entity){
        rl.setTag(entity);
        rl.setTag(ITEM_POSITION_TAG,position);
        rl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                T ent = (T)v.getTag();
                int position = ConvertUtils.toInt(v.getTag(ITEM_POSITION_TAG));
                onControlClickListener(v,v.getId(),position,ent);
            }
        });
        onControlViewListener(rl, rl.getId(), position, entity);
    }

    /**
     * The property is read by reflection and turned into text; a null property becomes the text
     * "null". Any failure is printed and leaves the control as it was.
     */
    private void setViewValues(int position, View view,Class<?> entcls, T entity, String fieldname) {
        try {
            String value = "" + String.valueOf(GlobalUtils.getPropertiesValue(entcls, entity, fieldname));
            // Branch order matters for subclasses: Button is tested before TextView because a
            // Button is a TextView, and without that order it would get only its text and no click
            // listener.
            if (view instanceof ImageView) {
                setImageView(position,(ImageView) view,value,entity);
            } else if (view instanceof ImageButton) {
                setImageButton(position,(ImageButton) view,value,entity);
            } else if (view instanceof Button) {
                setButton(position,(Button) view,value,entity);
            } else if (view instanceof RatingBar) {
                setRatingBar(position,(RatingBar) view,value,entity);
            } else if (view instanceof TextView) {
                setTextView(position,(TextView) view,value,entity);
            } else if (view instanceof LinearLayout) {
                setLinearLayout(position,(LinearLayout) view,value,entity);
            } else if (view instanceof RelativeLayout) {
                setRelativeLayout(position,(RelativeLayout) view,value,entity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first use of a row view inflates the item layout and caches (id, view, field) triples in
     * its tag, so later reuse skips findViewById; reused views are refilled from that cache.
     */
    private View itemViewDispose(int position, View convertView,T entity){
        Class<?> cls = entity.getClass();
        if (convertView == null)
        {
            ArrayList<Dict3<Integer,View,String>> cml = new ArrayList<Dict3<Integer,View,String>>();
            convertView = GlobalUtils.getLayoutByResId(curractivity,curritemlayoutid);
            for(int i = 0;i < currctrlids.length;i++){
                View mv = convertView.findViewById(currctrlids[i]);
                if(currfields == null){
                    // With no field array, the id's resource entry name is the property name; a
                    // control with id tv_title reads property tv_title.
                    String field = mv.getResources().getResourceEntryName(currctrlids[i]);
                    cml.add(new Dict3<Integer,View,String>(currctrlids[i],mv,field));
                    setViewValues(position,mv,cls,entity,field);
                }
                else{
                    cml.add(new Dict3<Integer,View,String>(currctrlids[i],mv,currfields[i]));
                    setViewValues(position,mv,cls,entity,currfields[i]);
                }
            }
            convertView.setTag(cml);
        }
        else{
            // Relies on the tag set above, so each current id must be in the cache built when the
            // view was inflated. With currfields null the cached name is reused; otherwise the
            // current array is read, so a rebind with other fields reaches reused rows.
            ArrayList<Dict3<Integer,View,String>> cml = (ArrayList<Dict3<Integer,View,String>>)convertView.getTag();
            for(int i = 0;i < currctrlids.length;i++){
                Dict3<Integer,View,String> mm = getControlView(cml, currctrlids[i]);
                if(currfields == null){
                    setViewValues(position,mm.getValue2(),cls,entity,mm.getValue3());
                }
                else{
                    setViewValues(position,mm.getValue2(),cls,entity,currfields[i]);
                }
            }
        }
        return convertView;
    }

    /**
     * Returns null when the entry is null or anything throws; errors are printed, not rethrown.
     */
    private View buildItemView(int position, View convertView,List<?> dataList){
        View view = null;
        try
        {
            T entity = (T)dataList.get(position);
            if(entity != null){
                view = itemViewDispose(position,convertView,entity);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Array counterpart of the list overload, with the same null and error handling.
     */
    private View buildItemView(int position, View convertView,T[] dataList){
        View view = null;
        try
        {
            T entity = dataList[position];
            if(entity != null){
                view = itemViewDispose(position,convertView,entity);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * beforeInit runs on every call, but the layout id, the header/footer flags and instanceList
     * apply only while the pull-down view is still null, so set ALConfigEntity before the first
     * call.
     */
    public void init(int itemlayoutid){
        beforeInit();//初始化前事件
        if(isarray){
            if(basearrylist.currPullDownView == null){
                curritemlayoutid = itemlayoutid;
                basearrylist.configEntity.isDisableHeaderView = ALConfigEntity.isDisableHeaderView;
                basearrylist.configEntity.isDisableFooterView = ALConfigEntity.isDisableFooterView;
                basearrylist.instanceList(this.curractivity); //初始化列表
            }
        }
        else if(baselist.currPullDownView == null){
            curritemlayoutid = itemlayoutid;
            baselist.configEntity.isDisableHeaderView = ALConfigEntity.isDisableHeaderView;
            baselist.configEntity.isDisableFooterView = ALConfigEntity.isDisableFooterView;
            baselist.instanceList(this.curractivity); //初始化列表
        }
    }

    /**
     * Runs on each bind: it replaces the ids and fields used for every row drawn afterwards and
     * rebuilds the image options, which cache in memory and on disc.
     */
    private void beforeBindInit(int[] controlids,String[] datafieldlist){
        currctrlids = controlids;
        currfields = datafieldlist;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        animateFirstListener = new AnimateFirstDisplayListener();
    }

    /**
     * List mode only. Nothing happens when controlids is null or empty, and an empty datalist
     * removes the wait view at once.
     */
    public void bindDataList(List<T> datalist,int[] controlids,String[] datafieldlist,PullDownViewNotifyAdapterEnum notifyType){
        if(!ObjectJudge.isNullOrEmpty(controlids)){
            if(this.baselist.currPullDownView != null && datalist.size() == 0)
            {
                baselist.currPullDownView.removeView(loadingview);
            }
            beforeBindInit(controlids,datafieldlist);
            baselist.bindDataList(datalist,notifyType);
        }
    }

    public void bindDataList(List<T> datalist,int[] controlids,PullDownViewNotifyAdapterEnum notifyType){
         bindDataList(datalist,controlids,null,notifyType);
    }

    /**
     * Array mode only; unlike the list overload, it leaves the wait view in place for an empty
     * array.
     */
    public void bindDataList(T[] datalist,int[] controlids,String[] datafieldlist,PullDownViewNotifyAdapterEnum notifyType){
        if(!ObjectJudge.isNullOrEmpty(controlids)){
            beforeBindInit(controlids,datafieldlist);
            basearrylist.bindDataList(datalist,notifyType);
        }
    }

    public void bindDataList(T[] datalist,int[] controlids,PullDownViewNotifyAdapterEnum notifyType){
        bindDataList(datalist,controlids,null,notifyType);
    }

    /**
     * List mode only. Swaps the list for the tap-to-reload screen: it hides the rows, drops the
     * wait view of a fresh load, and remembers the container so csldview can clear it later.
     */
    public void showScreenOptorView(LinearLayout container){
        try
        {
            if(baselist.listItems != null){
                baselist.listItems.setVisibility(View.GONE);
            }
            if(baselist.currPullDownView != null){
                if (prevlistposition == 0)
                {
                    baselist.currPullDownView.removeView(loadingview);
                }
                screenoptorcontainer = container;
                // The reload view, inflated from the layout named empty_data_click_screen_view, is
                // added only to an empty container, so repeated calls reuse it.
                if(container.getChildCount() <= 0){
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    container.addView(csldview.getView(curractivity,
                            GlobalUtils.getResourceId(curractivity, "empty_data_click_screen_view")),param);
                }
                container.setVisibility(View.VISIBLE);
                baselist.currPullDownView.setVisibility(View.GONE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reverses showScreenOptorView and empties the container, so the next show adds a new reload
     * view.
     */
    public void hideScreenOptorView(LinearLayout container){
        try
        {
            if(baselist.listItems != null){
                baselist.listItems.setVisibility(View.VISIBLE);
            }
            if(baselist.currPullDownView != null){
                if (prevlistposition == 0)
                {
                    baselist.currPullDownView.removeView(loadingview);
                }
                if(container != null){
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
                baselist.currPullDownView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a field named "IsChk", public or not, that must be declared on the item's own class.
     * A null flag counts as unchecked. When several items are checked, the last one wins. An
     * exception stops the scan and returns whatever was found up to that point.
     */
    public T getSelectedItem()
    {
        T entity = null;
        try
        {
            if(isarray){
                Object[] datalist = basearrylist.currAdapter.currList;
                for(int i = 0;i < datalist.length;i++){
                    T item = (T)datalist[i];
                    Field field = item.getClass().getDeclaredField("IsChk");
                    field.setAccessible(true);
                    Boolean ischk = (Boolean) field.get(item);
                    if (Boolean.TRUE.equals(ischk)){
                        entity = item;
                    }
                }
            }
            else{
                List<?> datalist = baselist.currAdapter.currList;
                for(int i = 0;i < datalist.size();i++){
                    T item = (T)datalist.get(i);
                    Field field = item.getClass().getDeclaredField("IsChk");
                    field.setAccessible(true);
                    Boolean ischk = (Boolean) field.get(item);
                    if (Boolean.TRUE.equals(ischk)){
                        entity = item;
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
        return entity;
    }

    //加载更多数据列表
    protected abstract void loadMoreDataList();

    //加载数据列表
    protected abstract void loadDataList();

    //子项是否可用
    protected abstract Boolean onEnable(int position);

    //控件点击事件
    public abstract void onControlClickListener(View view,int ctrlId,int position,T entity);

    //控件显示事件
    public abstract Boolean onControlViewListener(View view,int ctrlId,int position,T entity);

    //子项长按事件
    protected abstract void onItemLongClickListener(View convertView, T entity,int position);

    //子项点击事件
    protected abstract void onItemClickListener(View convertView, T entity,int position);

    //刷新列表
    protected abstract void refreshDataList();

    //初始化之前
    protected abstract void beforeInit();

    //初始化之后
    protected abstract void afterInit();

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading; later displays of
     * that URI appear without animation, and a null bitmap is skipped. A new instance is made per
     * bind, but the history lives in the outer displayedImages, so it carries over.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
                try
                {
                    ImageView imageView = (ImageView) view;
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay)
                    {
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        displayedImages.add(imageUri);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }
}
