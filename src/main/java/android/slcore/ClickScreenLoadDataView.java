/*
 * Builds a full-screen, centered LinearLayout holding one ImageButton with the given background. A
 * tap passes the button to the subclass's reLoadData, so each user decides how the data is loaded
 * again.
 */
package android.slcore;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.nageban.R;

public abstract class ClickScreenLoadDataView {
	
	
	
	 /**
     * 获取点屏加载数据视图
     *
     * @param activity 当前Activity
     * @param imgbtnresid 点屏按钮背景资源ID
     * @return 点屏加载数据视图
     */
    public LinearLayout getView(Activity activity,int imgbtnresid) {
    	
        //铺满的容器，内容居中
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        LinearLayout viewll = new LinearLayout(activity);
        viewll.setLayoutParams(param);
        viewll.setGravity(Gravity.CENTER);
        
        //定义ImageButton控件的布局
        LinearLayout.LayoutParams ibparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageButton ib = new ImageButton(activity);
        // Every view built here gives its button this same fixed id.
        ib.setId(R.id.creeenclick3431021btn);
        ib.setLayoutParams(ibparam);
        ib.setBackgroundResource(imgbtnresid);
        
        ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reLoadData((ImageButton) v);
			}
		});
        viewll.addView(ib);
        return viewll;
    }
    
    
    

    

    /**
     * 重新加载远程数据
     *
     * @param ib 重新加载数据ImageButton控件
     */
    protected abstract void reLoadData(ImageButton ib);
    
    
    
}
