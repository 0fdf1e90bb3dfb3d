/*
 * Runs the login screen with two ways in: phone and password through AVUser.logInInBackground, or
 * WeChat authorization through ShareSDK followed by an AVUser login with the WeChat auth data.
 * onClick dispatches every button by view id. On the WeChat path, authorize's onComplete stores
 * name, openid, token and expiresTime in fields, then calls chis, which reads them. After a
 * password login succeeds, bangding links a WeChat account to the now current user, either at once
 * from a stored valid session or after a fresh authorization. A successful login puts the user's
 * object id in MainApplication.wyid, passes it to setInformation and finishes the activity.
 */
package com.zalvonex.iting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.zalvonex.iting.UI.mytask.PassWord.PassWordActivity;
import com.zalvonex.iting.app.BasicActivity;
import com.zalvonex.iting.app.MainApplication;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.socks.library.KLog;

import java.util.HashMap;

/**
 * 登陆界面
 */
public class LogoinActivity extends BasicActivity {

    /**
     * lphone holds the account name typed as a phone number and lmima the password; both are read
     * as text only when the login button is pressed.
     */
    private EditText lphone, lmima;
    /**
     * openid, expiresTime, name and token are written by the WeChat onComplete callback and read
     * by chis, so they only hold real values after that callback has run.
     */
    private String openid;
    private long expiresTime;
    private TextView title, right;
    private ImageView left;
    private String name, token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        initView();
        // Runs after the views are set up but before any click can reach authorize, which looks
        // the WeChat platform up through ShareSDK.
        ShareSDK.initSDK(this, "SHARESDK_APP_KEY");

    }

    /**
     * 初始化控件并设置点击事件
     */

    private void initView() {
        // The header views are looked up inside the logoin container, so title, right and left
        // belong to that bar rather than to the whole content view.
        LinearLayout hear = ((LinearLayout) findViewById(R.id.logoin));
        title = (TextView) hear.findViewById(R.id.title);
        right = (TextView) hear.findViewById(R.id.right);
        left = (ImageView) hear.findViewById(R.id.left);
        left.setImageResource(R.drawable.left_back);
        title.setText("登录");
        right.setText("注册");
        // left and right share this activity's onClick with the body buttons; the switch there
        // tells them apart by id.
        left.setOnClickListener(this);
        right.setOnClickListener(this);


        lphone = (EditText) findViewById(R.id.l_phone);
        lmima = (EditText) findViewById(R.id.l_mima);
        lphone.setFocusable(true);
        findViewById(R.id.wjmm).setOnClickListener(this);
        findViewById(R.id.zcyl).setOnClickListener(this);
        findViewById(R.id.l_logo).setOnClickListener(this);
        findViewById(R.id.wxdl).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wxdl:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                break;

            // lo only starts an asynchronous request, so this catch sees exceptions thrown while
            // starting it; a wrong password is reported later in lo's callback as a toast.
            case R.id.l_logo://登陆
                try {
                    lo();
                } catch (Exception c) {
                    KLog.e("检查网络" + c);
                }
                break;
            case R.id.wjmm://忘记密码
                Intent intent = new Intent(this, PassWordActivity.class);
                startActivity(intent);
                // Finishing after startActivity means pressing back on the opened screen does not
                // come back to this login screen.
                finish();
                break;
            case R.id.right://注册
                Intent logint = new Intent(this, RegisterActivit.class);
                startActivity(logint);
                finish();
                break;
            // The zcyl link and the header's right text open the same registration screen.
            case R.id.zcyl://注册
                Intent ins = new Intent(this, RegisterActivit.class);
                startActivity(ins);
                finish();
                break;
            case R.id.left:
                finish();
                break;
        }
    }


    private void authorize(Platform plat) {
        KLog.e("取值");
        // A null platform ends the call without setting a listener or starting authorization.
        if (plat == null) {
            return;
        }
        // The listener is set before showUser, because showUser delivers its result only through
        // this listener.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Log.e("取值失败", "取值失败" + throwable + "呵呵哒" + action);
                KLog.e("取值00失败");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                Log.e("登录成功", "22登录成功");
                KLog.e("登录" + platform+"action"+action+"呵呵res"+hashMap);

                // All values come from the platform's stored account data; the gender and icon are
                // only logged, while the rest are kept in fields for chis.
                name = platform.getDb().getUserName();
                KLog.e(name + "名字");
                openid = platform.getDb().getUserId();

                String xb = platform.getDb().getUserGender();
                String icon = platform.getDb().getUserIcon();
                token = platform.getDb().getToken();
                expiresTime = platform.getDb().getExpiresTime();


                KLog.e("性别" + xb + "照片" + icon + "唯一ID" + openid + "名字" + name);


                KLog.e("照片  " + icon);


                // Called last so that token, expiresTime and openid are already set when chis
                // builds the auth data.
                chis();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Log.e("取值失败", "取值22失败" + "action:" + action);
            }
        });

        plat.SSOSetting(false);

        // showUser(null) asks for the authorized account's own profile; the answer arrives in
        // onComplete, onError or onCancel above.
        plat.showUser(null);

    }

    private void chis() {
        // Logs in with the WeChat account kept by onComplete, in the auth data form bangding()
        // links to a user.
        AVUser.AVThirdPartyUserAuth auth = new AVUser.AVThirdPartyUserAuth(token, String.valueOf(expiresTime), "weixin", openid);
        AVUser.loginWithAuthData(auth, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                // On failure the error is only logged and the activity stays open, so the user can
                // try again.
                if (e == null) {
                    MainApplication.wyid = avUser.getObjectId();
                    KLog.e("微信登录用户的ID" + avUser.getObjectId());
                    MainApplication.setInformation(avUser.getObjectId());
                    LogoinActivity.this.finish();
                } else {
                    Log.e("登录失败", "微信登录失败" + e);
                }
            }
        });
    }

    private void lo() {
        // The two fields are sent as typed; any failure, including empty input, ends in the toast
        // below.
        AVUser.logInInBackground(lphone.getText().toString(), lmima.getText().toString(), new LogInCallback<AVUser>() {
            @Override
            public void done(final AVUser avUser, AVException e) {
                KLog.e("+AVException+" + e);

                if (e == null) {
                    // Runs while AVUser.getCurrentUser() is the user who just logged in, which is
                    // the user bangding links; its save callbacks arrive asynchronously.
                    bangding();
                    getIntent().getStringExtra("MY");
                    // Only a non-null object id is stored, but the activity finishes on any
                    // successful login.
                    if (avUser.getObjectId() != null) {
                        MainApplication.wyid = avUser.getObjectId();
                        KLog.e("登录用户的ID" + avUser.getObjectId());
                        MainApplication.setInformation(avUser.getObjectId());
                    }
                    LogoinActivity.this.finish();

                } else {
                    Toast.makeText(LogoinActivity.this, "账号或密码错误，请检查", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void bangding() {

        Wechat wechat = new Wechat(this);
        // A valid stored WeChat session is linked straight away without showing any authorization
        // screen.
        if (wechat.isValid()) {
            String userId = wechat.getDb().getUserId();
            KLog.e("唯一ID " + userId);
            AVUser.AVThirdPartyUserAuth auth = new AVUser.AVThirdPartyUserAuth(wechat.getDb().getToken(), String.valueOf(wechat.getDb().getExpiresTime()), "weixin", wechat.getDb().getUserId());
            KLog.e("第三方" + auth);
            KLog.e("ExpiresTime" + wechat.getDb().getExpiresTime());
            AVUser.associateWithAuthData(AVUser.getCurrentUser(), auth, new SaveCallback() {
                @Override
                public void done(AVException e) {
                    KLog.e("登录" + e);
                    Toast.makeText(LogoinActivity.this, e == null ? "绑定成功" : "绑定失败", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            // Without a valid session, WeChat is authorized first and the new token, expiry and
            // user id are linked in onComplete; errors and cancellations do nothing, so the
            // account stays unlinked.
            wechat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int action, Throwable throwable) {

                }

                @Override
                public void onComplete(Platform wechat, int action, HashMap<String, Object> hashMap) {
                    AVUser.AVThirdPartyUserAuth auth = new AVUser.AVThirdPartyUserAuth(wechat.getDb().getToken(), String.valueOf(wechat.getDb().getExpiresTime()), "weixin", wechat.getDb().getUserId());
                    AVUser.getCurrentUser();
                    AVUser.associateWithAuthData(AVUser.getCurrentUser(), auth, new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            KLog.e("登录" + e);
                            KLog.e("绑定成功");
                        }
                    });
                }

                @Override
                public void onCancel(Platform platform, int action) {

                }
            });

            wechat.SSOSetting(true);

            wechat.showUser(null);
        }

    }


}
