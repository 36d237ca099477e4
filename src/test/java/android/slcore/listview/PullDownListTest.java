/*
 * Drives a list that pulls down to refresh and pages through a footer, inside a Robolectric
 * activity, using synthetic touch events and footer clicks. The anonymous BaseListView fills ten
 * rows on instanceList, and for refreshList and loadMore it only counts the request; each test
 * answers later by calling bindDataList itself. open must run before every test: it builds the
 * activity, inflates searchorgfragment, idles the main looper and checks the first page. pull
 * sends a down, ten moves and an up to the window root, then idles the looper again.
 */
package android.slcore.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.slcore.enums.PullDownViewNotifyAdapterEnum;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nageban.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The paged lists (searchorgfragment's PullDownView under BaseListView): pull far enough to refresh, tap the footer for more. */
@RunWith(RobolectricTestRunner.class)
public class PullDownListTest {

	/**
	 * Set in open before instanceList runs; getItemView builds its rows from it.
	 */
	private Activity activity;
	private PullDownView pulldown;
	/**
	 * Request counters. JUnit makes a new instance for each test, so both start at 0.
	 */
	private int refreshes = 0, mores = 0;

	/**
	 * The id passed here is the one open later looks up to get the PullDownView.
	 */
	private final BaseListView list = new BaseListView(R.id.searchorgpdvlist) {
		@Override
		protected void loadData() {
			// open's check of 10 rows depends on this first page.
			bindDataList(rows("a", 10), PullDownViewNotifyAdapterEnum.LOAD_DATA);
		}

		@Override
		protected void refreshList() {
			refreshes++; // the answer comes later, like an HTTP reply
		}

		@Override
		protected void loadMore() {
			mores++;
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent, List<?> datalist) {
			// Builds a new TextView for every call and ignores convertView. The cast holds because
			// rows() only produces Strings.
			TextView row = new TextView(activity);
			row.setText((String) datalist.get(position));
			return row;
		}

		@Override
		protected void afterTheInitialList() {
		}

		@Override
		protected void loadMoreComplete() {
		}

		@Override
		protected void setOnItemClick(View convertView, List<?> context, int position) {
		}

		@Override
		protected void setOnItemLongClick(View convertView, List<?> context, int position) {
		}

		@Override
		protected void setOnClickScreenRequestData(Boolean flag) {
		}

		@Override
		protected Boolean setEnable(int position) {
			return true;
		}
	};

	/**
	 * For example, rows("a", 3) gives a0, a1, a2, and a count of 0 gives an empty list.
	 */
	private static List<String> rows(String prefix, int count) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < count; i++)
			rows.add(prefix + i);
		return rows;
	}

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.searchorgfragment);
		list.instanceList(activity);
		// Lets the work posted during setup run before the list is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pulldown = (PullDownView) activity.findViewById(R.id.searchorgpdvlist);
		assertEquals(10, list.currAdapter.getCount());
	}

	@Test
	public void refreshesOnlyWhenPulledPastTheHeader() {
		// The header is child 0 of the PullDownView, and a top margin of -height hides it.
		View header = pulldown.getChildAt(0);
		int height = header.getHeight();
		// The header moves height/2, so it ends height/2 short of fully shown and springs back to
		// -height.
		pull(height); // the header follows at half the finger's distance: not far enough
		assertEquals(0, refreshes);
		assertEquals(-height, topMargin(header));

		// 2h+10 moves the header h+5, which takes it past its full height. That triggers one
		// refresh, and the header stays pinned at margin 0.
		pull(2 * height + 10);
		assertEquals(1, refreshes);
		assertEquals(0, topMargin(header));
		assertEquals("正在刷新...", headerText());
		footer().performClick(); // no "more" while refreshing
		pull(2 * height + 10);
		assertEquals(0, mores);
		assertEquals(1, refreshes);

		// REFRESH_LIST replaces the rows (4, not 14) and resets the header to hidden.
		list.bindDataList(rows("b", 4), PullDownViewNotifyAdapterEnum.REFRESH_LIST);
		assertEquals(4, list.currAdapter.getCount());
		assertEquals(-height, topMargin(header));
		assertEquals("下拉可以刷新", headerText());
	}

	@Test
	public void footerLoadsMorePagesUntilThereAreNoMore() {
		assertEquals(View.VISIBLE, footer().getVisibility());
		footer().performClick();
		footer().performClick(); // a second tap while the page loads
		assertEquals(1, mores);
		// LOAD_MORE appends: 10 + 5 = 15, and the first page stays in front.
		list.bindDataList(rows("c", 5), PullDownViewNotifyAdapterEnum.LOAD_MORE);
		assertEquals(15, list.currAdapter.getCount());
		assertEquals("a0", list.currAdapter.getItem(0));

		footer().performClick();
		assertEquals(2, mores);
		// An empty page adds nothing and hides the footer, so no further pages are offered.
		list.bindDataList(new ArrayList<String>(), PullDownViewNotifyAdapterEnum.LOAD_MORE);
		assertEquals(15, list.currAdapter.getCount());
		assertEquals(View.GONE, footer().getVisibility());
	}

	private View footer() {
		// The clickable footer is the parent of its text view.
		return (View) activity.findViewById(R.id.pulldown_footer_text).getParent();
	}

	private String headerText() {
		return ((TextView) activity.findViewById(R.id.pulldown_header_text)).getText().toString();
	}

	private static int topMargin(View header) {
		// Expects the header to sit in a LinearLayout.
		return ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin;
	}

	/** Drags down over the list by the given distance and lets go. */
	private void pull(int distance) {
		View root = activity.getWindow().getDecorView();
		int[] at = new int[2];
		pulldown.getLocationInWindow(at);
		// The drag starts 40 px below the list's top, at its horizontal centre, in window
		// coordinates.
		float x = at[0] + pulldown.getWidth() / 2f, y = at[1] + 40;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + distance * i / 10f, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + distance, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
