package android.slcore;

import android.app.Activity;
import android.slcore.enums.RequestUrlEnum;
import android.slcore.serializable.Dict;
import android.util.Log;

import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;

/**
 * Resolves server addresses through BaseApplication.buildHttpRequestAddress and sends form
 * requests through RequestHandler.RequestObject.
 */
public abstract class BaseForRequest<T> extends RequestHandler<T> {

	/**
	 * 请求动作名称Key
	 */
	public String ActionKey = "Action";

	/**
	 * 提交Json数据Key
	 */
	public String JsonKey = "PostData";

	/**
	 * 获取RequestUrlEnum对应的请求服务器地址
	 * 
	 * @param addrs
	 * @param urlenum
	 * @return
	 */
	private String getrequesturl(
			List<Dict<RequestUrlEnum, String>> addrs,
			RequestUrlEnum urlenum) {
		// Returns "" when no entry matches. Entries are compared by getValue(), and the first
		// match wins.
		String url = "";
		for (int i = 0; i < addrs.size(); i++) {
			Dict<RequestUrlEnum, String> item = addrs.get(i);
			if (item.getTKey().getValue() == urlenum.getValue()) {
				url = item.getTValue();
				break;
			}
		}

		return url;
	}

	/**
	 * 发送请求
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
	public void httpRequestObject(Activity activity,
			RequestUrlEnum requestAddressEnum, String actionName, RequestParams param, T obj) {
		// Any exception is caught and printed here, including a failed cast or a null activity.
		// RequestError is then invoked from this catch with the exception text.
		try {
			BaseApplication app = ((BaseApplication) activity.getApplication());
			// 获取请求地址
			List<Dict<RequestUrlEnum, String>> addrs = app.buildHttpRequestAddress();

			// 请求服务器地址
			String sapi = this.getrequesturl(addrs, requestAddressEnum);

			// 发送请求
			RequestObject(sapi, param, actionName, obj);

		} catch (Exception ex) {
			ex.printStackTrace();
			RequestError(ex.toString(), actionName, obj);
		}
	}

	/**
	 * 发送请求
	 * 
	 * @param activity
	 *            当前的activity
	 * @param requestAddressEnum
	 *            需要请求的服务器类型
	 * @param actionName
	 *            请求方法名
	 * @param jsondata
	 *            提交请求服务器的Json数据对象
	 * @param obj
	 *            用户传递的参数
	 */
	public void httpRequestData(Activity activity,
			RequestUrlEnum requestAddressEnum, String actionName, String jsondata,
			T obj) {

		// 请求服务器参数
		RequestParams param = new RequestParams();
		// For example, actionName "Login" sends the field Action=Login together with
		// PostData=<jsondata>.
		param.put(this.ActionKey, actionName);
		param.put(this.JsonKey, jsondata);

		this.httpRequestObject(activity, requestAddressEnum, actionName, param, obj);
	}

	/**
	 * 发送请求
	 * 
	 * @param activity
	 *            当前的activity
	 * @param actionName
	 *            请求方法名
	 * @param jsondata
	 *            提交请求服务器的Json数据对象
	 * @param obj
	 *            用户传递的参数
	 */
	public void httpRequestData(Activity activity, String actionName,
			String jsondata, T obj) {
		// Targets RequestUrlEnum.DataUrl by default.
		this.httpRequestData(activity, RequestUrlEnum.DataUrl,
				actionName, jsondata, obj);
	}

	/**
	 * 发送文件
	 * 
	 * @param activity
	 *            当前的activity
	 * @param actionName
	 *            请求方法名
	 * @param requestAddressEnum
	 *            需要请求的服务器类型
	 * @param params
	 *            参数列表
	 * @param obj
	 *            用户传递的参数
	 */
	public void httpPostFile(Activity activity, String actionName,
			RequestUrlEnum requestAddressEnum, RequestParams params, Object obj) {
		try {
			// The callbacks are empty, so the upload result is discarded. This instance's own
			// callbacks never fire for file posts.
			RequestHandler httpHandler = new RequestHandler() {
				@Override
				protected void RequestBegin(String actionName, Object obj) {

				}

				@Override
				protected void RequestComplete(String response, String actionName, Object obj) {

				}

				@Override
				protected void RequestError(String response, String actionName, Object obj) {

				}
			};

			BaseApplication app = ((BaseApplication) activity.getApplication());

			// 获取请求地址
			List<Dict<RequestUrlEnum, String>> addrs = app.buildHttpRequestAddress();
			// 请求服务器地址
			String sapi = this.getrequesturl(addrs, requestAddressEnum);

			// Only the listed checked exceptions are caught. Unchecked ones, such as a failed
			// cast, propagate to the caller.
			httpHandler.RequestObject(sapi, params, actionName, obj);
		} catch (KeyManagementException e) {
			Log.e("BaseForActivity.httpRequestData", "http数据请求异常" + e);
		} catch (UnrecoverableKeyException e) {
			Log.e("BaseForActivity.httpRequestData", "http数据请求异常" + e);
		} catch (NoSuchAlgorithmException e) {
			Log.e("BaseForActivity.httpRequestData", "http数据请求异常" + e);
		} catch (CertificateException e) {
			Log.e("BaseForActivity.httpRequestData", "http数据请求异常" + e);
		} catch (IOException e) {
			Log.e("BaseForActivity.httpRequestData", "http数据请求异常" + e);
		}
	}

	/**
	 * 发送文件
	 * 
	 * @param activity
	 *            当前的activity
	 * @param actionName
	 *            请求方法名
	 * @param params
	 *            参数列表
	 * @param obj
	 *            用户传递的参数
	 */
	public void httpPostFile(Activity activity, String actionName,
			RequestParams params, Object obj) {
		// Targets RequestUrlEnum.DataUrl by default.
		this.httpPostFile(activity, actionName, RequestUrlEnum.DataUrl,
				params, obj);
	}

}
