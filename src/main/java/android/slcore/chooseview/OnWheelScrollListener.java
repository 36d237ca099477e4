package android.slcore.chooseview;

/** * Wheel scrolled listener interface.  
  * <p>The onScrollingStarted() or onScrollingFinished() method
  * is called when wheel view is started or finished scrolling */ 
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
