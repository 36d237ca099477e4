/*
 * List row that can be dragged left to reveal an action area on its right. ListViewSide feeds it
 * touches through onRequireTouchEvent, which moves the content with the finger. On release the row
 * animates open or shut through a Scroller that computeScroll steps frame by frame, and
 * OnSlideListener hears each start and outcome.
 */
package com.android.nageban.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.android.nageban.R;

/**
 * 可左滑露出右侧操作区(holder)的列表行，由ListViewSide转交横向滑动
 */
public class SlideView extends LinearLayout {

	/**
	 * 滑动状态回调，status：0 关闭，1 开始滑动，2 已打开
	 */
	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private ViewGroup viewContent = null;
	private View holder = null;
	private Scroller scroller = null;
	private OnSlideListener onSlideListener = null;
	private float lastX = 0;

	public SlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		scroller = new Scroller(context);
		// slide_delete is inflated into this row, so that layout must supply view_content and
		// holder.
		View.inflate(context, R.layout.slide_delete, this);
		viewContent = (ViewGroup) findViewById(R.id.view_content);
		holder = findViewById(R.id.holder);
	}

	/**
	 * 设置行内容
	 */
	public void setContentView(View view) {
		viewContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener listener) {
		onSlideListener = listener;
	}

	/**
	 * 收起操作区
	 */
	public void shrink() {
		if (getScrollX() != 0)
			smoothScrollTo(0);
	}

	/**
	 * 由列表转交的触摸事件
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any running animation, so the drag continues from where the
				// row is now.
				if (!scroller.isFinished())
					scroller.abortAnimation();
				// Reported on every DOWN, before it is known whether the gesture will become a
				// slide.
				if (onSlideListener != null)
					onSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving left lowers x and raises scrollX. The result is clamped between 0 and the
				// holder width.
				int scrollx = getScrollX() + (int) (lastX - x);
				scrollTo(Math.max(0, Math.min(scrollx, holder.getWidth())), 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The row opens once it is past half the holder. With a 200 px holder, a scrollX
				// of 150 snaps to 200 and 80 snaps back to 0.
				boolean open = getScrollX() > holder.getWidth() / 2;
				smoothScrollTo(open ? holder.getWidth() : 0);
				if (onSlideListener != null)
					onSlideListener.onSlide(this, open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
				break;
			default:
				break;
		}
		// Updated on every event, so a DOWN supplies the starting point for the first MOVE's
		// delta.
		lastX = x;
	}

	private void smoothScrollTo(int destx) {
		int delta = destx - getScrollX();
		// The duration is 2 ms per pixel, so a 150 px snap lasts 300 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
