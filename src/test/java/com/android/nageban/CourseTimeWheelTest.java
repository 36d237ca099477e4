package com.android.nageban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.slcore.PreferenceUtils;
import android.slcore.chooseview.WheelView;
import android.slcore.entitys.BaseGsonEntity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.passparam.enties.SearchResultInitData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/** CMScreening's time filter: the item a wheel settles on after a drag is the time the screen reads and saves. */
@RunWith(RobolectricTestRunner.class)
public class CourseTimeWheelTest {

	@Test
	public void draggedWheelItemIsTheChosenTime() throws Exception {
		((MAApplication) RuntimeEnvironment.getApplication()).FULR.UserInfo.ID = 1; // signed in, else onResume logs out
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMScreening.class)
				.putExtra("1fdd927a3a18454ebc7c0b4fca841331", 1);
		Activity screen = Robolectric.buildActivity(CMScreening.class, intent).setup().get();
		screen.findViewById(R.id.timell).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TextView scope = (TextView) screen.findViewById(R.id.screeningtimerscopetv);
		assertEquals("不限", scope.getText().toString());

		drag(screen, R.id.starthoursll, -1.6f, false); // up by 1.6 rows: two hours later
		drag(screen, R.id.endminutell, 1f, false); // down by a row: five minutes earlier
		assertEquals("每天 08:00-20:50", scope.getText().toString());
		// a flick spins the start minute on; the row it comes to rest on is the minute read
		int minute = drag(screen, R.id.startminutell, -2f, true) * 5;
		assertTrue(minute > 10);
		assertEquals(String.format("每天 08:%02d-20:50", minute), scope.getText().toString());

		screen.findViewById(R.id.confirmtv).performClick();
		assertTrue(screen.isFinishing());
		SearchResultInitData saved = BaseGsonEntity.FromJson(
				PreferenceUtils.getPrefString(screen.getApplication(), "CMScreening", ""), SearchResultInitData.class);
		assertEquals(Arrays.asList(8, minute, 20, 50), saved.Times);
	}

	/** Drags a wheel by a number of rows (negative: upwards), slowly or as a flick, lets it settle and returns its row. */
	private static int drag(Activity screen, int containerId, float items, boolean flick) {
		WheelView wheel = (WheelView) ((LinearLayout) screen.findViewById(containerId)).getChildAt(0);
		int item = wheel.getHeight() / 7;
		int[] at = new int[2];
		wheel.getLocationInWindow(at);
		float x = at[0] + wheel.getWidth() / 2f, y = at[1] + wheel.getHeight() / 2f;
		View root = screen.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			SystemClock.sleep(flick ? 10 : 50);
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x, y + items * item * i / 10, 0));
		}
		SystemClock.sleep(flick ? 0 : 300);
		long t = SystemClock.uptimeMillis();
		if (!flick)
			root.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y + items * item, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, x, y + items * item, 0));
		for (int frame = 0; frame < 300; frame++) { // the frames in which the wheel settles on the nearest row
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			wheel.computeScroll();
		}
		return wheel.getCurrentItem();
	}
}
