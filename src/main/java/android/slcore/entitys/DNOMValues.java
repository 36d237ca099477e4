/*
 * Plain date record; dayofweek defaults to -1, others to zero or empty.
 */
package android.slcore.entitys;

public class DNOMValues {
	public int year=0;
	public int month=0;
	public int day=0;
	public String lunar="";
	public int dayofweek=-1;
	public String week="";
}
