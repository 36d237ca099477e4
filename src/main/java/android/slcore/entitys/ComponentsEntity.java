/*
 * Name-value pair with a parent id and selection flag.
 */
package android.slcore.entitys;

public class ComponentsEntity {

	/**
	 * Display Name
	 */
	public String DisplayName="";
	/**
	 * 参数值
	 */
	public String DisplayValue="";
	
	public String ParentId="";
	
	/**
	 * 是否选中
	 */
	public Boolean IsSelected=false;
	
	public ComponentsEntity(){
	}
	
	/**
	 * Takes value first, then name, the reverse of the field order.
	 */
	public ComponentsEntity(String value,String name){
		this.DisplayName=name;
		this.DisplayValue=value;
	}
}
