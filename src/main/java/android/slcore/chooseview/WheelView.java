/*
 * Custom wheel picker: items come from a WheelAdapter and the item at the vertical center is the
 * current one. Drags and flings feed pixel deltas into doScroll, which folds them into a change of
 * currentItem plus a leftover scrollingOffset within half an item. After a fling, computeScroll
 * drives the Scroller and then calls justify, which animates the leftover offset back to zero.
 * isJustifying tells computeScroll which of these two animations is running.
 */
package android.slcore.chooseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 滚轮选择视图：上下拖动或快速滑动选择，停止后中间项为当前项
 */
public class WheelView extends View {

	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;

	private Drawable wheelBg = null;
	private Drawable selItemBg = null;
	private Paint textPaint = null;
	/**
	 * Set once in the constructor to 1.8 times the 16sp text size. Measurement, drawing and
	 * scrolling all use it as the pixel height of one row.
	 */
	private int itemHeight = 0;
	private int textPadding = 0;

	/**
	 * 当前项相对中心的偏移(像素)，正值表示内容向下移动
	 */
	private int scrollingOffset = 0;
	/**
	 * Both flings and justify animations start from y=0, and lastScrollY holds the previous
	 * getCurrY so only the difference is applied.
	 */
	private Scroller scroller = null;
	private int lastScrollY = 0;
	private boolean isJustifying = false;
	private VelocityTracker velocityTracker = null;
	private float lastTouchY = 0;
	private int minFlingVelocity = 0;
	private int maxFlingVelocity = 0;

	/**
	 * @param context
	 * @param wheelBgResId   背景资源ID
	 * @param selItemBgResId 选中项高亮背景资源ID
	 */
	public WheelView(Context context, int wheelBgResId, int selItemBgResId) {
		super(context);
		if (wheelBgResId != 0)
			wheelBg = context.getResources().getDrawable(wheelBgResId);
		if (selItemBgResId != 0)
			selItemBg = context.getResources().getDrawable(selItemBgResId);
		float density = context.getResources().getDisplayMetrics().density;
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16 * scaled);
		itemHeight = (int) (textPaint.getTextSize() * 1.8f);
		textPadding = (int) (12 * density);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	/**
	 * 选中项改变时回调(滚动选择)
	 */
	protected void scrollListener(int index) {
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// The row count changes the measured height, so a new layout pass is needed.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		isCyclic = cyclic;
		invalidate();
	}

