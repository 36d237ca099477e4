/*
 * Flattens sections into one list in which each section takes one header row followed by its
 * items. Flat positions are mapped to a section and an index within it by walking the section
 * counts from the start on every call. Subclasses supply the counts, items and views, and the
 * final BaseAdapter methods route through that mapping. Header rows report an in-section index of
 * -1.
 */
package android.slcore.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表适配器：每组先是一行组头，再是该组的各项
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The +1 accounts for the header row; for example, sections holding 2 and 3 items give
			// 3 + 4 = 7 rows.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		int pos = getPositionInSectionForPosition(position);
		// Header rows have no item, so they return null here and -1 from getItemId.
		return pos < 0 ? null : getItem(section, pos);
	}

	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		int pos = getPositionInSectionForPosition(position);
		return pos < 0 ? -1 : getItemId(section, pos);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int pos = getPositionInSectionForPosition(position);
		if (pos < 0)
			return getSectionHeaderView(section, convertView, parent);
		return getItemView(section, pos, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the ListView recycle header views and item views in separate pools.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	/**
	 * 列表位置所在的组
	 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// For example, with sizes 2 and 3, section 0 covers positions 0 to 2 and section 1
			// covers positions 3 to 6. Position 4 falls in section 1 at index 4 - 3 - 1 = 0, and
			// position 3 gives -1, its header.
			int end = start + getCountForSection(i) + 1;
			if (position < end)
				return i;
			start = end;
		}
		// Positions past the end map to the last section, or to 0 when there are no sections.
		return Math.max(getSectionCount() - 1, 0);
	}

	/**
	 * 列表位置在组内的序号，组头为-1
	 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end)
				return position - start - 1;
			start = end;
		}
		// Positions past the end also give -1, so isSectionHeader reports them as headers.
		return -1;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) < 0;
	}
}
