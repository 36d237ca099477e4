package android.slcore.entitys;

import android.slcore.GSONHelper;

/**
 * Both helpers are static and go through the single GSONHelper instance.
 */
public class BaseGsonEntity {
	/**
	 * 把实体对象转换为json字符串格式
	 * @param <T>
	 * @param genericobj
	 * @return
	 */
	public static <T> String ToJson(T genericobj){
		// Serialises any object, not only subclasses of this class.
		GSONHelper gson=GSONHelper.getInstance();
		return gson.toJson(genericobj);
	}
	
	/**
	 * 把json字符串转换为指定对象
	 * @param <T>
	 * @param tempstring
	 * @param genericobj
	 * @return
	 */
	public static <T> T FromJson(String tempstring,Class<T> genericobj){
		GSONHelper gson=GSONHelper.getInstance();
		return gson.fromJson(tempstring, genericobj);
	}
}
