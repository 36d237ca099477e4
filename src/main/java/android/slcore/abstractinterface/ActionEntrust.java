/*
 * Callback that receives one value of type T through execute.
 */
package android.slcore.abstractinterface;

public interface ActionEntrust<T> {
	public void execute(T value);
}
