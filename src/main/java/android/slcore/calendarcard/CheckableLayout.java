/*
 * RelativeLayout that keeps a checked flag. The Checkable methods only read and write that field,
 * with no redraw, listener or drawable-state change.
 */
package android.slcore.calendarcard;

import android.content.Context;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * 可选中的日历格容器(只在 OnItemRender 的签名中出现)
 */
public class CheckableLayout extends RelativeLayout implements Checkable {

	private boolean checked = false;

	public CheckableLayout(Context context) {
		super(context);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public void toggle() {
		checked = !checked;
	}
}
