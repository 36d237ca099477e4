/*
 * Selectable name-value option that can carry a bound object of type T.
 */
package android.slcore.entitys;

public class OptionsEntity<T> {
	public String DisplayName="";
	public String DisplayValue="";
	/**
	 * 是否选中
	 */
	public Boolean IsSelected=false;
	/** 绑定实体对象*/
	public T EntityObj=null;
}
