/*
 * ListView that sends each gesture either to the SlideView row under the finger or to normal list
 * handling. A DOWN goes to both. The first MOVE past the touch slop fixes the mode, and in slide
 * mode every later event goes only to the row.
 */
package com.android.nageban.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 行为SlideView的列表：横向滑动交给按下的行，纵向滑动照常滚动列表
 */
public class ListViewSide extends ListView {

	private static final int MODE_NONE = 0;
	private static final int MODE_SLIDE = 1;
	private static final int MODE_SCROLL = 2;

	private SlideView focusedItem = null;
	private int mode = MODE_NONE;
	private float downX = 0;
	private float downY = 0;
	private int touchSlop = 0;

	public ListViewSide(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				mode = MODE_NONE;
				focusedItem = null;
				int position = pointToPosition((int) downX, (int) downY);
				if (position != INVALID_POSITION) {
					// pointToPosition gives an adapter position, but getChildAt needs an index
					// among the visible children.
					View child = getChildAt(position - getFirstVisiblePosition());
					if (child instanceof SlideView) {
						focusedItem = (SlideView) child;
						focusedItem.onRequireTouchEvent(ev);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_NONE && focusedItem != null) {
					float dx = Math.abs(ev.getX() - downX);
					float dy = Math.abs(ev.getY() - downY);
					// Horizontal movement wins only when it passes the slop and exceeds the
					// vertical travel. The mode is decided once per gesture.
					if (dx > touchSlop && dx > dy) {
						mode = MODE_SLIDE;
						//取消列表及行内控件的按下状态
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
					} else if (dy > touchSlop) {
						mode = MODE_SCROLL;
					}
				}
				if (mode == MODE_SLIDE) {
					focusedItem.onRequireTouchEvent(ev);
					// Returning without calling super keeps the list from scrolling on, or even
					// seeing, this move.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mode == MODE_SLIDE) {
					focusedItem.onRequireTouchEvent(ev);
					// The release goes only to the row, so the list never completes a click for a
					// slide gesture.
					return true;
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
