/*
 * Walks the first launch of a fresh app under Robolectric and then a second launch. On the first,
 * the launcher intent opens the two-page guide, and the welcome button on the last page finishes
 * the guide and starts Login. On the second, the launched activity finishes at once and starts
 * Login.
 */
package com.android.nageban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher opens the guide, its welcome button opens Login, a second launch skips the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void guideThenLoginThenStraightToLogin() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity guide = Launch.start(launcher);
		assertTrue(guide instanceof GuidePage);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());

		// The page is set without animation and the main looper is idled so the pages are laid
		// out.
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager's child order need not match page order, so the page whose welcome button is
		// visible is taken as the last one.
		View last = pager.getChildAt(0).findViewById(R.id.welcome).getVisibility() == View.VISIBLE
				? pager.getChildAt(0) : pager.getChildAt(1);
		assertEquals(View.VISIBLE, last.findViewById(R.id.welcome).getVisibility());
		last.findViewById(R.id.welcome).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
		Activity login = Launch.start(next);
		assertEquals(View.VISIBLE, login.findViewById(R.id.loginbtn).getVisibility());

		// On this launch the guide is skipped: the activity finishes right away, and Login is the
		// next started activity.
		Activity again = Launch.start(launcher);
		assertTrue(again.isFinishing());
		assertEquals(Login.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
