/*
 * Opens a web page in a WebView, taking the address from one of three intent extras chosen by the
 * "aa" extra. The page is loaded only if the address is http or https. Web links followed inside
 * the page stay in the same WebView. The back control returns to MainActivity when the page was
 * opened from the splash ad, and otherwise just closes.
 */
package com.zalvonex.iting.huanying;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvonex.iting.MainActivity;
import com.zalvonex.iting.R;
import com.zalvonex.iting.app.BasicActivity;
import com.socks.library.KLog;

public class GGActivity extends BasicActivity {


    private TextView title;
    private WebView ggym;
    private String url;
    private String openType;
    /**
     * Replaced by the "aa" extra in onCreate, then set back to "0" once an extra has been chosen.
     */
    private String openMode = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitu_gg);
        RelativeLayout hear = (RelativeLayout) findViewById(R.id.gg);
        title = (TextView) hear.findViewById(R.id.title);
        title.setText("");
        hear.findViewById(R.id.left).setOnClickListener(this);
        ggym = (WebView) findViewById(R.id.ggym);
        //网页链接start
        openType = getIntent().getStringExtra("aa");
        // "1" reads GGurl, "2" reads convert, and "3" reads lookurl; any other value leaves url
        // null, so no page is loaded.
        openMode = openType;
        if (openMode.equals("1")){
            url = getIntent().getStringExtra("GGurl");
            openMode = "0";
        }else if (openMode.equals("2")){
            openMode = "0";
            url = getIntent().getStringExtra("convert");
        }else if (openMode.equals("3")){
            openMode = "0";
            url = getIntent().getStringExtra("lookurl");
        }

        KLog.e("url +"+ url);
        // A null address or any scheme other than http or https leaves the WebView empty.
        if (isWebUrl(url)) {
            ggym.loadUrl(url);
        }
        // These settings enable JavaScript, DOM storage, caching, file access and a wide,
        // zoomed-out viewport for the pages this WebView shows.
        ggym.getSettings().setAllowFileAccess(true);    //设置支持访问文件
        ggym.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  //设置JS可以打开窗口
        ggym.getSettings().setJavaScriptEnabled(true);  //支持js
        ggym.getSettings().setAllowFileAccess(true);    //设置支持文件访问
        ggym.getSettings().setAppCacheEnabled(true);    //设置支持缓存
        ggym.getSettings().setDomStorageEnabled(true);
        ggym.getSettings().setUseWideViewPort(true);
        ggym.getSettings().setLoadWithOverviewMode(true);
        ggym.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Web links stay inside this WebView, and every other scheme is handed to
                // whichever app handles ACTION_VIEW; with no such app the link does nothing.
                if(url.startsWith("http:") || url.startsWith("https:") ) {
                    // Loading the link by hand and returning true keeps the WebView from also
                    // handling the same URL itself.
                    view.loadUrl(url);
                    return true;
                }

                // Otherwise allow the OS to handle things like tel,
                // mailto, etc.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    KLog.e("无法打开链接" + e);
                }
                return true;
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * The WebView is paused and resumed together with the activity, so it stops its extra
     * processing while the screen is hidden.
     */
    @Override
    public void onPause(){
        super.onPause();
        ggym.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
        ggym.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left:

                // "1" comes from the splash ad, which finishes itself after opening this page, so
                // back starts MainActivity before closing.
                if (getIntent().getStringExtra("aa").equals("1")){
                    Intent intent = new Intent(GGActivity.this, MainActivity.class);
                     startActivity(intent);
                    finish();
                }else {
                    // When opened from anywhere else, closing returns to the screen that started
                    // this one.
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
