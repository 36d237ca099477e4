/*
 * Drives a ListView whose rows are built by a subclass. instanceList finds the ListView in the
 * activity, hooks item click and long click, calls afterTheInitialList, then posts a message so
 * loadData runs on a later pass of the handler's message loop. The subclass's loadData is expected
 * to call bindDataList, which keeps one CustomDataListAdapter across binds. When isAddTopView or
 * isAddButtomView is set, bindDataList inserts null placeholder rows at the start or end of the
 * caller's list, and getView and both click handlers treat those positions as the header and
 * footer rather than data rows.
 */
package android.slcore.listview;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.slcore.ObjectJudge;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class BaseNativeListView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	public ListView listItems=null;
	/**
	 * Null until the first bindDataList; both click handlers read currList through it.
	 */
	public CustomDataListAdapter<?> currAdapter=null;
	private int currlistviewId=0;
	/**
	 * 是否添加顶部视图
	 */
	public Boolean isAddTopView=false;
	/**
	 * 是否添加底部视图
	 */
	public Boolean isAddButtomView=false;
	
	//加载数据请求码
	private int DATA_REQUEST_TAG=417484544;
	private Message listmsgh=new Message();
	/**
	 * Uses the looper of the thread that builds this object, so the message posted by instanceList
	 * is handled only after instanceList has returned.
	 */
	private Handler listviewhandler=new Handler(){
        public void handleMessage(Message msg) {
        	if(msg.what==DATA_REQUEST_TAG){
        		loadData();
        	}
        }; 
    };
	
	public BaseNativeListView(int listViewId){
		currlistviewId=listViewId;
	}
	
	protected abstract void afterTheInitialList();
	/**
	 * 加载ListView数据绑定
	 */
	protected abstract void loadData();
	/**
	 * 设置增加顶部视图
	 * @return
	 */
	protected abstract View addListToptView();
	/**
	 * 设置增加底部视图
	 * @return
	 */
	protected abstract View addListButtomView();
	/**
	 * 设置Item视图
	 * @param position
	 * @param convertView
	 * @param parent
	 * @param currlist
	 * @return
	 */
	protected abstract View getItemView(final int position, View convertView, ViewGroup parent, final List<?> currlist);
	/**
	 * 设置单击项
	 * @param convertView
	 * @param currlist
	 * @param position
	 */
	protected abstract void setOnItemClick(View convertView, final List<?> currlist,final int position);
	/**
	 * 长单击项
	 * @param convertView
	 * @param currlist
	 * @param position
	 */
	protected abstract void setOnItemLongClick(View convertView, final List<?> currlist,final int position);
	
	protected abstract void setOnClickScreenRequestData(Boolean isShow);
	
    public void instanceList(Activity activity){
    	listItems =(ListView)activity.findViewById(currlistviewId);
    	listItems.setOnItemClickListener(this);
    	listItems.setOnItemLongClickListener(this);
    	afterTheInitialList();
		// obtainMessage takes a pooled Message, and the what code is the only thing handleMessage
		// checks, so any other message is ignored.
		listmsgh=listviewhandler.obtainMessage();
		listmsgh.what=DATA_REQUEST_TAG;
		listviewhandler.sendMessage(listmsgh);
    }
    
    /**
     * 适配器
     *
     * @param <T>
     */
    public class CustomDataListAdapter<T> extends BaseAdapter {
        public CustomDataListAdapter(List<T>currlist){
        	currList=currlist;
        }
        /**
         * 当前动态绑定数据列表
         */
        public List<?> currList = null;

        public int getCount() {
            return !ObjectJudge.isNullOrEmpty(currList) ? currList.size() : 0;
        }

        public Object getItem(int position) {
            return !ObjectJudge.isNullOrEmpty(currList) ? currList.get(position) : null;
        }

        public long getItemId(int position) {
            return 0L;
        }

        /**
         * 列表框Item集合
         *
         * @param position    索引号
         * @param convertView 绑定视图
         * @param parent      列表框
         * @return
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
        	// With its flag set, position 0 shows the top view and the last position shows the
        	// bottom view; every other position goes to getItemView. Example: [a,b] bound with
        	// both flags becomes [null,a,b,null], so the count is 4, positions 0 and 3 show the
        	// extra views, and positions 1 and 2 call getItemView.
        	return (position ==0)?(isAddTopView? addListToptView():getItemView(position, convertView, parent, currList))
        			:(position == currList.size() - 1)?(isAddButtomView? addListButtomView():getItemView(position, convertView, parent, currList))
        			:getItemView(position, convertView, parent, currList);
        }
    }
    
    
    public boolean onItemLongClick(AdapterView<?> parent, View convertView, final int position, long id) {
    	// A long press on a placeholder row returns false, so it is not consumed. A data row goes
    	// to setOnItemLongClick and is consumed, and position indexes currList with the
    	// placeholders included.
    	if ((isAddTopView&&position == 0) || (isAddButtomView&&position == currAdapter.currList.size() - 1)) return false;
    	else {
    		setOnItemLongClick(convertView, currAdapter.currList, position);
    		return true;
    	}
	}

	public void onItemClick(AdapterView<?> parent, View convertView, final int position, long id) {
		// Uses the same placeholder check as the long click, so taps on the header and footer are
		// dropped.
		if ((isAddTopView&&position == 0) || (isAddButtomView&&position == currAdapter.currList.size() - 1)) return;
		else 
			setOnItemClick(convertView, currAdapter.currList, position);
	}
    
    
    /**
     * 绑定数据列表
     * 说明：底层重写数据绑定，move暂用，已实现通用的数据调用<p/>
     *
     * @param datalist 数据列表
     */
    public <T> void bindDataList(List<T> datalist) {
        try {
            // A list object bound before still holds the placeholder rows inserted then.
            if (datalist != null && currAdapter != null && datalist == currAdapter.currList) {
            	// Only the last null is removed for the footer, and index 0 only if it holds null
            	// for the header, so rebinding the same list object does not stack placeholders; a
            	// different list object is used as it is.
            	if (isAddButtomView && datalist.lastIndexOf(null) >= 0) {
            		datalist.remove(datalist.lastIndexOf(null));
            	}
            	if (isAddTopView && !datalist.isEmpty() && datalist.get(0) == null) {
            		datalist.remove(0);
            	}
            }
            // The adapter is built once from the first list. Later binds keep it and only swap
            // currList near the end.
            if (currAdapter == null) {
            	currAdapter=new CustomDataListAdapter<T>(datalist);
            }
            
            listItems.setAdapter(currAdapter);
            
            // An empty or null list tells the subclass to show its empty-screen state with true
            // and empties the list the adapter holds; a non-empty list passes false.
            if (ObjectJudge.isNullOrEmpty(datalist)) {
            	setOnClickScreenRequestData(true);
                currAdapter.currList.clear();//如果传递的列表为空时，清空绑定数据列表
            }else{
            	setOnClickScreenRequestData(false);
            }
            
            // Placeholders go into the caller's own list, which grows by one entry for each
            // enabled view.
            if (isAddTopView) {
            	datalist.add(0,null);
            }
            if (isAddButtomView) {
            	if (ObjectJudge.isNullOrEmpty(datalist)) {
                	datalist.add(0,null);
                }
                else {
                	datalist.add(datalist.size(),null);
                }
            }
            
            currAdapter.currList = datalist;//绑定数据列表

            currAdapter.notifyDataSetChanged();
            // Setting the same adapter again makes the ListView rebuild its rows from the new
            // list.
            listItems.setAdapter(listItems.getAdapter());

        } catch (Exception ex) {
            // Any exception is only logged, and currList keeps its previous list because it is
            // reassigned only after the inserts.
            Log.e("BaseNativeListView.bindDataList" ,"绑定数据列表异常" + ex);
        }

    }

    
    
}
