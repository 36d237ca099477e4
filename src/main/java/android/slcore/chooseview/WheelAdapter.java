package android.slcore.chooseview;

/**
 * Wheel adapter interface.
 * <p> Wheel adapter is used for providing data which is shown in wheel items.
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * @return - the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Provides requested wheel item as string
	 * @param index - the item index
	 * @return - the requested item as string
	 */
	public String getItem(int index);
	
	/**
	 * Provides maximum possible length of wheel item.
	 * <tt>This is used to predict the most wide item in advance.</tt>
	 * <p><i>Do not return the precise maximum length, because it can take additional time. Just return a number that more than real maximum,
	 * e.g. 999 if numbers from 0 to 200 are used in the wheel.</i>
	 * @return - the maximum length of items or <tt>-1</tt> if a pretty possible maximum length is not known
	 */
	public int getMaximumLength();
}
