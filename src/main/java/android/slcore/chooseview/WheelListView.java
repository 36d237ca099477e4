package android.slcore.chooseview;

import android.content.Context;
import android.slcore.ObjectJudge;
import android.slcore.entitys.ComponentsEntity;
import android.util.Log;
import android.view.View;

import java.util.List;

/**
 * 可选列表视图
 *
 */
public abstract class WheelListView {
	/**
	 * 内容对象保存
	 */
	private Context currcontext=null;
	/**
	 *  内容数据集合
	 */
	public List<ComponentsEntity> currdata=null;
	/**
	 * 可视项最大数
	 */
	private int currvisibleitems=5;
	/**
	 * 可选项高亮背景资源ID
	 */
	private int selitembg=0;
	/**
	 * 背景资源ID
	 */
	private int wheelbg=0;
	/**
	 * 当前列表视图实例
	 */
	public WheelView currwheelview=null;
	
	/**
	 * 构造函数
	 * @param context
	 * @param datasource
	 * @param visibleitems 可视项最大数
	 * @param wheelbgid 背景
	 * @param selitemwidgetid 可选项高亮背景
	 */
	public WheelListView(Context context,List<ComponentsEntity> datasource,int visibleitems,int wheelbgid,int selitemwidgetid){
		this.currcontext=context;
		this.currdata=datasource;
		this.currvisibleitems=visibleitems;
		this.wheelbg=wheelbgid;
		this.selitembg=selitemwidgetid;
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param datasource
	 * @param wheelbgid 背景
	 * @param selitemwidgetid 可选项高亮背景
	 */
	public WheelListView(Context context,List<ComponentsEntity> datasource,int wheelbgid,int selitemwidgetid){
		this(context, datasource, 5, wheelbgid, selitemwidgetid);
	}
	
	/**
	 * 获取数据源列表
	 * @return
	 */
	private String[] getDataList(){
		// Any exception is logged and turned into a null return, which leaves the wheel with zero
		// items.
		try{
			// A null or empty source returns null. ArrayWheelAdapter treats that as zero items.
			if(ObjectJudge.isNullOrEmpty(currdata))
				return null;
			
			String[] _datasource=new String[currdata.size()];
			for(int index=0;index<currdata.size();index++){
				ComponentsEntity currce=currdata.get(index);
				// A null DisplayName is shown as an empty entry, so the list stays in step with
				// currdata.
				_datasource[index]=currce.DisplayName==null?"":new String(currce.DisplayName);
			}
			return _datasource;
		}
		catch(Exception ex){
			Log.e("WheelListView.getDataList", "获取数据列表异常"+ex);
		}
		return null;
	}

	/**在子类中处理选中业务逻辑*/
	protected abstract void scrollItemListener(int currindex,ComponentsEntity tempce);

	/**
	 * The value argument decides whether the wheel wraps around. Each call builds a new WheelView
	 * and replaces currwheelview.
	 */
	public View getListView(boolean value){
		try{
			currwheelview=new WheelView(currcontext,wheelbg,selitembg){
				@Override
				protected void scrollListener(int index){
					// The index is used directly on currdata, so the wheel's items must stay in
					// step with currdata.
					ComponentsEntity ceent=WheelListView.this.currdata.get(index);
					WheelListView.this.scrollItemListener(index,ceent);
				}
			};
			// The visible count is 5 unless the four-argument constructor set another value.
			currwheelview.setVisibleItems(currvisibleitems);
			//是否循环
			currwheelview.setCyclic(value);
			currwheelview.setAdapter(new ArrayWheelAdapter(getDataList()));
			return currwheelview;
		}
		catch(Exception ex){
			Log.e("WheelListView.getListView", "获取列表视图异常"+ex);
		}
		return null;
	}
	
	/**
	 * 获取当前选中项索引
	 * @return
	 */
	public int getCurrItemIndex(){
		// Before getListView has built a wheel, the index defaults to 0.
		if(currwheelview==null)
			return 0;
		return currwheelview.getCurrentItem();
	}
	
	/**
	 * 获取当前组件对象
	 * @return
	 */
	public ComponentsEntity getCurrItem(){
		// With data but no wheel yet, this returns the first entry, because the index falls back
		// to 0.
		if(ObjectJudge.isNullOrEmpty(currdata))
			return null;
		return currdata.get(getCurrItemIndex());
	}
	
	/**
	 * 获取当前显示名称
	 * @return
	 */
	public String getCurrDisplayName(){
		ComponentsEntity current=getCurrItem();
		if(current==null)
			return "";
		// Trimmed, and "" when there is no current item.
		return current.DisplayName.trim();
	}

	/**
	 * 获取当前显示的值
	 * @return
	 */
	public String getCurrDisplayValue(){
		ComponentsEntity current=getCurrItem();
		if(current==null)
			return "";
		// Trimmed, and "" when there is no current item.
		return current.DisplayValue.trim();
	}
}
