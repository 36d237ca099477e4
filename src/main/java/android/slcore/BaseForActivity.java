package android.slcore;

import android.app.Activity;
import android.slcore.enums.RequestUrlEnum;

import com.loopj.android.http.RequestParams;

/**
 * T types the obj argument passed into each request and received by the three callbacks.
 */
public abstract class BaseForActivity<T> extends BaseActivity {

	/**
	 * 请求数据方法及结果处理
	 * 
	 * @param actionName
	 *            请求方法名
	 * @param jsondata
	 *            提交请求服务器的Json数据对象
	 * @param obj
	 *            用户传递的参数
	 */
	protected void httpRequestData(String actionName, String jsondata, T obj) {
		// A new request object is built on every call, and its callbacks forward to this
		// activity's abstract methods. The four-argument overload always targets
		// RequestUrlEnum.DataUrl.
		BaseForRequest<T> request = new BaseForRequest<T>() {

			@Override
			protected void RequestBegin(String actionName, T obj) {
				RequestDataBegin(actionName, obj);
			}

			@Override
			protected void RequestComplete(String response, String actionName,
					T obj) {
				RequestDataComplete(response, actionName, obj);
			}

			@Override
			protected void RequestError(String response, String actionName,
					T obj) {
				RequestDataError(response, actionName, obj);
			}
		};
		// 发送请求
		request.httpRequestData(this, actionName, jsondata, obj);
	}

	/**
	 * 请求数据方法及结果处理
	 * 
	 * @param activity
	 *            当前的activity
	 * @param requestAddressEnum
	 *            需要请求的服务器类型
	 * @param actionName
	 *            请求方法名
	 * @param param
	 *            请求参数对象
	 * @param obj
	 *            用户传递的参数
	 */
	protected void httpRequestObject(Activity activity,
			RequestUrlEnum requestAddressEnum, String actionName, RequestParams param, T obj) {
		// The activity argument, not this, supplies the application used for the address lookup.
		BaseForRequest<T> request = new BaseForRequest<T>() {

			@Override
			protected void RequestBegin(String actionName, T obj) {
				RequestDataBegin(actionName, obj);
			}

			@Override
			protected void RequestComplete(String response, String actionName,
					T obj) {
				RequestDataComplete(response, actionName, obj);
			}

			@Override
			protected void RequestError(String response, String actionName,
					T obj) {
				RequestDataError(response, actionName, obj);
			}
		};
		// 发送请求
		request.httpRequestObject(activity, requestAddressEnum, actionName, param, obj);
	}

	/**
	 * 请求数据方法开始时执行
	 * 
	 * @param actionName
	 *            请求方法名
	 * @param obj
	 *            用户传递的参数
	 */
	protected abstract void RequestDataBegin(String actionName, T obj);

	/**
	 * 请求数据完成时执行
	 * 
	 * @param response
	 *            响应的请求结果
	 * @param actionName
	 *            请求方法名
	 * @param obj
	 *            用户传递的参数
	 */
	protected abstract void RequestDataComplete(String response,
			String actionName, T obj);

	/**
	 * 请求数据出现异常时执行
	 * 
	 * @param response
	 *            响应的请求结果
	 * @param actionName
	 *            请求方法名
	 * @param obj
	 *            用户传递的参数
	 */
	protected abstract void RequestDataError(String response,
			String actionName, T obj);

}
