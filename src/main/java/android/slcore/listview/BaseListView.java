/*
 * Does the same pull-down list wiring as the array-based variant, but over a java.util.List, with
 * two additions. Before a load-more it remembers the row count, so that after new rows arrive the
 * list can scroll back to where the old rows ended. It can also drop duplicate paged rows, keyed
 * by a named field read through reflection. instanceList must run first; it posts a message so
 * that loadData runs later on the handler's thread. The subclass's loaders call bindDataList,
 * which merges or replaces the adapter's currList and picks a notify kind. notifyListViewAdapter
 * then redraws, sets the PullDownView state, restores the position and calls the completion hooks,
 * and the adapter asks setEnable whether each row is enabled.
 */
package android.slcore.listview;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.BasePullDownEntity;
import android.slcore.enums.PullDownViewNotifyAdapterEnum;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础列表类 动态[集合类型]，用法：第一步：设置字段 第二步：重写加载重写方法 第三步：实例化
 * 可配置加载[首次，刷新，分页加载] 字段
 */
public abstract class BaseListView implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Set by instanceList, and stays null if the activity has no view with the constructor's id;
     * the other methods use it without a null check.
     */
    public PullDownView currPullDownView;
    public ListView listItems;
    /**
     * Raw use of the inner generic adapter; its currList is a List<?> that bindDataList casts back
     * to List<T> when merging.
     */
    public CustomDataListAdapter currAdapter;

    private int currlistviewId = 0;
    /**
     * What-code for the initial load message; handleMessage only reacts to this value.
     */
    private int DATA_REQUEST_TAG = 799975127;//初始化列表数据
    private Message listmsgh = new Message();//初始化列表数据进程 [正常首次加载的数据请求]
    /**
     * Row count captured by onMore before loadMore runs. It stays 0 until a load-more happens with
     * rows shown, and is never reset, so later LOAD_DATA calls reuse it.
     */
    private int prevlistposition = 0;  //上一页记录

    /**
     * <item>头部，底部视图内容设置</item>
     */
    public BasePullDownEntity configEntity = new BasePullDownEntity();


    /**
     * Name of a field used as the duplicate key during load-more; empty means pages are appended
     * as they are. The field must be declared on each item's own runtime class and be readable
     * from here, since getDeclaredField and get are used directly.
     */
    public String PrimaryKeyField = "";

    private Handler listviewhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only the initial load message triggers loadData; other messages are ignored.
            if (msg.what == DATA_REQUEST_TAG) {
                loadData();
            }
        }
    };

    /**
     * Only stores the id; nothing is looked up until instanceList.
     */
    public BaseListView(int pullDownViewId) {
        currlistviewId = pullDownViewId;
    }

    /**
     * 初始化列表控件及设置数据绑定
     *
     * @param activity
     */
    public void instanceList(Activity activity) {
        try {
            // Resource ids come from fixed resource names, and only the texts and disable flags
            // come from configEntity, which must therefore be set before this call.
            BasePullDownEntity bpe = new BasePullDownEntity();
            bpe.HeaderLayoutId = GlobalUtils.getLayoutResIDByName(activity, "pulldown_header");
            bpe.HeaderDesTextViewId = GlobalUtils.getResIDByName(activity, "id", "pulldown_header_text");
            bpe.HeaderDateTextViewId = GlobalUtils.getResIDByName(activity, "id", "pulldown_header_date");
            bpe.HeaderImgViewId = GlobalUtils.getResIDByName(activity, "id", "pulldown_header_arrow");
            bpe.HeaderDownImgResId = GlobalUtils.getResIDByName(activity, "drawable", "z_arrow_down");
            bpe.HeaderLoadingViewId = GlobalUtils.getResIDByName(activity, "id", "pulldown_header_loading");
            bpe.HeaderPullImgResId = GlobalUtils.getResIDByName(activity, "drawable", "z_arrow_up");
            bpe.FooterLayoutId = GlobalUtils.getLayoutResIDByName(activity, "pulldown_footer");
            bpe.FooterTextViewId = GlobalUtils.getResIDByName(activity, "id", "pulldown_footer_text");
            bpe.FooterProgressBarId = GlobalUtils.getResIDByName(activity, "id", "pulldown_footer_loading");

            bpe.HeaderDesTextInitialValue = configEntity.HeaderDesTextInitialValue;
            bpe.HeaderDateTextInitialValue = configEntity.HeaderDateTextInitialValue;
            bpe.isDisableHeaderView = configEntity.isDisableHeaderView;
            bpe.isDisableFooterView = configEntity.isDisableFooterView;

            currPullDownView = (PullDownView) activity.findViewById(currlistviewId);
            // A missing view skips all wiring and the initial load without any error.
            if (currPullDownView != null) {
                currPullDownView.initHeaderViewAndFooterViewAndListView(activity, bpe);
                currPullDownView.setOnPullDownListener(this);
                listItems = currPullDownView.getListView();
                // Runs before the click listeners are set and before the first load is posted, so
                // the subclass can adjust listItems first.
                afterTheInitialList();
                listItems.setOnItemClickListener(this);
                listItems.setOnItemLongClickListener(this);

                //初始化绑定数据，通过消息触发加载
                listmsgh = this.listviewhandler.obtainMessage();
                listmsgh.what = DATA_REQUEST_TAG;
                // Sending instead of calling loadData directly defers the first load until the
                // handler's thread next processes its queue.
                listviewhandler.sendMessage(listmsgh);
            }
        } catch (Exception ex) {
            // Setup errors are only printed, and the caller is not told.
            ex.printStackTrace();
        }
    }

    //listview单击事件
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        // Hands over the adapter's whole list, so position indexes straight into it.
        setOnItemClick(convertView, currAdapter.currList, position);
    }

    //listview长按事件
    public boolean onItemLongClick(AdapterView<?> parent,
                                   View convertView, int position, long id) {
        // During a slide the flag is cleared and false is returned, so the press is not consumed
        // and the subclass hook is skipped.
        if (currPullDownView.IsSliding) {
            currPullDownView.IsSliding = false;
            return false;
        }

        setOnItemLongClick(convertView, currAdapter.currList, position);
        return true;
    }

    /**
     * 数据绑定回调处理信息 [界面与数据的事件交互] 统一的配置 [数据适配 ]
     *
     * @param notifyenum
     */
    public void notifyListViewAdapter(PullDownViewNotifyAdapterEnum notifyenum) {
        // Each kind triggers one PullDownView state call. Only FIRST_NULL_DATA and REFRESH_NO_DATA
        // enable tap-to-load, and only LOAD_DATA and LOAD_MORE restore the position and call
        // loadMoreComplete.
        if (notifyenum != null) {
            if (notifyenum == PullDownViewNotifyAdapterEnum.LOAD_DATA) {
                //加载数据完成，执行加载更多完成状态
                currAdapter.notifyDataSetChanged();
                // After the redraw the list scrolls to one before prevlistposition, but not below
                // 0. With 20 rows before a load-more, row 19 is selected, so the last old row
                // stays in view.
                currPullDownView.notifyDidLoad();
                setOnClickScreenRequestData(false);

                //回到上一页记录位置
                listItems.setSelection(prevlistposition > 0 ? prevlistposition - 1 : prevlistposition);
                loadMoreComplete();
            } else if (notifyenum == PullDownViewNotifyAdapterEnum.REFRESH_LIST) {
                //刷新完成
                currAdapter.notifyDataSetChanged();
                currPullDownView.notifyDidRefresh();
                setOnClickScreenRequestData(false);
            } else if (notifyenum == PullDownViewNotifyAdapterEnum.LOAD_MORE) {
                // 加载更多完成
                currAdapter.notifyDataSetChanged();
                // Same position restore as LOAD_DATA, using the count saved in onMore.
                currPullDownView.notifyDidMore();

                setOnClickScreenRequestData(false);

                //回到上一页记录位置
                listItems.setSelection(prevlistposition > 0 ? prevlistposition - 1 : prevlistposition);
                loadMoreComplete();

            } else if (notifyenum == PullDownViewNotifyAdapterEnum.FIRST_NULL_DATA) {
                //首次加载没有数据，允许点击屏幕请求数据
                currAdapter.notifyDataSetChanged();
                // Empty first result; tap-to-load is switched on so the user can retry.
                currPullDownView.notifyDidLoadNoData();
                setOnClickScreenRequestData(true);
            } else if (notifyenum == PullDownViewNotifyAdapterEnum.NO_MORE_DATA) {
                // 无更多数据 [不触发全屏加载 ]
                currAdapter.notifyDataSetChanged();
                currPullDownView.notifyDidNoMore();
                setOnClickScreenRequestData(false);
            } else if (notifyenum == PullDownViewNotifyAdapterEnum.REFRESH_NO_DATA) {
                // REFRESH_NO_DATA[刷新无数据，触发全屏加载 ]
                currPullDownView.notifyDidRefreshNoData();
                // No adapter redraw here; bindDataList has already cleared the list before
                // choosing this kind.
                setOnClickScreenRequestData(true);
            }
        }
    }

    /* 刷新事件,重写默认行为 */
    public void onRefresh() {
        // A pull-down refresh is handed to the subclass, which is expected to call bindDataList
        // with REFRESH_LIST.
        refreshList();
    }

    /* 加载更多事件，重写默认行为 */
    public void onMore() {
        //记住上一页记录位置
        if (this.currAdapter != null && !ObjectJudge.isNullOrEmpty(currAdapter.currList)) {
            // The size is read before loadMore, so it counts only the rows shown before the new
            // page; an empty or absent list keeps the previous value.
            prevlistposition = currAdapter.currList.size();
        }
        loadMore();
    }

    /**
     * 绑定数据列表[java集合]
     *
     * @param datalist   当前页的数据
     * @param notifyType 操作请求数据类型标识
     */
    public <T> void bindDataList(List<T> datalist, PullDownViewNotifyAdapterEnum notifyType) {
        try {
            // Fallback for when listItems has not been set by instanceList.
            if (listItems == null)
                listItems = currPullDownView.getListView();
            if (currAdapter == null) {
                // The first call creates the adapter; later calls keep it and swap or mutate
                // currList.
                currAdapter = new CustomDataListAdapter(datalist);
                listItems.setAdapter(currAdapter);
            }

            // Automatic fetching of more pages is turned off on every bind.
            currPullDownView.enableAutoFetchMore(false, 1);
            if (notifyType == PullDownViewNotifyAdapterEnum.LOAD_DATA) {
                // For LOAD_DATA the new list, even an empty one, becomes the shown list before the
                // empty checks.
                currAdapter.currList = datalist;
            }

            // For an empty page, LOAD_DATA always reports FIRST_NULL_DATA, and other kinds do too
            // when nothing is shown. Otherwise REFRESH_LIST empties the shown list and reports
            // REFRESH_NO_DATA, and any other kind reports NO_MORE_DATA and keeps the rows.
            if (ObjectJudge.isNullOrEmpty(datalist)) {
                if (notifyType == PullDownViewNotifyAdapterEnum.LOAD_DATA) {
                    //首次无数据
                    notifyListViewAdapter(PullDownViewNotifyAdapterEnum.FIRST_NULL_DATA);
                } else {
                    if (ObjectJudge.isNullOrEmpty(currAdapter.currList)) {
                        //首次无数据
                        notifyListViewAdapter(PullDownViewNotifyAdapterEnum.FIRST_NULL_DATA);
                    } else {
                        //无数据，清空，触发全屏加载 [刷新数据为空]
                        if (notifyType == PullDownViewNotifyAdapterEnum.REFRESH_LIST) {
                            // Empties the current list object in place, which can be a list the
                            // caller passed to an earlier bind.
                            currAdapter.currList.clear();
                            notifyListViewAdapter(PullDownViewNotifyAdapterEnum.REFRESH_NO_DATA);
                        } else {
                            //无更多数据 [不触发全屏加载]
                            notifyListViewAdapter(PullDownViewNotifyAdapterEnum.NO_MORE_DATA);
                        }
                    }
                }
            } else {
                //有数据
                if (notifyType == PullDownViewNotifyAdapterEnum.LOAD_MORE) {
                    // When a key field is set, the merge builds a new list from scratch; otherwise
                    // the page is appended to the existing list object.
                    List<T> newlst = new ArrayList<T>();
                    // Unchecked cast; the rows already shown are treated as the same element type
                    // as the new page.
                    List<T> list = (List<T>) currAdapter.currList;
                    //分页加载
                    if (!ObjectJudge.isNullOrEmpty(PrimaryKeyField)) {
                        //判断主键，无主键新增,有主键判断不存在，新增,存在则不新增
                        List<String> keys = new ArrayList<String>();

                        // Old rows go first, then the new ones, so for equal keys the earlier row
                        // wins and later copies are dropped, even among the old rows. Rows with a
                        // null or empty key are always kept. For example, shown keys a and b plus
                        // a page of b and c give a, b, c.
                        for (int i = 0; i < list.size(); i++) {
                            T m = list.get(i);
                            Class<?> cls = m.getClass();
                            Field field = cls.getDeclaredField(PrimaryKeyField);

                            if (field.get(m) == null) {
                                newlst.add(m);
                                continue;
                            }
                            String pkval = field.get(m).toString();
                            if (ObjectJudge.isNullOrEmpty(pkval)) {
                                newlst.add(m);
                                continue;
                            }
                            //判断key
                            if (!keys.contains(pkval)) {
                                keys.add(pkval);
                                newlst.add(m);
                            }
                        }
                        // New page rows pass the same key check against the keys already collected
                        // from the old rows.
                        for (int i = 0; i < datalist.size(); i++) {
                            T m = datalist.get(i);
                            Class<?> cls = m.getClass();
                            Field field = cls.getDeclaredField(PrimaryKeyField);

                            if (field.get(m) == null) {
                                newlst.add(m);
                                continue;
                            }
                            String pkval = field.get(m).toString();
                            if (ObjectJudge.isNullOrEmpty(pkval)) {
                                newlst.add(m);
                                continue;
                            }
                            //判断key
                            if (!keys.contains(pkval)) {
                                keys.add(pkval);
                                newlst.add(m);
                            }
                        }
                        // currList now points at the merged list, not at the old list object.
                        currAdapter.currList = newlst;
                    } else {
                        // addAll mutates the existing list, so a list the caller passed to an
                        // earlier bind grows too.
                        list.addAll(datalist);
                        currAdapter.currList = list;
                    }
                } else {
                    // NO_MORE_DATA with rows appends like a plain load-more but without any key
                    // check; REFRESH_LIST and the other kinds replace the rows.
                    if (notifyType == PullDownViewNotifyAdapterEnum.NO_MORE_DATA) {
                        List<T> list = (List<T>) currAdapter.currList;
                        list.addAll(datalist);
                        currAdapter.currList = list;
                    } else
                        currAdapter.currList = datalist;
                }
                // The caller's kind is reported as it is.
                notifyListViewAdapter(notifyType);
            }
        } catch (Exception ex) {
            // Exceptions, including reflection failures from the key field, are only printed. A
            // failure before notifyListViewAdapter leaves currList as it was at that point, and
            // the PullDownView is never told the load finished.
            ex.printStackTrace();
        }
    }

    //region Event 必须重写事件

    // [Force]列表数据事件,请覆盖添充
    protected abstract void loadData();

    // [Force]列表子项视图事件,请覆盖添充
    protected abstract View getItemView(int position, View convertView, ViewGroup parent, List<?> datalist);

    // [Force]刷新事件,请覆盖添充
    protected abstract void refreshList();

    // [Force]加载更多事件,请覆盖添充
    protected abstract void loadMore();

    /**
     * [Force]初始化列表属性事件,请覆盖添充
     */
    protected abstract void afterTheInitialList();

    //[Force]加载更多完成事件
    protected abstract void loadMoreComplete();

    //endregion
    //region Event
    /*列表事件*/

    // 单击列表事件
    protected abstract void setOnItemClick(View convertView, List<?> context, int position);

    // 长按列表事件
    protected abstract void setOnItemLongClick(View convertView, List<?> context, int position);

    // 点击屏幕请求数据
    protected abstract void setOnClickScreenRequestData(Boolean flag);

    // 列表项是否可用
    protected abstract Boolean setEnable(int position);
    //endregion

    public class CustomDataListAdapter<T> extends BaseAdapter {
        /**
         * Typed as List<?> so it can hold any element type; bindDataList casts it back to List<T>
         * when appending.
         */
        public List<?> currList = null;

        public CustomDataListAdapter(List<T> list) {
            currList = list;
        }

        public int getCount() {
            // A missing or empty list counts as zero rows.
            return ObjectJudge.isNullOrEmpty(currList).booleanValue() ? 0 : currList.size();
        }

        public Object getItem(int position) {
            return ObjectJudge.isNullOrEmpty(currList).booleanValue() ? null : currList.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Row enablement comes from the subclass; the Boolean is unboxed here, so setEnable
            // must not return null.
            return setEnable(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are built by the subclass from the full list.
            return getItemView(position, convertView, parent, currList);
        }
    }
}
