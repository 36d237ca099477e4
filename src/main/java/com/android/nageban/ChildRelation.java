/*
 * Shows the relation choices from a string-array resource as a vertical list of rows and returns
 * the picked relation to the caller. init marks the row that matches the incoming "relation"
 * extra. Picking the "其他" row sends the user to RelationEdit for free text, while any other row
 * returns its own label at once. Both a direct pick and a value forwarded back from RelationEdit
 * are returned under the "relation" extra with result code INT_RELATION. onResume logs out when
 * the stored user ID is 0.
 */
package com.android.nageban;

import android.content.Intent;
import android.os.Bundle;
import android.slcore.BaseActivity;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.nageban.enums.LoginOutEnum;
import com.android.nageban.utils.PublicObject;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

/**
 * 亲属关系列表
 */
public class ChildRelation  extends BaseActivity{
	
	
	private LinearLayout relist = null;
	/**
	 * Serves as both the request code for RelationEdit and the result code sent back to the
	 * caller, so the caller must test for 30 rather than RESULT_OK.
	 */
	private final int INT_RELATION=30;
	/**
	 * Compared against the resource entries; it must equal the array's free-text entry, or that
	 * row loses its special handling.
	 */
	private final String OTHER = "其他";  //其他
	private MAApplication currapp = null;
	
	//加载事件
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.childrelation);
		addCurrActivity(this);
		currapp = (MAApplication) getApplication();
		
		// Must be found before init runs, because init appends every row and divider to this
		// container.
		this.relist = (LinearLayout) this.findViewById(R.id.relation_list);
		init();  //初始化
		super.onCreate(savedInstanceState);
	}
	
	
	/**
     * @Title: Init 
     * @Description: 初始化
     * @return: void
     */
    private void init() {
    	Intent intent = getIntent();
    	//加载有多少的亲属关系值
    	List<String> relations = Arrays.asList(getResources().getStringArray(R.array.childrelation));
    	// Null when the caller passes no current relation; in that case no row is marked and every
    	// row shows only its label.
    	String relation = intent.getStringExtra("relation"); //遏制初是否有调取的亲属关系
    	
    	// Divider layout: a full-width one above the first row, a 15dp-indented one between rows
    	// and a full-width one after the last, so n rows get n+1 dividers.
    	relist.addView(this.buildSplitItem(false));
    	for (int i = 0; i < relations.size(); i++) {
    		
    		RelativeLayout convertView = (RelativeLayout) GlobalUtils.getLayoutByResId(this,
    				R.layout.childrelation_item);
    		TextView ItemRelation = (TextView)convertView.findViewById(R.id.child_relation);
    		TextView ItemOtherRelation = (TextView)convertView.findViewById(R.id.other_relation);
    		ImageView ItemImage = (ImageView)convertView.findViewById(R.id.relation_arrow);
    		ItemRelation.setText(relations.get(i));
    		if(relation != null){
    			// A value found in the array checks its own row; the "其他" row shows secondary text
    			// only when the value is exactly "其他".
    			if(relations.contains(relation)){
    				if(relations.get(i).equals(relation)){
        				ItemImage.setBackgroundResource(R.drawable.yes );
        				
        			}
    				if(relation.equals(OTHER) && relations.get(i).equals(OTHER)){
    					ItemOtherRelation.setText(relation);
        			}
        		}else{
        			if(relations.get(i).equals(OTHER)){
    					ItemOtherRelation.setText(relation);
    					ItemImage.setBackgroundResource(R.drawable.yes );
        			}
        		}
    		}
    		//为每个item添加点击事件
    		convertView.setOnClickListener(new itemClick(ItemRelation.getText().toString(),ItemOtherRelation.getText().toString()));
    		relist.addView(convertView);
    		if(i == relations.size() - 1)
    			relist.addView(this.buildSplitItem(false));
    		else
    			relist.addView(this.buildSplitItem(true));
    		
		}
    	
    	
    }
    
    
    /**
     * item 里的监听器
     */
    class itemClick implements android.view.View.OnClickListener{
    	private String ItemRelation;
    	private String ItemOtherRelation;
    	public itemClick(String relation, String otherRelation){
    		this.ItemRelation=relation;
    		this.ItemOtherRelation=otherRelation;
    	}
		@Override
		public void onClick(View view) {			
			Intent intent = new Intent();
			// The "其他" row does not close this screen; the result comes back through
			// onActivityResult.
			if(ItemRelation.equals(OTHER)){		//如果点击其他 去设置其他关系		
				intent.putExtra("relation", ItemOtherRelation);
				intent.setClass(getApplicationContext(), RelationEdit.class);
				startActivityForResult(intent, INT_RELATION);
			}
			else{  //非其他
				intent.putExtra("relation", ItemRelation);
				setResult(INT_RELATION, intent);
				finish();
			}
		}
    	
    }
    

	
	/**
	 * 页面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-empty relation from RelationEdit closes this screen; an empty or cancelled
		// edit leaves the list open. requestCode is not checked.
		if(resultCode==RESULT_OK){
			if(!ObjectJudge.isNullOrEmpty(data.getStringExtra("relation"))){
				Intent intent = new Intent();
				intent.putExtra("relation", data.getStringExtra("relation"));
				setResult(INT_RELATION, intent);
				finish();
			}
		}
	}

	
	
	
	
	
	   public void back(View v)
	   {
		   finish();
	   }
	
    
	/**
    * 创建回复栏目分割线
    * @return Item
    */
   private View buildSplitItem(boolean ismargin){
   	
   	//Item分隔线
   	LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
   	// Each divider is 1px high and spans the full width; with ismargin its left margin is 15dp
   	// converted to pixels for the device.
   	View v=new View(this);
   	if(ismargin)
   	{
   		int dpMargin=GlobalUtils.dip2px(getApplicationContext(), 15);
   		param.setMargins(dpMargin, 0, 0, 0);
   	}
   	v.setBackgroundResource(R.color.setting_item_line);
   	v.setLayoutParams(param);
   	

   	return v;
   }
   
   //android两回事件
 	@Override
 	protected void onRunningForeground() {		
 	}

 	
     protected void loadDataByClickScreen()
     {
     	
     }	
 	//友盟数据统计
 	@Override
 	protected void onResume() {
 		super.onResume();
 		MobclickAgent.onPageStart("ChildRelation");		
 		MobclickAgent.onResume(this);
 		// A user ID of 0 is treated as no logged-in user, so the page starts a logout through
 		// PublicObject.
 		if(currapp.FULR.UserInfo.ID == 0){
 			PublicObject.logout(currapp,LoginOutEnum.SetLoginOut.getValue()); 
 		}
 		
 	}
 	@Override
 	protected void onPause() {
 		super.onPause();
 		MobclickAgent.onPageEnd("ChildRelation");
 		MobclickAgent.onPause(this);
 	}
 	@Override
 	protected void onDestroy() {
 		super.onDestroy();
 		removeActivity(this);
 	}
	
}
