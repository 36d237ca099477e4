/*
 * Callback that takes no arguments and returns nothing, run through execute.
 */
package android.slcore.abstractinterface;

public interface Action{
	public void execute();
}
