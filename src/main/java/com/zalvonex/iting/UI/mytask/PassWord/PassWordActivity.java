/*
 * Resets an account password using an SMS code, through the AVUser cloud calls. Tapping pgyzm runs
 * getyzm, which checks the phone format with isMobileNumberValid, asks the server to text a reset
 * code, greys the button out and starts the shared TimeCount. That countdown's onFinish gives the
 * button back after 60 seconds, or at once when sending fails. Tapping p_qd runs yanzyzm, which
 * sends the typed code with the new password and opens LogoinActivity on success; the back arrow
 * finishes the screen.
 */
package com.zalvonex.iting.UI.mytask.PassWord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvonex.iting.LogoinActivity;
import com.zalvonex.iting.R;
import com.zalvonex.iting.app.BasicActivity;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.socks.library.KLog;

import java.util.regex.Pattern;

/**
 * 密码重置界面
 */
public class PassWordActivity extends BasicActivity {
    /**
     * pyzm also shows the countdown text, and its clickable state is switched off by getyzm and
     * back on by TimeCount.onFinish.
     */
    private Button pyzm, pqd;// 获取验证码、确定
    private EditText yzm;
    private ImageView left;
    private TextView title;
    /**
     * Holds the phone text last checked by getyzm; the request itself reads the field again.
     */
    private String pphone;
    private EditText phone;
    /**
     * Created on the first valid request and reused afterwards, so only one countdown drives pyzm.
     */
    private TimeCount timeCount;
    /**
     * restWord and restWords hold the new password and its repeat; yanzyzm compares them and sends
     * the value of restWords.
     */
    private EditText restWord;
    private EditText restWords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);
        initView();
    }

    private void initView() {
        LinearLayout hear = (LinearLayout) findViewById(R.id.pass);
        title = (TextView) hear.findViewById(R.id.title);
        hear.findViewById(R.id.right).setVisibility(View.GONE);
        left = (ImageView) hear.findViewById(R.id.left);
        left.setImageResource(R.drawable.left_back);
        title.setText("账号验证");
        left.setOnClickListener(this);

        phone = (EditText) findViewById(R.id.p_phone);
        yzm = (EditText) findViewById(R.id.p_yzm);
        pyzm = (Button) findViewById(R.id.pgyzm);
        pqd = (Button) findViewById(R.id.p_qd);
        pyzm.setOnClickListener(this);
        pqd.setOnClickListener(this);
        //重置密码
        restWord = (EditText) findViewById(R.id.w_xin);
        restWords = (EditText) findViewById(R.id.w_xin2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pgyzm:
                try {
                    getyzm();
                } catch (Exception e) {
                    KLog.e("检查网络" + e);
                }
                break;
            case R.id.p_qd:
                try {
                    yanzyzm();
                } catch (Exception e) {
                    KLog.e("检查网络" + e);
                }

                break;
            case R.id.left:
                finish();
                break;
        }

    }

    /**
     * An invalid number puts an error on the phone field and sends nothing. A valid one sends the
     * request and locks the button right away, without waiting for the callback.
     */
    public void getyzm() {
        pphone = phone.getText().toString();
        if (!isMobileNumberValid(pphone)) {
            KLog.e("dianhua" + pphone);
            phone.setError("手机号码格式有误，请确认");
        } else {
            //进行网络请求发送验证码
            AVUser.requestPasswordResetBySmsCodeInBackground(phone.getText().toString(), new RequestMobileCodeCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        KLog.e("fasong  chenggong" + e);
                    } else {
                        e.printStackTrace();
                        Toast.makeText(PassWordActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                        // No code was sent, so the button is given back at once.
                        timeCount.cancel();
                        timeCount.onFinish();
                    }
                }
            });
            // 60000 ms total with a 1000 ms tick gives a countdown of about one minute, updated
            // once a second.
            if (timeCount == null) {
                timeCount = new TimeCount(60000, 1000);
            }
            pyzm.setTextColor(Color.parseColor("#999999"));
            pyzm.setBackgroundResource(R.drawable.reg_button);
            timeCount.start();
            // While unclickable, further taps cannot send another code until onFinish runs.
            pyzm.setClickable(false);
        }
    }

    //重置密码
    public void yanzyzm() {
        // The reset request goes out only when both password fields match and are not empty.
        String smsCode = yzm.getText().toString();
        // The code is not checked locally; a wrong or empty code is only rejected by the server,
        // which shows the failure toast below.
        KLog.e("yanzhengma" + smsCode);
        //检查两次密码是否相同
        if (!restWord.getText().toString().isEmpty()) {
            if (restWord.getText().toString().equals(restWords.getText().toString())) {
                //进行网络请求来修改密码
                AVUser.resetPasswordBySmsCodeInBackground(smsCode, restWords.getText().toString(), new UpdatePasswordCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            KLog.e("修改密码成功" + e);
                            Toast.makeText(PassWordActivity.this, "修改密码成功，请重新登录", Toast.LENGTH_LONG).show();
                            // The login screen is started on top; this activity is not finished
                            // here.
                            Intent intent = new Intent(PassWordActivity.this, LogoinActivity.class);
                            startActivity(intent);
                        } else {
                            e.printStackTrace();
                            Toast.makeText(PassWordActivity.this, "修改密码失败，请检查验证码", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                // Both fields are cleared on a mismatch, so the user retypes both.
                restWords.setText("");
                restWord.setText("");
                Toast.makeText(this, "两次密码不相等 请重新输入", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Inner class, so it updates pyzm directly; its onFinish is also called by hand from the
     * send-failure callback.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程中显示剩余秒数
            // Integer division drops the fraction, e.g. 42500 ms left shows "42秒后获取".
            pyzm.setText(millisUntilFinished / 1000 + "秒后获取");
        }

        @Override
        public void onFinish() {//计时完毕时触发
            pyzm.setClickable(true);
            pyzm.setTextColor(getResources().getColor(R.color.back));
            pyzm.setBackgroundResource(R.drawable.goldrim);
            pyzm.setText("获取验证码");
        }
    }

    /**
     * 手机号验证
     *
     * @param mobiles
     * @return 验证通过返回true
     */
    public static boolean isMobileNumberValid(String mobiles) {
        // matches() needs the whole string to fit one alternative: 11 digits, 7–8 digits, an area
        // code of 3–4 digits, a hyphen and 7–8 digits, or either form followed by a hyphen and a
        // 1–4 digit extension. For example "12345678901" and "020-12345678" pass, while "12345"
        // fails.
        Pattern p = Pattern.compile("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|" + "(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");
        return p.matcher(mobiles).matches();
    }
}
