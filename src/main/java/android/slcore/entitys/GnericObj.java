/*
 * Generic single-value holder; the no-argument constructor leaves AttrEntity null.
 */
package android.slcore.entitys;

public class GnericObj<T> {

	public GnericObj(T entity){
		this.AttrEntity=entity;
	}
	
	public GnericObj(){
		
	}
	
	public T AttrEntity=null;
}
