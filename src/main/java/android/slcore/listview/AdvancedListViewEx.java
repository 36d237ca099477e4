/*
 * Binds a data set of type T to a pull-down list through one of two backends, chosen once in the
 * constructor: BaseListView for List data or BaseArrayListView for arrays. Each backend is an
 * anonymous subclass that forwards its load, load-more, refresh, click and row-building events to
 * the abstract methods a concrete subclass supplies. Row building inflates the item layout and
 * fills each listed control with a field of the item, read by reflection, and caches the control
 * lookup in the row's tag for recycled rows. A placeholder waiting view is inserted above the list
 * during a first load and removed when loading completes or an empty List is bound. Call the
 * constructor first, then init(itemlayoutid), then bindDataList with the control ids that row
 * building reads.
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
import java.util.LinkedList;
import java.util.List;

public abstract class AdvancedListViewEx<T> {

    private Activity curractivity = null;
    private BaseListView baselist = null;
    /**
     * Exactly one of baselist and basearrylist is built, depending on isarray; the other stays
     * null.
     */
    private BaseArrayListView<T> basearrylist = null;
    /**
     * Set only by the first effective init call; later init calls leave it unchanged.
     */
    private int curritemlayoutid = 0;
    /**
     * Control ids and field names are read in parallel by index, so currfields, when not null,
     * needs at least as many entries as currctrlids.
     */
    private int[] currctrlids = null;
    private String[] currfields = null;
    // view tag key under which the item position is stored on clickable controls
    private int ITEM_POSITION_TAG = 1780752358;
    /**
     * URIs whose image has already faded in once; the list is never cleared, so each URI animates
     * at most once for the life of this object.
     */
    private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    private DisplayImageOptions options = null;
    private ImageLoader imageLoader = null;
    private ImageLoadingListener animateFirstListener = null;
    /**
     * Item count recorded just before a load-more; 0 marks a first load, which decides whether the
     * placeholder is removed and which row is selected afterwards.
     */
    private int prevlistposition = 0;
    /**
     * Placeholder shown at index 0 of the pull-down view while a first load runs; it is replaced
     * on each first load or reload.
     */
    private LinearLayout loadingview = null;
    /**
     * Container last passed to showScreenOptorView; the reload view uses it to know that it must
     * hide itself and restore the placeholder.
     */
    private LinearLayout screenoptorcontainer = null;
    private int currlistviewid = 0;
    private Boolean isarray = false;
    private int lvresid = 0;

    /**
     * Header and footer flags here are copied into the backend only inside init, so set them
     * before calling init.
     */
    public AdvancedListConfigEntity ALConfigEntity = new AdvancedListConfigEntity();

    /**
     * The List overloads of bindDataList, showScreenOptorView, hideScreenOptorView and the reload
     * view all use baselist, so they apply only when isarraydatalist is false.
     */
    public AdvancedListViewEx(Activity activity, int pullDownViewId, Boolean isarraydatalist, int loadingViewResId) {
        this.curractivity = activity;
        this.currlistviewid = pullDownViewId;
        this.isarray = isarraydatalist;
        this.lvresid = loadingViewResId;
        if (isarraydatalist)
            buildBaseArryListView();
        else
            buildBaseListView();
    }

    private void buildBaseListView() {
        // Anonymous BaseListView whose hooks forward list events to this object's abstract methods
        // and shared placeholder state.
        baselist = new BaseListView(currlistviewid) {
            @Override
            protected void setOnItemLongClick(View convertView, List<?> dataList, int position) {
                // Positions at or past the data size are ignored instead of indexed into the list.
                if (position < dataList.size()) {
                    T entity = (T) dataList.get(position);
                    onItemLongClickListener(convertView, entity, position);
                }
            }

            @Override
            protected void setOnItemClick(View convertView, List<?> dataList, int position) {
                if (position < dataList.size()) {
                    T entity = (T) dataList.get(position);
                    onItemClickListener(convertView, entity, position);
                }
            }

            @Override
            protected void refreshList() {
                refreshDataList();
            }

            @Override
            protected void loadMoreComplete() {
                if (currPullDownView != null) {
                    // Only a first load owns the placeholder, so a load-more completion leaves the
                    // views alone.
                    if (prevlistposition == 0) {
                        currPullDownView.removeView(loadingview);
                    }
                }

                // Keeps the user near the old end of the list: with 20 items before a load-more,
                // row 19, the last old item, is selected; after a first load row 0 is selected.
                listItems.setSelection(prevlistposition > 0 ? prevlistposition - 1 : prevlistposition);
            }

            @Override
            protected void loadMore() {
                // Records the current item count before more data arrives, so loadMoreComplete can
                // tell this was not a first load.
                if (currAdapter != null && !ObjectJudge.isNullOrEmpty(currAdapter.currList)) {
                    prevlistposition = currAdapter.currList.size();
                }
                loadMoreDataList();
            }

            @Override
            protected void loadData() {
                if (currPullDownView != null) {

                    // The placeholder fills the parent and is added as child 0, so it sits before
                    // the list inside the pull-down view.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                    loadingview = new LinearLayout(curractivity);
                    loadingview.setLayoutParams(param);
                    currPullDownView.addView(loadingview, 0);
                    ViewUtils.Instance().loadWaitForView(curractivity, loadingview, lvresid);
                }
                // Resetting to 0 marks this as a first load, so the placeholder is removed when
                // loading completes.
                prevlistposition = 0;
                loadDataList();
            }

            @Override
            protected View getItemView(int position, View convertView, ViewGroup parent, List<?> dataList) {
                return buildItemView(position, convertView, dataList);
            }

            @Override
            protected void afterTheInitialList() {
                afterInit();
            }

            @Override
            protected Boolean setEnable(int position) {
                return onEnable(position);
            }

            // The List backend's click-screen hook does nothing; the reload view is driven through
            // showScreenOptorView instead.
            @Override
            protected void setOnClickScreenRequestData(Boolean isshowview) {

            }
        };
    }

    private void buildBaseArryListView() {
        // Array counterpart of the List backend; the hooks match the List version except that
        // onEnable is not forwarded.
        basearrylist = new BaseArrayListView<T>(currlistviewid) {

            @Override
            protected void afterTheInitialList() {
                afterInit();
            }

            @Override
            protected void setOnItemClick(View convertView, T[] dataList, int position) {
                // Position must lie within the array, as no size guard is applied here.
                T entity = dataList[position];
                onItemClickListener(convertView, entity, position);
            }

            @Override
            protected void setOnItemLongClick(View convertView, T[] dataList, int position) {
                T entity = dataList[position];
                onItemLongClickListener(convertView, entity, position);
            }

            @Override
            protected void loadMoreComplete() {
                if (currPullDownView != null) {
                    // As in the List backend, the placeholder is removed only after a first load.
                    if (prevlistposition == 0) {
                        currPullDownView.removeView(loadingview);
                    }
                }
                listItems.setSelection(prevlistposition > 0 ? prevlistposition - 1 : prevlistposition);
            }

            @Override
            protected View getItemView(int position, View convertView, ViewGroup parent, T[] dataList) {
                return buildItemView(position, convertView, dataList);
            }

            @Override
            protected void refreshList() {
                refreshDataList();
            }

            @Override
            protected void loadMore() {
                if (currAdapter != null && !ObjectJudge.isNullOrEmpty(currAdapter.currList)) {
                    // Array length plays the role that size() plays in the List backend.
                    prevlistposition = currAdapter.currList.length;
                }
                loadMoreDataList();
            }

            @Override
            protected void loadData() {
                if (currPullDownView != null) {

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                    loadingview = new LinearLayout(curractivity);
                    loadingview.setLayoutParams(param);
                    currPullDownView.addView(loadingview, 0);
                    ViewUtils.Instance().loadWaitForView(curractivity, loadingview, lvresid);
                }
                prevlistposition = 0;
                loadDataList();
            }

            @Override
            protected void setOnClickScreenRequestData(Boolean isshowview) {

            }
        };
    }

    /**
     * Linear search of the cached triples by control id; the Integer key unboxes, so ids compare
     * by value, and null is returned when none matches.
     */
    private Dict3<Integer, View, String> getControlView(ArrayList<Dict3<Integer, View, String>> cml, int ctrlid) {

        for (Dict3<Integer, View, String> m : cml) {
            if (m.getValue1() == ctrlid)
                return m;
        }
        return null;
    }

    /**
     * The item is stored as the default tag and its position under ITEM_POSITION_TAG, so one
     * listener recovers both at click time, even after the row is recycled and rebound.
     */
    private void setImageView(int position, ImageView iv, String value, final T entity) {

        iv.setTag(entity);
        iv.setTag(ITEM_POSITION_TAG, position);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                T ent = (T) v.getTag();
                int position = ConvertUtils.toInt(v.getTag(ITEM_POSITION_TAG));
                onControlClickListener(v, v.getId(), position, ent);
            }
        });

        // The field value is used as the image URI, and it is loaded only when the subclass
        // returns true from onControlViewListener.
        if (onControlViewListener(iv, iv.getId(), position, entity))
            imageLoader.displayImage(value, iv, options, animateFirstListener);
    }

    private void setImageButton(int position, ImageButton ib, String value, final T entity) {

        ib.setTag(entity);
        ib.setTag(ITEM_POSITION_TAG, position);
        ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                T ent = (T) v.getTag();
                int position = ConvertUtils.toInt(v.getTag(ITEM_POSITION_TAG));
                onControlClickListener(v, v.getId(), position, ent);
            }
        });

        if (onControlViewListener(ib, ib.getId(), position, entity)) {
            imageLoader.displayImage(value, ib, options, animateFirstListener);
        }
    }

    /**
     * The field value becomes the button text; the return value of onControlViewListener is
     * ignored here.
     */
    private void setButton(int position, Button btn, String value, final T entity) {
        btn.setText(value);
        btn.setTag(entity);
        btn.setTag(ITEM_POSITION_TAG, position);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                T ent = (T) v.getTag();
                int position = ConvertUtils.toInt(v.getTag(ITEM_POSITION_TAG));
                onControlClickListener(v, v.getId(), position, ent);
            }
        });
        onControlViewListener(btn, btn.getId(), position, entity);
    }

    private void setRatingBar(int position, RatingBar rb, String value, T entity) {

        // Clamps the rating to the range 1 to 5: an unparsable value falls back to 0 and becomes
        // 1, "7" becomes 5, and "3.5" is kept as it is.
        float level = ConvertUtils.toFloat(value, 0);

        if (level <= 0)
            level = 1;
        if (level > 5)
            level = 5;

        rb.setRating(level);
        // Disabled so the bar only displays the rating and the user cannot change it.
        rb.setEnabled(false);

        onControlViewListener(rb, rb.getId(), position, entity);
    }

    private void setTextView(int position, TextView tv, String value, T entity) {
        tv.setText(value);
        onControlViewListener(tv, tv.getId(), position, entity);
    }

    /**
     * Layouts take no value from the item; they only become clickable containers that report their
     * item and position.
     */
    private void setLinearLayout(int position, LinearLayout ll, String value, final T entity) {

        ll.setTag(entity);
        ll.setTag(ITEM_POSITION_TAG, position);
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                T ent = (T) v.getTag();
                int position = ConvertUtils.toInt(v.getTag(ITEM_POSITION_TAG));
                onControlClickListener(v, v.getId(), position, ent);
            }
        });

        onControlViewListener(ll, ll.getId(), position, entity);

    }

    private void setRelativeLayout(int position, RelativeLayout rl, String value, final T entity) {

        rl.setTag(entity);
        rl.setTag(ITEM_POSITION_TAG, position);
        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                T ent = (T) v.getTag();
                int position = ConvertUtils.toInt(v.getTag(ITEM_POSITION_TAG));
                onControlClickListener(v, v.getId(), position, ent);
            }
        });

        onControlViewListener(rl, rl.getId(), position, entity);
    }

    /**
     * Reads the named field from the item by reflection and dispatches to a setter by control
     * type; on any exception the stack trace is printed and the control keeps its previous
     * contents.
     */
    private void setViewValues(int position, View m, Class<?> entcls, T entity, String fieldname) {
        try {

            String value = "" + String.valueOf(GlobalUtils.getPropertiesValue(entcls, entity, fieldname));

            if (m instanceof ImageView) {
                setImageView(position, (ImageView) m, value, entity);
            } else if (m instanceof ImageButton) {
                setImageButton(position, (ImageButton) m, value, entity);
            } else if (m instanceof Button) {
                setButton(position, (Button) m, value, entity);
            } else if (m instanceof RatingBar) {
                setRatingBar(position, (RatingBar) m, value, entity);
            } else if (m instanceof TextView) {
                setTextView(position, (TextView) m, value, entity);
            } else if (m instanceof LinearLayout) {
                setLinearLayout(position, (LinearLayout) m, value, entity);
            } else if (m instanceof RelativeLayout) {
                setRelativeLayout(position, (RelativeLayout) m, value, entity);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A new row inflates the layout, finds each control, binds it, and stores the (id, view,
     * field) triples as the row tag; a recycled row reads that tag back and rebinds without
     * calling findViewById.
     */
    private View itemViewDispose(int position, View convertView, T entity) {
        Class<?> cls = entity.getClass();
        ArrayList<Dict3<Integer, View, String>> cml;

        View retconvertView = convertView;

        if (retconvertView == null) {
            cml = new ArrayList<Dict3<Integer, View, String>>();
            retconvertView = GlobalUtils.getLayoutByResId(curractivity, curritemlayoutid);
            for (int i = 0; i < currctrlids.length; i++) {

                View mv = retconvertView.findViewById(currctrlids[i]);
                if (currfields == null) {
                    // without explicit field names, the control's resource entry name is used as the field name
                    String field = mv.getResources().getResourceEntryName(currctrlids[i]);
                    cml.add(new Dict3<Integer, View, String>(currctrlids[i], mv, field));
                    setViewValues(position, mv, cls, entity, field);
                } else {
                    cml.add(new Dict3<Integer, View, String>(currctrlids[i], mv, currfields[i]));
                    setViewValues(position, mv, cls, entity, currfields[i]);
                }
            }
            // The row's tag holds this triple list, so the row view's own tag must not be reused
            // for anything else.
            retconvertView.setTag(cml);
        } else {
            cml = (ArrayList<Dict3<Integer, View, String>>) retconvertView.getTag();
            for (int i = 0; i < currctrlids.length; i++) {
                Dict3<Integer, View, String> mm = getControlView(cml, currctrlids[i]);
                // Without explicit field names, the field resolved from the resource entry name
                // when the row was created is reused.
                if (currfields == null)
                    setViewValues(position, mm.getValue2(), cls, entity, mm.getValue3());
                else
                    setViewValues(position, mm.getValue2(), cls, entity, currfields[i]);
            }
        }

        return retconvertView;
    }

    /**
     * Returns null when the item is null or any step throws, such as a position outside the list.
     */
    private View buildItemView(int position, View convertView, List<?> dataList) {

        View view = null;

        try {

            T entity = (T) dataList.get(position);

            if (entity != null) {

                view = itemViewDispose(position, convertView, entity);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;

    }

    private View buildItemView(int position, View convertView, T[] dataList) {

        View view = null;

        try {

            T entity = dataList[position];

            if (entity != null) {

                view = itemViewDispose(position, convertView, entity);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;

    }

    /**
     * Plays a 500 ms fade-in only the first time a URI finishes loading; later loads of the same
     * URI, as in recycled rows, appear without animation.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                try {
                    // The loader reports the target view; both ImageView and ImageButton controls
                    // are ImageViews, so the cast holds for either.
                    ImageView imageView = (ImageView) view;
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay) {
                        FadeInBitmapDisplayer.animate(imageView, 500);
                        displayedImages.add(imageUri);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    protected abstract void beforeInit();

    protected abstract void afterInit();

    /**
     * beforeInit runs on every call, but the backend is instantiated only while its pull-down view
     * is still null, so repeated calls change neither the layout nor the header and footer flags.
     */
    public void init(int itemlayoutid) {
        beforeInit();

        if (isarray) {
            if (basearrylist.currPullDownView == null) {
                this.curritemlayoutid = itemlayoutid;
                basearrylist.configEntity.isDisableHeaderView = ALConfigEntity.isDisableHeaderView;
                basearrylist.configEntity.isDisableFooterView = ALConfigEntity.isDisableFooterView;
                basearrylist.instanceList(curractivity);
            }
        } else {
            if (baselist.currPullDownView == null) {
                this.curritemlayoutid = itemlayoutid;
                baselist.configEntity.isDisableHeaderView = ALConfigEntity.isDisableHeaderView;
                baselist.configEntity.isDisableFooterView = ALConfigEntity.isDisableFooterView;
                baselist.instanceList(curractivity);
            }

        }
    }

    /**
     * Runs on every bind, replacing the control ids and field names and rebuilding the display
     * options with memory and disk caching.
     */
    private void beforeBindInit(int[] controlids, String[] datafieldlist) {
        currctrlids = controlids;
        currfields = datafieldlist;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .build();
        animateFirstListener = new AnimateFirstDisplayListener();
    }

    /**
     * With empty control ids nothing happens, not even the data bind. Binding an empty list
     * removes the placeholder, since no load completion will follow to remove it.
     */
    public void bindDataList(List<T> datalist, int[] controlids, String[] datafieldlist, PullDownViewNotifyAdapterEnum notifyType) {
        if (!ObjectJudge.isNullOrEmpty(controlids)) {

            if (baselist.currPullDownView != null) {
                if (datalist.size() == 0)
                    baselist.currPullDownView.removeView(loadingview);
            }

            beforeBindInit(controlids, datafieldlist);
            baselist.bindDataList(datalist, notifyType);
        }
    }

    /**
     * Null field names make each control's resource entry name serve as its field name.
     */
    public void bindDataList(List<T> datalist, int[] controlids, PullDownViewNotifyAdapterEnum notifyType) {
        bindDataList(datalist, controlids, null, notifyType);
    }

    /**
     * Unlike the List overload, binding an empty array leaves the placeholder in place.
     */
    public void bindDataList(T[] datalist, int[] controlids, String[] datafieldlist, PullDownViewNotifyAdapterEnum notifyType) {
        if (!ObjectJudge.isNullOrEmpty(controlids)) {
            beforeBindInit(controlids, datafieldlist);
            basearrylist.bindDataList(datalist, notifyType);
        }
    }

    public void bindDataList(T[] datalist, int[] controlids, PullDownViewNotifyAdapterEnum notifyType) {
        bindDataList(datalist, controlids, null, notifyType);
    }

    /**
     * Reload action of the click-to-reload view: shows the pull-down view again, swaps the
     * container for a fresh placeholder, and restarts a first load.
     */
    private ClickScreenLoadDataView csldview = new ClickScreenLoadDataView() {
        @Override
        protected void reLoadData(ImageButton btn) {
            try {
                if (baselist.currPullDownView != null) {
                    baselist.currPullDownView.setVisibility(View.VISIBLE);
                }

                if (baselist.currPullDownView != null) {
                    // A fresh placeholder is added only when showScreenOptorView has set a
                    // container.
                    if (screenoptorcontainer != null) {
                        screenoptorcontainer.setVisibility(View.GONE);
                        screenoptorcontainer.removeAllViews();

                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                        loadingview = new LinearLayout(curractivity);
                        loadingview.setLayoutParams(param);
                        baselist.currPullDownView.addView(loadingview, 0);

                        ViewUtils.Instance().loadWaitForView(curractivity, loadingview, lvresid);
                    }
                }

                // Marks the reload as a first load, so the new placeholder is removed when loading
                // completes.
                prevlistposition = 0;
                loadDataList();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };

    /**
     * Hides the list and pull-down view and shows the container holding the reload view, looked up
     * by the resource name "empty_data_click_screen_view".
     */
    public void showScreenOptorView(LinearLayout container) {
        try {

            if (baselist.listItems != null)
                baselist.listItems.setVisibility(View.GONE);

            if (baselist.currPullDownView != null) {
                if (prevlistposition == 0) {
                    baselist.currPullDownView.removeView(loadingview);
                }

                screenoptorcontainer = container;
                // The reload view is added only to an empty container, so repeated calls do not
                // stack copies.
                if (container.getChildCount() <= 0)
                    container.addView(csldview.getView(curractivity,
                                    GlobalUtils.getResourceId(curractivity, "empty_data_click_screen_view")),
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)
                    );
                container.setVisibility(View.VISIBLE);
                baselist.currPullDownView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reverses showScreenOptorView: shows the list and pull-down view, and clears and hides the
     * container when one is given.
     */
    public void hideScreenOptorView(LinearLayout container) {
        try {

            if (baselist.listItems != null)
                baselist.listItems.setVisibility(View.VISIBLE);

            if (baselist.currPullDownView != null) {
                if (prevlistposition == 0) {
                    baselist.currPullDownView.removeView(loadingview);
                }

                if (container != null) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
                baselist.currPullDownView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // returns the last item whose "IsChk" field is true
    public T getSelectedItem() {

        // Scans every item, so the last checked item wins. IsChk, public or not, must be declared
        // on the item's own class, since getDeclaredField skips superclasses. A null IsChk counts
        // as unchecked. Any failure stops the scan and returns the last match found so far, or
        // null.
        T o = null;

        try {

            if (isarray) {

                T[] datalist = basearrylist.currAdapter.currList;
                for (int i = 0; i < datalist.length; i++) {
                    T item = datalist[i];
                    Field field = item.getClass().getDeclaredField("IsChk");
                    field.setAccessible(true);
                    Boolean ischk = (Boolean) field.get(item);
                    if (Boolean.TRUE.equals(ischk)) {
                        o = item;
                    }
                }
            } else {
                List<T> datalist = baselist.currAdapter.currList;
                for (int i = 0; i < datalist.size(); i++) {
                    T item = datalist.get(i);
                    Field field = item.getClass().getDeclaredField("IsChk");
                    field.setAccessible(true);
                    Boolean ischk = (Boolean) field.get(item);
                    if (Boolean.TRUE.equals(ischk)) {
                        o = item;
                    }
                }
            }
        } catch (Exception ex) {
        }

        return o;
    }

    /**
     * Called by a first load and by the reload view, each time after prevlistposition has been
     * reset to 0.
     */
    protected abstract void loadDataList();

    /**
     * Called after prevlistposition has recorded the item count from before the load.
     */
    protected abstract void loadMoreDataList();

    /**
     * Called after each control is filled; for image controls the return value decides whether the
     * image is loaded, and every other control type ignores it.
     */
    public abstract Boolean onControlViewListener(View itemview, int controlid, int position, T dataentity);

    /**
     * Raised by clicks on image, button and layout controls, with the item and position taken from
     * the tags set at the most recent bind.
     */
    public abstract void onControlClickListener(View itemview, int controlid, int position, T dataentity);

    /**
     * Forwarded from the backend's refreshList hook.
     */
    protected abstract void refreshDataList();

    /**
     * In List mode, only positions within the data size reach this method.
     */
    protected abstract void onItemClickListener(View itemview, T dataentity, int position);

    protected abstract void onItemLongClickListener(View itemview, T dataentity, int position);

    /**
     * Forwarded only by the List backend; the array backend does not call it.
     */
    protected abstract Boolean onEnable(int position);
}
