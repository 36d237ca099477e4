/*
 * Lazily creates one shared instance on first call and returns it afterwards.
 */
package android.slcore;

public class BasicMethodUtils {
	
	
	private static BasicMethodUtils basicmethodutils=null;
	
	
	public static BasicMethodUtils getInstance(){
		if(basicmethodutils==null){
			basicmethodutils = new BasicMethodUtils();
		}
		return basicmethodutils;
	}
	
}
