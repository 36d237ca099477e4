/*
 * Callback taking a CheckableLayout view and a CardGridItem cell per call.
 */
package android.slcore.calendarcard;

public interface OnItemRender {
    void onRender(CheckableLayout v, CardGridItem cell);
}
