package android.slcore;

import android.app.Activity;
import android.slcore.enums.RequestUrlEnum;

import com.loopj.android.http.RequestParams;

/**
 * This mirrors BaseForActivity, with getActivity() used as the context for JSON requests.
 */
public abstract class BaseForFragment<T> extends BaseFragment {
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
		// Builds a new request per call, with callbacks that forward to this fragment's abstract
		// methods.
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
		request.httpRequestData(getActivity(), actionName, jsondata, obj);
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
		// The activity argument supplies the application used to resolve the server address.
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
