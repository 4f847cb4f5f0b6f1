/*
 * A compound view that wraps a WebView with a progress bar and a tap-to-reload panel. Construction
 * inflates the layout, configures JavaScript, database storage, GBK default encoding and
 * geolocation, and attaches SimpleWebViewClient and SimpleWebChromeClient. Those clients update
 * the package-visible fields: the web client records each started page's URL and shows
 * reloadLayout on errors. The chrome client drives progressBar. Tapping reloadLayout reloads the
 * recorded URL and hides the panel. Downloads are handed to the system DownloadManager.
 */
package com.zalmevex.cdzy.view;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalmevex.commons.util.ToastUtil;
import com.zalmevex.cqjd.R;

public class SimpleWebView extends LinearLayout implements View.OnClickListener,DownloadListener {

    private WebView webView;
    ProgressBar progressBar;
    /**
     * Set by setUrl and again by SimpleWebViewClient on every page start, so it holds the latest
     * page, including links followed inside the view.
     */
    String url ;  //当前webView的url
    /**
     * Hidden until SimpleWebViewClient reports a load error, and hidden again once tapped.
     */
    RelativeLayout reloadLayout;  //错误监听
    public SimpleWebView(Context context) {
        super(context);
        initViews();
    }

    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SimpleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.simplpe_web_view,this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        reloadLayout = (RelativeLayout) findViewById(R.id.rela_reload);
        reloadLayout.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        //启动数据库存储
        settings.setDatabaseEnabled(true);

        // 设置默认编码
        settings.setDefaultTextEncodingName("gbk");

        //启动数据库定位
        String dir = this.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(dir);

        // 定位权限
        settings.setGeolocationEnabled(true);

        // setWebContentsDebuggingEnabled exists only from KitKat on. Here it follows the app's
        // debuggable flag, so remote debugging is on for debuggable builds only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webView.setDownloadListener(this);
        webView.setWebViewClient(new SimpleWebViewClient(this));
        webView.setWebChromeClient(new SimpleWebChromeClient(this));
    }


    public String getUrl() {
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onClick(View v) {
        //点击重新加载
        if(v.getId() == R.id.rela_reload){
            webView.loadUrl(url);
            reloadLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The toast is shown before the URL is checked, so a rejected address shows this toast
        // followed by the cannot-download one.
        ToastUtil.showShort(getContext(),"正在下载...");
        final DownloadManager manager=(DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request;
        try {
            request=new DownloadManager.Request(uri);
        } catch (IllegalArgumentException e) {
            // DownloadManager takes only http and https addresses
            ToastUtil.showShort(getContext(),"无法下载");
            return;
        }
        // The request is enqueued with DownloadManager defaults; no destination, title or headers
        // are set.
        manager.enqueue(request);
    }


    /**
     * Records the address before loading it, so a reload tap before onPageStarted fires still has
     * a URL to retry.
     */
    public synchronized void setUrl(String url) {
        this.url = url;
        webView.loadUrl(url);
    }

}
