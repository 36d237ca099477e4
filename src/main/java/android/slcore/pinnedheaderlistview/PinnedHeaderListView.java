/*
 * Draws, after the normal list rendering, the header view of the section that holds the first
 * visible row, pinned at the top inside the padding. The header view is rebuilt only when that
 * section changes and is measured to the list width on every frame. When the next section's header
 * row comes within the pinned header's height of the top, the pinned header is shifted up by the
 * overlap, so it looks pushed away. Adapters that are not SectionedBaseAdapter leave this a plain
 * list.
 */
package android.slcore.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：当前组的组头固定在顶部，下一组组头到达时将其顶出
 */
public class PinnedHeaderListView extends ListView {

	private SectionedBaseAdapter sectionedAdapter = null;
	private View pinnedHeader = null;
	private int pinnedSection = -1;
	private int pinnedOffset = 0;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Resetting on every adapter change keeps a header from the old adapter from being drawn
		// over the new one.
		sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		pinnedHeader = null;
		pinnedSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (sectionedAdapter == null || sectionedAdapter.getCount() == 0 || getChildCount() == 0)
			return;
		// Subtracting the list's own header views turns the position into an adapter index. If a
		// list header is at the top, the index is negative and nothing is pinned.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= sectionedAdapter.getCount())
			return;
		int section = sectionedAdapter.getSectionForPosition(first);
		// The previous header is passed as convertView, so the adapter can reuse it when the
		// section changes.
		if (pinnedHeader == null || section != pinnedSection) {
			pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
			pinnedSection = section;
		}
		measureHeader();
		//下一组的组头顶出当前组头
		pinnedOffset = 0;
		// For example, with a 40 px pinned header and the next section's header row at top 25,
		// pinnedOffset becomes -15, so the pinned header is drawn 15 px higher.
		for (int i = 1; i < getChildCount(); i++) {
			int pos = first + i;
			if (pos >= sectionedAdapter.getCount())
				break;
			if (sectionedAdapter.isSectionHeader(pos)) {
				int top = getChildAt(i).getTop();
				if (top < pinnedHeader.getMeasuredHeight())
					pinnedOffset = top - pinnedHeader.getMeasuredHeight();
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}

	private void measureHeader() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams lp = pinnedHeader.getLayoutParams();
		// Uses an exact height when the header's layout params fix a positive height; otherwise
		// the height is unbounded.
		int hs = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hs);
		pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
	}
}
