/*
 * ListView with a floating section header drawn over its top rows. The header view is inflated but
 * never added as a child. onLayout sizes it, and dispatchDraw paints it after the rows, shifted by
 * titleOffset. Callers set its text with updateTitle and call moveTitle while scrolling, so the
 * next group's first row pushes it up.
 */
package com.android.nageban.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.nageban.R;

/**
 * 顶部悬浮标题(孩子姓名)的列表，下一组到达时将标题顶出
 */
public class TitleScrollListView extends ListView {

	private View titleView = null;
	private TextView titleText = null;
	private boolean isTitleVisible = false;
	private int titleOffset = 0;

	public TitleScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleView = LayoutInflater.from(context).inflate(R.layout.childrencourse_title, this, false);
		titleText = (TextView) titleView.findViewById(R.id.title);
	}

	/**
	 * 设置悬浮标题并放回顶部
	 */
	public void updateTitle(String childName) {
		titleText.setText(childName);
		isTitleVisible = true;
		titleOffset = 0;
		layoutTitle();
		invalidate();
	}

	/**
	 * 第二行属于下一组时，随其上移顶出标题
	 */
	public void moveTitle() {
		if (getChildCount() < 2)
			return;
		int nexttop = getChildAt(1).getTop();
		int height = titleView.getHeight();
		// With a 40 px header and the second row's top at 25, the offset is -15, lifting the
		// header by the overlap. Once that row is at 40 or lower, the offset returns to 0.
		titleOffset = nexttop < height ? nexttop - height : 0;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutTitle();
	}

	private void layoutTitle() {
		titleView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		titleView.layout(0, 0, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Nothing is drawn until updateTitle has run, or while the adapter is missing or empty.
		if (isTitleVisible && getAdapter() != null && !getAdapter().isEmpty()) {
			canvas.save();
			canvas.translate(0, titleOffset);
			titleView.draw(canvas);
			canvas.restore();
		}
	}
}
