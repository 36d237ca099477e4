package android.slcore.entitys;

import android.content.Context;
import android.slcore.enums.FontSizeEnum;
import android.widget.LinearLayout;

/**
 * 沙箱WebView 实体
 *
 */
public class WebViewEntity {

	/**
	 * 上下文
	 */
	public Context context = null;

	/**
	 * 装载容器
	 */
	public LinearLayout container = null;

	/**
	 * 网址
	 */
	public String url="";

	/**
	 * 字体大小类型
	 */
	public FontSizeEnum fontsize = FontSizeEnum.NORMAL;

	/**
	 * webviewId 【可以不设置，组件不需要使用】
	 */
	public int webviewId = 0;

	/**
	 * progressbarId 【可以不设置，组件不需要使用】
	 */
	public int progressbarId = 0;

	/**
	 * 构造 WebViewEntity
	 *
	 */
	public WebViewEntity() {
	}

}
