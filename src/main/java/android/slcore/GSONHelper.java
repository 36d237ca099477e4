/*
 * Holds one shared Gson, created eagerly in a static field. It is configured to write null fields,
 * serialize complex map keys, and format dates as "yyyy-MM-dd HH:mm:ss:SSSS".
 */
package android.slcore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GSONHelper {

	private GSONHelper() {
		// builder is already set here even though it is declared below, because instance field
		// initializers run before the constructor body.
		builder.enableComplexMapKeySerialization();
		builder.serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss:SSSS");

		mGson = builder.create();
	}


	private static GSONHelper mGsonHelper = new GSONHelper();
	private GsonBuilder builder = new GsonBuilder();
	private Gson mGson;

	/**
	 * 获取单例
	 */
	public static GSONHelper getInstance() {
		return mGsonHelper;

	}


	/**
	 * object to json
	 */
	public String toJson(Object obj) {
		return mGson.toJson(obj);
	}

	/**
	 * json to bean
	 */

	public <T> T fromJson(String json, Class<T> classOfT) {
		return mGson.fromJson(json, classOfT);
	}

}
