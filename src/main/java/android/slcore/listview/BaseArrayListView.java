/*
 * Binds an array of T to the ListView inside a PullDownView and routes pull-to-refresh, load-more,
 * click and long-click events to abstract hooks that a subclass fills in. instanceList must run
 * first. It builds the header and footer config from fixed resource names plus configEntity, wires
 * the listeners, then posts a message so that the subclass's loadData runs on a later pass of the
 * handler's queue. The subclass fetches its data and calls bindDataList with a notify kind.
 * bindDataList updates the adapter's shared currList array, picks the final notify kind and passes
 * it to notifyListViewAdapter, which redraws the adapter, tells the PullDownView which state to
 * show and calls the completion hooks.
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

import java.util.Arrays;

/// <summary>
/// 基础列表类 静态[数组类型]，用法：第一步：设置字段 第二步：重写加载重写方法 第三步：实例化
/// </summary>
public abstract class BaseArrayListView<T> implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Set by instanceList, and stays null if findViewById finds no view with the id given to the
     * constructor; the other methods dereference it, so instanceList must have succeeded first.
     */
    public PullDownView currPullDownView;
    /**
     * Taken from currPullDownView in instanceList; bindDataList fetches it again if it is still
     * null.
     */
    public ListView listItems;
    /**
     * Created by the first bindDataList call; its currList holds every row on screen, not just the
     * last page.
     */
    public CustomDataListAdapter currAdapter;

    /**
     * Layout id of the PullDownView to look up in the activity; only stored until instanceList
     * runs.
     */
    private int currlistviewId = 0;
    /**
     * What-code that marks the initial load message; handleMessage ignores messages with any other
     * what.
     */
    private int DATA_REQUEST_TAG = 1297418358;//初始化列表数据
    /**
     * Replaced in instanceList by a message obtained from listviewhandler before it is sent.
     */
    private Message listmsgh = new Message();//初始化列表数据进程 [正常首次加载的数据请求]
    /**
     * <item>头部，底部视图内容设置</item>
     */
    public BasePullDownEntity configEntity = new BasePullDownEntity();


    /**
     * Handler bound to the thread that constructs this object; routing the first load through it
     * makes loadData run after instanceList returns, not inside it.
     */
    private Handler listviewhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DATA_REQUEST_TAG) {
                loadData();
            }
        }
    };

    public BaseArrayListView(int pullDownViewId) {
        currlistviewId = pullDownViewId;
    }

    /// <summary>
    /// 初始化列表控件及设置数据绑定
    /// </summary>
    public void instanceList(Activity activity) {
        try {
            // A fresh entity is filled on each call, and only the header and footer texts and the
            // two disable flags are copied from configEntity, so configEntity must be set before
            // instanceList.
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
            // When the view is missing, everything below is skipped, including the initial load.
            if (currPullDownView != null) {
                currPullDownView.initHeaderViewAndFooterViewAndListView(activity, bpe);
                currPullDownView.setOnPullDownListener(this);
                listItems = currPullDownView.getListView();
                // Runs after the list exists but before the click listeners and the first load, so
                // a subclass can configure listItems here.
                afterTheInitialList();
                listItems.setOnItemClickListener(this);
                listItems.setOnItemLongClickListener(this);

                //初始化绑定数据，通过消息触发加载
                listmsgh = this.listviewhandler.obtainMessage();
                // The tag is what lets handleMessage recognise this message as the initial load.
                listmsgh.what = DATA_REQUEST_TAG;
                listviewhandler.sendMessage(listmsgh);
            }
        } catch (Exception ex) {
            // A setup failure is only printed, and if it happens before sendMessage no load is
            // ever posted.
            ex.printStackTrace();
        }
    }

    //listview单击事件
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        // Passes the adapter's whole array, so position indexes straight into currList.
        setOnItemClick(convertView, currAdapter.currList, position);

    }

    //listview长按事件
    public boolean onItemLongClick(AdapterView<?> parent,
                                   View convertView, int position, long id) {
        // While the PullDownView flags a slide, the flag is cleared and false is returned, so the
        // press is not consumed and setOnItemLongClick is skipped.
        if (currPullDownView.IsSliding) {
            currPullDownView.IsSliding = false;
            return false;
        }
        setOnItemLongClick(convertView, currAdapter.currList, position);
        return true;
    }

    /**
     * 数据绑定回调处理信息 [界面与数据的事件交互]
     * 统一的配置 [数据适配 ]
     */
    public void notifyListViewAdapter(PullDownViewNotifyAdapterEnum notifyenum) {
        // Each kind maps to one PullDownView state call. Every kind but REFRESH_NO_DATA redraws
        // the adapter. Only FIRST_NULL_DATA and REFRESH_NO_DATA pass true to
        // setOnClickScreenRequestData, and only LOAD_DATA and LOAD_MORE call loadMoreComplete.
        if (notifyenum != null) {
            if (notifyenum == PullDownViewNotifyAdapterEnum.LOAD_DATA) {
                //加载数据完成，执行加载更多完成状态
                currAdapter.notifyDataSetChanged();
                currPullDownView.notifyDidLoad();
                setOnClickScreenRequestData(false);

                loadMoreComplete();
            } else if (notifyenum == PullDownViewNotifyAdapterEnum.REFRESH_LIST) {
                //刷新完成
                currAdapter.notifyDataSetChanged();
                currPullDownView.notifyDidRefresh();
                setOnClickScreenRequestData(false);

            } else if (notifyenum == PullDownViewNotifyAdapterEnum.LOAD_MORE) {
                // 加载更多完成
                currAdapter.notifyDataSetChanged();
                currPullDownView.notifyDidMore();

                setOnClickScreenRequestData(false);

                loadMoreComplete();

            } else if (notifyenum == PullDownViewNotifyAdapterEnum.FIRST_NULL_DATA) {
                //首次加载没有数据，允许点击屏幕请求数据
                currAdapter.notifyDataSetChanged();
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
                // This branch does not notify the adapter; bindDataList has already set currList
                // to null before choosing this kind.
                setOnClickScreenRequestData(true);

            }
        }
    }

    /* 刷新事件,重写默认行为 */
    public void onRefresh() {
        // A pull-down refresh goes straight to the subclass, which is expected to call
        // bindDataList with REFRESH_LIST.
        refreshList();
    }

    /* 加载更多事件，重写默认行为 */
    public void onMore() {
        // Load-more goes straight to the subclass, which is expected to call bindDataList with
        // LOAD_MORE.
        loadMore();
    }


    /**
     * 绑定数据列表[数组]
     *
     * @param datalist
     * @param notifyType 操作请求数据类型标识
     */
    public void bindDataList(T[] datalist, PullDownViewNotifyAdapterEnum notifyType) {
        try {
            // Fallback for when listItems was not set by instanceList; currPullDownView must still
            // be set.
            if (listItems == null) {
                listItems = currPullDownView.getListView();
            }
            if (currAdapter == null) {
                // The first call creates the adapter around this page; later calls keep it and
                // only replace currList.
                currAdapter = new CustomDataListAdapter(datalist);
                listItems.setAdapter(currAdapter);
            }

            // Automatic fetching of more pages is switched off on every bind.
            currPullDownView.enableAutoFetchMore(false, 1);
            if (notifyType == PullDownViewNotifyAdapterEnum.LOAD_DATA) {
                // For LOAD_DATA the new array replaces the rows before the empty check, so an
                // empty initial load leaves nothing shown and ends in FIRST_NULL_DATA.
                currAdapter.currList = datalist;
            }

            // For an empty page, FIRST_NULL_DATA is reported when nothing is shown. Otherwise
            // REFRESH_LIST clears the rows and reports REFRESH_NO_DATA, and any other kind reports
            // NO_MORE_DATA and keeps the existing rows.
            if (ObjectJudge.isNullOrEmpty(datalist)) {
                if (ObjectJudge.isNullOrEmpty(currAdapter.currList)) {
                    //首次无数据
                    notifyListViewAdapter(PullDownViewNotifyAdapterEnum.FIRST_NULL_DATA);
                } else {
                    //无数据，清空，触发全屏加载 [刷新数据为空]
                    if (notifyType == PullDownViewNotifyAdapterEnum.REFRESH_LIST) {
                        currAdapter.currList = null;
                        notifyListViewAdapter(PullDownViewNotifyAdapterEnum.REFRESH_NO_DATA);
                    } else {
                        //无更多数据 [不触发全屏加载]
                        notifyListViewAdapter(PullDownViewNotifyAdapterEnum.NO_MORE_DATA);
                    }
                }
            } else {
                //有数据
                if (notifyType == PullDownViewNotifyAdapterEnum.LOAD_MORE) {
                    //分页加载
                    int oldlen = currAdapter.currList == null ? 0 : currAdapter.currList.length;
                    int i = 0;
                    // Arrays.copyOf allocates the combined length with the runtime array type of
                    // datalist, and both loops then fill it, old rows first. For example, 3 shown
                    // rows and a page of 2 give 5 slots, with the old rows at 0 to 2 and the new
                    // ones at 3 and 4.
                    T[] list = Arrays.copyOf(datalist, datalist.length + oldlen);

                    for (i = 0; i < oldlen; i++) {
                        list[i] = currAdapter.currList[i];
                    }
                    for (i = 0; i < datalist.length; i++) {
                        list[oldlen + i] = datalist[i];
                    }
                    currAdapter.currList = list;
                } else {
                    // Any other kind that has data replaces the rows outright, and the given kind
                    // is then reported unchanged.
                    currAdapter.currList = datalist;
                }
                notifyListViewAdapter(notifyType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //region Event 必须重写事件
    // [Force]列表数据事件,请覆盖添充
    protected abstract void loadData();

    // [Force]列表子项视图事件,请覆盖添充
    protected abstract View getItemView(int position, View convertView, ViewGroup parent, T[] datalist);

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
    protected abstract void setOnItemClick(View convertView, T[] context, int position);

    // 长按列表事件
    protected abstract void setOnItemLongClick(View convertView, T[] context, int position);

    // 点击屏幕请求数据
    protected abstract void setOnClickScreenRequestData(Boolean flag);

    //endregion

    public class CustomDataListAdapter extends BaseAdapter {
        /**
         * Shared with the outer class: bindDataList assigns it directly and the click handlers
         * read it.
         */
        public T[] currList = null;

        public CustomDataListAdapter(T[] list) {
            currList = list;
        }

        public int getCount() {
            // A missing or empty array counts as zero rows.
            return ObjectJudge.isNullOrEmpty(currList).booleanValue() ? 0 : currList.length;
        }

        public Object getItem(int position) {
            return ObjectJudge.isNullOrEmpty(currList).booleanValue() ? null : currList[position];
        }

        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views come from the subclass, which receives the full array along with the
            // position.
            return getItemView(position, convertView, parent, currList);
        }

    }
}
