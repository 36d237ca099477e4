package android.slcore;

/**
 * Offers only the JSON form of request, on top of BaseTabHostPager.
 */
public abstract class BaseForTabActivity<T> extends BaseTabHostPager {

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
		// Builds a new request per call, forwarding its callbacks to the abstract methods. The
		// target is always RequestUrlEnum.DataUrl.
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
