/*
 * Runs a splash ad screen with a countdown of about three seconds. When a network is available, it
 * queries the ADguanggao records and shows the ad image URL and link found there. Otherwise it
 * shows a bundled image. Tapping the image opens GGActivity with the link, and tapping the
 * countdown opens MainActivity at once. If neither is tapped, the timer opens MainActivity when it
 * runs out. jumpState stops the timer from opening a second screen after a tap.
 */
package com.zalvonex.iting.huanying;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvonex.iting.MainActivity;
import com.zalvonex.iting.R;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.app.BasicActivity;
import com.zalvonex.iting.utils.ImageLoad;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.socks.library.KLog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动广告页activity
 */

public class HYErActivity extends BasicActivity {
    private ImageView imas;
    /**
     * 1 means nothing has been opened yet; each tap sets 2, and onFinish opens MainActivity only
     * while the value is still 1.
     */
    private int jumpState = 1;
    private String url ;
    private String content;
    /**
     * Passed as "aa", so GGActivity reads the GGurl extra and sends back to MainActivity.
     */
    private String openMode = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        findViewById(R.id.sjs).setOnClickListener(this);
        imas = (ImageView) findViewById(R.id.imas);
        imas.setOnClickListener(this);
        try{
            // When offline, content stays null, so tapping the image opens GGActivity with no
            // address and it loads nothing.
            if (!NetworkStateService.isNetworkAvailable(this)) {
                imas.setImageResource(R.drawable.start);
                Toast.makeText(this, "网络异常,请查看网络连接", Toast.LENGTH_SHORT).show();

            } else {
                // selectKeys limits each returned record to the AD image object and the AD_url
                // link.
                AVQuery<AVObject> query = new AVQuery<AVObject>("ADguanggao");
                query.selectKeys(Arrays.asList("AD", "AD_url"));
                query.findInBackground(new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> avObjects, AVException e) {
                        // A null list, as when the query fails, leaves the image view without an
                        // image.
                        if (avObjects == null) {
                            return;
                        }
                        // Each record overwrites url and content and loads its image in turn, so
                        // with several records the last one is shown and linked.
                        for (AVObject avObject : avObjects) {
                            JSONObject adImage = avObject.getJSONObject("AD");
                            try {
                                // If the AD object has no url key, the exception is printed and
                                // url keeps its previous value, which is null for the first
                                // record.
                                url = adImage.getString("url");
                                KLog.e("url+"+url);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                             content = avObject.getString("AD_url");
                            //时间
                            String updatedAt = avObject.getString("updatedAt");
                            // The update time is only logged.
                            KLog.e("updatedAt"+updatedAt);

                            ImageLoad.loadImage(url,imas);
                            //图标
                            String location = avObject.getString("location");
                        }
                    }
                });
            }
        }catch (Exception e){
            KLog.e("检查网络"+e);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imas : //跳转广告界面
                    jumpState = 2;
                    Intent intent = new Intent(HYErActivity.this, GGActivity.class);
                    intent.putExtra("GGurl",content);
                    intent.putExtra("aa",openMode);
                      startActivity(intent);
                      finish();
                break;

            case R.id.sjs:
                    jumpState = 2;
                    Intent intent1 = new Intent(HYErActivity.this, MainActivity.class);
                     startActivity(intent1);
                      finish();
                break;
            default:
                break;
        }

    }

    private TimeCount timeCount;
    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every return to the screen; the single timer is created once and started again
        // from the full 3000 ms each time.
        jumpState = 1;
        if (timeCount == null) {
            // Runs for 3000 ms in total, with a tick every 1000 ms.
            timeCount = new TimeCount(3000, 1000);// 构造CountDownTimer对象
        }
        timeCount.start();

    }

    @Override
    protected void onPause() {
        // The timer is created in onResume, which always runs before onPause, so it is not null
        // here.
        super.onPause();
        // Held while the screen is away, so leaving it opens nothing; onResume starts it again.
        timeCount.cancel();
    }


    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // A tap has already opened a screen when jumpState is 2, so the timer only logs.
            if (jumpState == 1){
                Intent intent = new Intent(HYErActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }else {
                KLog.e("已经跳转222222222222222222");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            TextView button = (TextView) findViewById(R.id.sjs);
            // Integer division drops the fraction, so 2400 ms left shows "2S".
            button.setText(millisUntilFinished / 1000+"S");
        }
    }

}