	public void setAdapter(WheelAdapter wheelAdapter) {
		adapter = wheelAdapter;
		// A new adapter starts at item 0 with no offset, because the old index may not exist in
		// it.
		currentItem = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0)
			return;
		if (isCyclic) {
			// Java's % keeps the sign, so with count 10 an index of -1 gives -1 and then wraps to
			// 9. Out-of-range indexes in non-cyclic mode are ignored silently.
			index %= count;
			if (index < 0)
				index += count;
		} else if (index < 0 || index >= count) {
			return;
		}
		// Stops any fling or justify that would otherwise keep moving away from the item just set.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		currentItem = index;
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxwidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			// Width comes from the widest item text, so every item fits without clipping.
			maxwidth = Math.max(maxwidth, textPaint.measureText(adapter.getItem(i)));
		}
		int width = resolveSize((int) maxwidth + textPadding * 2 + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (wheelBg != null) {
			wheelBg.setBounds(0, 0, width, height);
			wheelBg.draw(canvas);
		}
		int centery = height / 2;
		if (selItemBg != null) {
			selItemBg.setBounds(0, centery - itemHeight / 2, width, centery + itemHeight / 2);
			selItemBg.draw(canvas);
		}
		int count = getItemsCount();
		if (count == 0)
			return;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Offset from a row's center y to the text baseline that centers the glyphs vertically.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// One extra row on each side, so partly visible rows at the top and bottom edges are drawn
		// while scrolling.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index %= count;
				if (index < 0)
					index += count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float itemy = centery + i * itemHeight + scrollingOffset;
			float distance = Math.abs(itemy - centery) / itemHeight;
			//离中心越远颜色越浅
			int alpha = Math.max(60, 255 - (int) (distance * 70));
			// The center row turns black only while it is within half a row of center.
			textPaint.setColor(i == 0 && Math.abs(scrollingOffset) < itemHeight / 2 ? Color.BLACK : Color.DKGRAY);
			textPaint.setAlpha(alpha);
			canvas.drawText(adapter.getItem(index), width / 2f, itemy + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true even with no items keeps this view consuming the gesture.
		if (getItemsCount() == 0)
			return true;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				//外层滚动容器不拦截
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				scroller.forceFinished(true);
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// lastTouchY advances by the applied whole-pixel delta, not to the raw y, so
				// fractions carry over into later moves.
				int delta = (int) (event.getY() - lastTouchY);
				if (delta != 0) {
					doScroll(delta);
					lastTouchY += delta;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Velocity is in pixels per second, capped at the system's maximum fling speed.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				if (Math.abs(velocity) > minFlingVelocity) {
					isJustifying = false;
					lastScrollY = 0;
					// Effectively unbounded range: doScroll and the end checks in computeScroll
					// stop the motion, not the Scroller's bounds.
					scroller.fling(0, 0, 0, velocity, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
					postInvalidateOnAnimation();
				} else {
					justify();
				}
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset())
			return;
		int y = scroller.getCurrY();
		int delta = y - lastScrollY;
		lastScrollY = y;
		if (delta != 0)
			doScroll(delta);
		//非循环时到达首尾项，提前结束惯性滚动
		if (!isCyclic && !isJustifying && (currentItem == 0 && delta > 0 || currentItem == getItemsCount() - 1 && delta < 0))
			scroller.forceFinished(true);
		if (!scroller.isFinished())
			postInvalidateOnAnimation();
		else if (isJustifying)
			isJustifying = false;
		else
			justify();
	}

	/**
	 * 滚动结束后对齐到最近项
	 */
	private void justify() {
		if (scrollingOffset == 0) {
			isJustifying = false;
			invalidate();
			return;
		}
		isJustifying = true;
		lastScrollY = 0;
		// Scrolls by -scrollingOffset, so the deltas fed to doScroll sum to bring the offset back
		// to zero.
		scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
		postInvalidateOnAnimation();
	}

	private void doScroll(int delta) {
		int count = getItemsCount();
		scrollingOffset += delta;
		// Splits the offset into whole rows and a remainder. A remainder over half a row rounds to
		// the next row. With itemHeight 50 and offset 80: shift 1 with rest 30, then shift 2 with
		// rest -20. Positive offset moves content down, so currentItem decreases by shift.
		int shift = scrollingOffset / itemHeight;
		int rest = scrollingOffset % itemHeight;
		if (Math.abs(rest) > itemHeight / 2) {
			shift += rest > 0 ? 1 : -1;
			rest -= rest > 0 ? itemHeight : -itemHeight;
		}
		int pos = currentItem - shift;
		if (isCyclic) {
			pos %= count;
			if (pos < 0)
				pos += count;
		} else if (pos < 0) {
			// In non-cyclic mode, clamping to the ends also drops the remainder so the edge item
			// sits centered.
			pos = 0;
			rest = 0;
		} else if (pos > count - 1) {
			pos = count - 1;
			rest = 0;
		}
		//非循环时首尾项不能再越界
		if (!isCyclic && (pos == 0 && rest > 0 || pos == count - 1 && rest < 0))
			rest = 0;
		scrollingOffset = rest;
		if (pos != currentItem) {
			currentItem = pos;
			// The listener fires only when the index actually changes, once per crossed item
			// during a scroll.
			scrollListener(pos);
		}
		invalidate();
	}
}
