/*
 * Vertical pager: every child is sized to the full view and stacked one page-height apart.
 * onInterceptTouchEvent decides when a vertical drag belongs to the pager rather than to a
 * scrollable child. onTouchEvent then moves the content with the finger and, on release, picks a
 * page from velocity or position. snapToScreen animates there through the Scroller that
 * computeScroll advances each frame, and it reports page changes to PageListener.
 */
package android.slcore.flingpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 纵向分页容器：每个子视图占满一屏，上下拖动翻页
 */
public class DefinedScrollView extends ViewGroup {

	/**
	 * 翻页完成回调
	 */
	public interface PageListener {
		/**
		 * Called from snapToScreen as soon as the target page changes, before the scroll animation
		 * finishes.
		 */
		void page(int page);
	}

	/**
	 * 拦截触摸事件时回调
	 */
	public interface InterceptTouchListening {
		/**
		 * Receives every event that reaches onInterceptTouchEvent, before this view decides
		 * whether to intercept.
		 */
		void onInterceptTouch(MotionEvent ev);
	}

	/**
	 * Pixels per second, compared against raw tracker velocity without density scaling.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller scroller = null;
	private VelocityTracker velocityTracker = null;
	private int currScreen = 0;
	private int touchSlop = 0;
	private float lastMotionY = 0;
	private float downX = 0;
	private float downY = 0;
	private boolean isBeingDragged = false;
	private PageListener pageListener = null;
	private InterceptTouchListening interceptTouchListener = null;

	public DefinedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener listener) {
		pageListener = listener;
	}

	public void setInterceptTouchListener(InterceptTouchListening listener) {
		interceptTouchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The spec mode is ignored: the view takes the spec size, and each child is forced to
		// exactly that size.
		setMeasuredDimension(width, height);
		int cws = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int chs = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(cws, chs);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Visible children are laid out one page apart. Page i sits at i * height only
				// when no child before it is GONE.
				child.layout(0, top, r - l, top + height);
				top += height;
			}
		}
		if (changed && scroller.isFinished())
			scrollTo(0, currScreen * height);
	}

	/**
	 * 直接显示某页(无动画)
	 */
	public void setDisplayedChild(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scroller.forceFinished(true);
		currScreen = whichScreen;
		scrollTo(0, whichScreen * getHeight());
		invalidate();
	}

	/**
	 * 滚动到某页
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getHeight() - getScrollY();
		if (delta != 0) {
			// About 2 ms per pixel, capped at 600 ms. A 200px move takes 400 ms, and anything
			// 300px or more takes 600 ms.
			scroller.startScroll(0, getScrollY(), 0, delta, Math.min(Math.abs(delta) * 2, 600));
			invalidate();
		}
		if (currScreen != whichScreen) {
			currScreen = whichScreen;
			if (pageListener != null)
				pageListener.page(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Asks for the next frame until the Scroller reports completion.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (interceptTouchListener != null)
			interceptTouchListener.onInterceptTouch(ev);
		float y = ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = y;
				lastMotionY = y;
				// A touch during a running animation is taken at once, so the user can catch a
				// moving page.
				isBeingDragged = !scroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = y - downY;
				if (!isBeingDragged && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)
						&& !canChildScroll(this, (int) downX, (int) downY + getScrollY(), dy > 0 ? -1 : 1)) {
					isBeingDragged = true;
					lastMotionY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isBeingDragged = false;
				break;
			default:
				break;
		}
		return isBeingDragged;
	}

	/**
	 * 触点下的子视图能否继续向该方向滚动[能则交给子视图]
	 */
	private boolean canChildScroll(ViewGroup group, int x, int y, int direction) {
		// Walks children from last to first, so the topmost child under the point is checked
		// first.
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE || x < child.getLeft() || x >= child.getRight()
					|| y < child.getTop() || y >= child.getBottom())
				continue;
			if (child.canScrollVertically(direction))
				return true;
			if (child instanceof ViewGroup) {
				ViewGroup cg = (ViewGroup) child;
				// The point is moved into the child's coordinates, including the child's own
				// scroll, before recursing.
				if (canChildScroll(cg, x - child.getLeft() + cg.getScrollX(), y - child.getTop() + cg.getScrollY(), direction))
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished())
					scroller.abortAnimation();
				lastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaY = (int) (lastMotionY - y);
				lastMotionY = y;
				int maxy = Math.max(0, (getChildCount() - 1) * getHeight());
				// The drag is clamped between the first page and the last page top, (count - 1) *
				// height.
				scrollTo(0, Math.max(0, Math.min(getScrollY() + deltaY, maxy)));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				int velocityY = (int) velocityTracker.getYVelocity();
				// Using at least 1 avoids division by zero before the first layout.
				int height = Math.max(getHeight(), 1);
				// Positive velocity means the finger moved down, which goes back one page. A fast
				// move the other way goes forward.
				if (velocityY > SNAP_VELOCITY && currScreen > 0) {
					snapToScreen(currScreen - 1);
				} else if (velocityY < -SNAP_VELOCITY && currScreen < getChildCount() - 1) {
					snapToScreen(currScreen + 1);
				} else {
					// Slow releases go to the nearest page by rounding. With height 1000 and
					// scrollY 1600: (1600 + 500) / 1000 = 2.
					snapToScreen((getScrollY() + height / 2) / height);
				}
				velocityTracker.recycle();
				velocityTracker = null;
				isBeingDragged = false;
				break;
			default:
				break;
		}
		return true;
	}
}
