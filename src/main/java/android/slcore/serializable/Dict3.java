/*
 * Mutable serializable holder for three values of independent types; each field stays null until
 * the three-argument constructor or its own setter assigns it.
 */
package android.slcore.serializable;

import java.io.Serializable;

public class Dict3<T1,T2,T3> implements Serializable{
	private T1 t1 = null;
	private T2 t2 = null;
	private T3 t3 = null;
	
	public Dict3(){
		
	}
	public Dict3(T1 v1,T2 v2,T3 v3){
		this.t1 = v1;
		this.t2 = v2;
		this.t3 = v3;
	}
	public void setValue1(T1 value){this.t1 = value;}
	public T1 getValue1(){return this.t1;}
	public void setValue2(T2 value){this.t2= value;}
	public T2 getValue2(){return this.t2;}
	public void setValue3(T3 value){this.t3 = value;}
	public T3 getValue3(){return this.t3;}
	
}
