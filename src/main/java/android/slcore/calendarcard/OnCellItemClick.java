/*
 * Callback receiving the clicked view and its calendar grid item.
 */
package android.slcore.calendarcard;

import android.view.View;

public interface OnCellItemClick {
    void onCellClick(View v, CardGridItem item);
}
