/*
 * Inflates a layout resource named webviewlayout, finds a WebView and a ProgressBar in it by the
 * IDs held in a WebViewEntity, sets up the WebView, starts loading the entity's URL, and then adds
 * the inflated view to the entity's container. A Chrome client and a view client drive the
 * progress bar: it starts at 20, follows loading progress and is hidden once the page is done.
 * Link navigation goes to the subclass through overrideUrlLoading, and the default handling then
 * decides the outcome.
 */
package android.slcore;

import android.graphics.Bitmap;
import android.slcore.entitys.WebViewEntity;
import android.slcore.msgbox.MsgTip;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * @功能简述: WebView加载
 */
public abstract class LoadDataWithWebView {
    /**
     * Holds the entity from the latest loadUrl call; the error callback reads its context through
     * this field, so a later call changes the context used for error messages from pages loaded
     * earlier.
     */
    private WebViewEntity wventity = null;

    /**
     * 加载Web url
     *
     * @param webentity
     */
    public void loadUrl(WebViewEntity webentity) {
        try {
            wventity = webentity;
            // Nothing is inflated or added unless context, container and font size are set and the
            // URL is not null, blank or the text "null"; an exception in any step below is printed
            // and the view is then not added to the container.
            if (wventity.context != null && wventity.container != null && !ObjectJudge.isNullOrEmpty(wventity.url) && wventity.fontsize != null) {
                View view = GlobalUtils.getLayoutResByName(wventity.context, "webviewlayout");
                //获取加载WebView加载Url载体控件WebView
                final WebView wv = (WebView) view.findViewById(wventity.webviewId);
                wv.getSettings().setJavaScriptEnabled(true);
                //加载WebUrl
                wv.loadUrl(wventity.url);
                //使页面获得焦点
                wv.requestFocus();
                WebSettings settings = wv.getSettings(); //获取设置
                settings.setSupportZoom(true);
                settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); //设置默认缩放
                settings.setBuiltInZoomControls(true); //显示放大缩小 controler
                settings.setAllowFileAccess(true);//允许文件访问
                // 字体大小值: 0最小 ~ 4最大
                switch (wventity.fontsize.getValue()) {
                    case 0:
                        settings.setTextSize(WebSettings.TextSize.SMALLEST);
                        break;
                    case 1:
                        settings.setTextSize(WebSettings.TextSize.SMALLER);
                        break;
                    case 2:
                        settings.setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                    case 3:
                        settings.setTextSize(WebSettings.TextSize.LARGER);
                        break;
                    case 4:
                        settings.setTextSize(WebSettings.TextSize.LARGEST);
                        break;
                    default:
                        break;
                }
                //先显示进度条
                final ProgressBar bar = (ProgressBar) view.findViewById(wventity.progressbarId);
                // Shows some progress at once, before the first progress callback arrives.
                bar.setProgress(20);
                bar.postInvalidate();
                wv.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int newProgress) {
                        if (bar != null) {
                            bar.setProgress(newProgress);
                            bar.postInvalidate();
                        }
                        if (newProgress == 100) {
                            bar.setVisibility(View.GONE);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                });
                wv.setWebViewClient(new WebViewClient() {
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        MsgTip.msgTipByShort(wventity.context, "页面无法打开,请稍候再试");
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        bar.setVisibility(View.VISIBLE);
                        super.onPageStarted(view, url, favicon);
                    }

                    public void onPageFinished(WebView view, String url) {
                        // A finished page with zero content height keeps the bar visible;
                        // otherwise the bar is also hidden at 100 percent in onProgressChanged.
                        if (view.getContentHeight() != 0) {
                            bar.setProgress(0);
                            bar.setVisibility(View.GONE);
                        }
                        super.onPageFinished(view, url);
                    }

                    // The subclass hook only observes the URL; the return value still comes from
                    // the default WebViewClient.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        overrideUrlLoading(view, url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });
                wventity.container.addView(view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected abstract void overrideUrlLoading(WebView wv, String url);
}
