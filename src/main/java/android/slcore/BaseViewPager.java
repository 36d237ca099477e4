/*
 * ViewPager whose swiping by touch can be switched off. When off, it neither intercepts nor
 * handles touch events, so children still get the touches. The XML constructor enables swiping
 * only if the android:tag attribute equals "1"; a missing tag disables it.
 */
package android.slcore;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager{
	
	private boolean issliding=true;//是否可以滑动 true可以 false不可以 
	
	public BaseViewPager(Context context,AttributeSet attrs) {
		super(context,attrs);
		//在这里面可以拿到xml的属性
        issliding=TextUtils.equals(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag"), "1");
	}
	
	
	public BaseViewPager(Context context,boolean isCanSliding) {
		super(context);
		issliding=isCanSliding;
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(issliding){
			return super.onInterceptTouchEvent(event);
		}else{
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(issliding){
			return super.onTouchEvent(event);
		}else{
			return false;
		}
	}

}
