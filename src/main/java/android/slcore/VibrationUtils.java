/*
 * Static helpers that run the device vibrator for a fixed time or a pattern, doing nothing when no
 * activity is given.
 */
package android.slcore;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibrationUtils {
	public static void VibrationTip(Activity activity, long milliseconds){
		if(activity == null){return;}
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		 //振动milliseconds ms 
        vib.vibrate(milliseconds); 
	}
	/**
	 * < 设置震动时间
	 * @param activity
	 * @param pattern 静止时间与震动时间交替的数组
	 * @param isRepeat
	 */
	public static void VibrationTip(Activity activity, long[] pattern, Boolean isRepeat){
		// With repeat on, playback loops from pattern index 1 until cancelled; otherwise the
		// pattern plays once.
		if(activity == null || ObjectJudge.isNullOrEmpty(pattern)){return;}
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        //第二个参数是重复开始的索引，-1为不重复
        vib.vibrate(pattern,isRepeat ? 1 : -1 ); 
	}
}
