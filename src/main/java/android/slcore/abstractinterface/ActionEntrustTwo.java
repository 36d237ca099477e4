/*
 * Callback that receives three values, of types T, T1 and T2, together.
 */
package android.slcore.abstractinterface;

public interface ActionEntrustTwo<T, T1, T2> {
	public void execute(T value, T1 value1, T2 value2);
}
