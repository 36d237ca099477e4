/*
 * Throttles a click handler: building a subclass instance runs ClickCallback at once, unless the
 * last construction by any instance was less than the interval ago. All instances share one static
 * timestamp.
 */
package android.slcore.event;

import android.util.Log;
import android.view.View;

public abstract class ClickEvent {

    /**
     * Shared by every instance, so a click on one view also throttles clicks on any other.
     */
    private static long lastClickTime=0;
    private int intervaltime =0;

    protected abstract void ClickCallback(View v);

    public ClickEvent(View v, int interval){
        boolean called = false;
        try{
            this.intervaltime = interval;
            if (!isFastDoubleClick()) {
                lastClickTime = System.currentTimeMillis();
                called = true;
                ClickCallback(v);
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        }catch (Exception e){
            lastClickTime = System.currentTimeMillis();
            if (called) throw (RuntimeException) e;
            ClickCallback(v);
        }
    }

    public ClickEvent(View v){
        this(v,500);
    }

    public ClickEvent(){
        this(null);
    }

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        Log.e("开始时间","starttime" + time);
        Log.e("结束时间","endtime" + lastClickTime);
        Log.e("间隔时间","intervaltime" + timeD);
        // Example: with interval 500, last click at 1000 and now 1300, the gap is 300 and the
        // click is suppressed; a gap of 0 or less is not treated as fast.
        if (0 < timeD && timeD < intervaltime) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
