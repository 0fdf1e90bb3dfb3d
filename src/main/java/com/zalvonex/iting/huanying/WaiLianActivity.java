/*
 * Shows the page named by the "URL" intent extra in a WebView, but only when its scheme is http or
 * https. Web links followed inside the page are loaded in the same WebView, and other schemes are
 * sent to an outside app. The back control closes the screen.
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

import com.zalvonex.iting.R;
import com.zalvonex.iting.app.BasicActivity;
import com.socks.library.KLog;

public class WaiLianActivity extends BasicActivity {

    private TextView title;
    private WebView ggym;
    private String url,linkUrl;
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
        linkUrl = getIntent().getStringExtra("URL");
        // Any other value, including a missing extra, leaves url null and the WebView empty; the
        // log line then prints null.
        if (isWebUrl(linkUrl)){
            url = linkUrl;
            ggym.loadUrl(url);
        }
        KLog.e("url +"+ url);
        // These settings enable JavaScript, DOM storage, caching, file access and a wide,
        // zoomed-out viewport for the loaded page.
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
                // Web links stay in this WebView, and other schemes such as tel or mailto go to an
                // outside app; with no such app the link does nothing.
                if(url.startsWith("http:") || url.startsWith("https:") ) {
                    // Returning true after loadUrl tells the WebView its own handling of this URL
                    // is not needed.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left :
                // Closing returns to whichever screen opened this page.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Compares the parsed scheme ignoring case; null input, a missing scheme, or schemes such as
     * tel or mailto return false.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * The WebView follows the activity's pause and resume so it stops its extra work while hidden.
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

}
