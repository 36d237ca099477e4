/*
 * Shows a ListView of entities whose checked state lives in a Boolean field on each entity,
 * reached by reflection under a configurable name that defaults to IsChk. instanceList stores the
 * activity, the mode and the field name, finds the ListView, wires item clicks and posts a message
 * so the subclass's loadData runs later on the handler's loop and calls bindDataList. A tap sets
 * or toggles the field, depending on single or multiple mode, then refreshes the adapter and hands
 * the entity to itemCallback. checkAll, clearSelectedItems and invertSelection rewrite the field
 * on every entity, and getSelectedItems collects the checked ones.
 */
package android.slcore.listview;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.enums.SelectMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class SelectListView <T>{
	private Activity curractivity=null;
	private Boolean issingleselected=false;
	private String chkfieldname="";
	private int DATA_REQUEST_TAG=1774278762;
	private Message msg=new Message();
	private int currlistviewid=0;
	
	/**
	 * 列表框
	 */
	public ListView listItems=null;
	/**
	 * 当前列表框适配器
	 */
	public SelectListAdapter currAdapter=null;
	/**
	 * 构造动态适配器对象
	 *
	 */
	class SelectListAdapter extends BaseAdapter {
		public SelectListAdapter(List<T>currlist){
			currList=currlist;
		}
		/**
		 * 当前动态绑定数据列表
		 */
		public List<T> currList = null;

		public int getCount() {
			return ObjectJudge.isNullOrEmpty(currList)?0:currList.size();
		}

		public Object getItem(int position) {
			return ObjectJudge.isNullOrEmpty(currList)?null:currList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * 列表框Item集合
		 *
		 * @param position    索引号
		 * @param convertView 绑定视图
		 * @param parent      列表框
		 * @return
		 */
		public View getView(final int position,View convertView, ViewGroup parent) {
			// There is no header or footer handling, so every row is built by the subclass from
			// currList at the same position.
			return getItemView(position,convertView,parent,currList);
		}
	}
	
	public SelectListView(int listviewid){
		currlistviewid=listviewid;
	}
	
	/**
	 * 实例化列表
	 * @param activity
	 * @param SingleSelectMode 单选。true:单选模式，false:多选模式
	 * @param chkFieldName 子控件Check命名
	 */
	public void instanceList(Activity activity,Boolean SingleSelectMode,String chkFieldName){
		// If any step throws, such as the id matching no ListView, the exception is printed and no
		// message is posted, so loadData is not triggered.
		try {
			curractivity=activity;
			issingleselected=SingleSelectMode;
			// A null or empty name falls back to IsChk, the same default the two-argument overload
			// passes.
			chkfieldname=(ObjectJudge.isNullOrEmpty(chkFieldName))?"IsChk":chkFieldName;
			listItems =(ListView)curractivity.findViewById(currlistviewid);
			
			//设置单击项事件
			listItems.setOnItemClickListener(itemclick);
			
			msg=_handler.obtainMessage();
			msg.what=DATA_REQUEST_TAG;
			_handler.sendMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * 实例化列表。默认控件Check命名为“IsChk”
	 * @param activity
	 * @param SingleSelectMode 单选。true:单选模式，false:多选模式
	 */
	public void instanceList(Activity activity,Boolean SingleSelectMode){
		instanceList(activity,SingleSelectMode,"IsChk");
	}
	
	private Handler _handler=new Handler(){
		@Override
        public void handleMessage(Message msg) {
        	if(msg.what==DATA_REQUEST_TAG){
        		loadData();
        	}
        	super.handleMessage(msg);
        }
	};
	
	/**
	 * 加载ListView数据绑定
	 */
	protected abstract void loadData();
	
	/**
     * item 加载元素
     * @param position 游标
     * @param convertView ListView控件
     * @param parent 父对象
     * @param currlist 实体数据列表
     * @return 视图项
     */
     protected abstract View getItemView(final int position,View convertView,ViewGroup parent,List<T>currlist);
     
    /**
     * 项目点击事件
     * @param entity 实体数据
     */
    protected abstract void itemCallback(T entity);
    
    /**
     * 空数据列表回调函数
     */
    protected abstract void nullDataCallback();
    
    /**
     * 绑定数据列表
     * @param datalist
     */
	public void bindDataList(List<T>datalist){
		// bindDataList may run before the ListView is found; it then looks it up through the
		// stored activity, which instanceList must already have set.
		if(listItems==null){
			listItems =(ListView)curractivity.findViewById(currlistviewid);
		}
		
		// The adapter is attached only once. Later binds swap currList and rely on
		// notifyDataSetChanged.
		if(currAdapter==null){
			currAdapter=new SelectListAdapter(datalist);
			listItems.setAdapter(currAdapter);
		}else{
			currAdapter.currList = datalist;//绑定数据列表
		}
		
		// By this point currList holds datalist in both branches, so a null or empty list
		// refreshes the rows down to zero and then calls nullDataCallback.
		if(ObjectJudge.isNullOrEmpty(datalist)){
			if(ObjectJudge.isNullOrEmpty(currAdapter.currList)){
				currAdapter.notifyDataSetChanged();
				nullDataCallback();
			}else{
				currAdapter.notifyDataSetChanged();
			}
		}else{
			currAdapter.currList = datalist;//绑定数据列表
			currAdapter.notifyDataSetChanged();
		}
	}
    
    private AdapterView.OnItemClickListener itemclick=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,final int position, long id) {
			try {
				// position indexes currList directly because this adapter adds no placeholder
				// rows.
				T entity=currAdapter.currList.get(position);
	    		Class<?> cls = entity.getClass();
				// getDeclaredField finds only fields declared on the entity's own class, not
				// inherited ones. A missing field or a failed get or set is printed, and the tap
				// then changes nothing and skips itemCallback.
				Field field=cls.getDeclaredField(chkfieldname);
				// Single mode clears every entity and then checks the tapped one, so only the
				// tapped entity is left checked. Multiple mode flips only the tapped entity: false
				// becomes true, and a second tap makes it false again.
				if(issingleselected){//单选时
					clearSelectedItems();
					field.set(entity, true);
				}else{//多选时
					Boolean ischk=(Boolean) field.get(entity);
					field.set(entity, !ischk);
				}
				// The refresh happens before itemCallback, so the callback sees the updated field
				// value.
				currAdapter.notifyDataSetChanged();
				itemCallback(entity);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
    };
    
    private void selectedItems(SelectMode selectMode){
		// With no adapter or no data, this returns without a refresh.
		if(currAdapter==null || ObjectJudge.isNullOrEmpty(currAdapter.currList)) return;
		
		// Each entity has its own try, so an entity lacking the field is printed and skipped while
		// the rest are still updated; the list is refreshed once after the loop.
		for(int i=0;i<currAdapter.currList.size();i++){
			try {
				T entity=currAdapter.currList.get(i);
				Class<?> cls = entity.getClass();
				Field field=cls.getDeclaredField(chkfieldname);
				Boolean ischk=(Boolean)field.get(entity);
				if(selectMode==SelectMode.checkall){//全选时
					if(!ischk){
						field.set(entity, true);
					}
				}else if(selectMode==SelectMode.unselect){//不选时
					if(ischk){
						field.set(entity, false);
					}
				}else if(selectMode==SelectMode.invertselection){//反选时
					if(ischk){
						field.set(entity, false);
					}else{
						field.set(entity, true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		currAdapter.notifyDataSetChanged();
	}
    
    /**
     * 全选
     */
    public void checkAll(){
    	selectedItems(SelectMode.checkall);
	}
    
    /**
     * 不选
     */
    public void clearSelectedItems(){
    	selectedItems(SelectMode.unselect);
	}
    
    /**
     * 反向选择
     */
    public void invertSelection(){
    	selectedItems(SelectMode.invertselection);
	}
    
    /**
     * 获取勾选项
     * @return
     */
    public List<T> getSelectedItems(){
    	// Returns a new list in currList order, which is empty when currList is null or empty or
    	// when nothing is checked.
    	List<T> items=new ArrayList<T>();
    	if(!ObjectJudge.isNullOrEmpty(currAdapter.currList)){
        	for(int i=0;i<currAdapter.currList.size();i++){
				T entity=currAdapter.currList.get(i);
				// The flag is read through GlobalUtils.getPropertiesValue under the same field
				// name used when writing it.
				Boolean ischk=(Boolean)GlobalUtils.getPropertiesValue(entity, chkfieldname);
				if(ischk){
					items.add(entity);
				}
			}
        	return items;
        }else{
        	return items;
        }
    }
    
}
