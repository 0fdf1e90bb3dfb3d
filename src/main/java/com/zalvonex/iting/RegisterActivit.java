/*
 * Registers a user by phone number through AVUser in three chained steps. The code button runs
 * getyzm, which checks the number, asks the service to send an SMS code and locks the button
 * behind a 60-second countdown. The confirm button runs yanzyzm, which checks that the code is six
 * digits and has the service verify it; only on success does attemptSignUp create the account from
 * the saved number and the typed password. A successful sign-up opens LogoinActivity and closes
 * this screen.
 */
package com.zalvonex.iting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvonex.iting.app.BasicActivity;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SignUpCallback;
import com.socks.library.KLog;

import java.util.regex.Pattern;

public class RegisterActivit extends BasicActivity {
    //标题
    private TextView title;
    private TextView right;
    private ImageView left;
    private EditText phone;
    private EditText yam;
    private EditText mima;
    private Button gyzm;
    private Button regist;
    /**
     * Number saved by getyzm when a code is requested; attemptSignUp signs up with this value, not
     * the field's current text, so a code request has to come first.
     */
    private String rphone;
    /**
     * Built on the first code request and restarted on each later one.
     */
    private TimeCount timeCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        LinearLayout hear= (LinearLayout) findViewById(R.id.regist);
        title= (TextView) hear.findViewById(R.id.title);
        right= (TextView) hear.findViewById(R.id.right);
        left= (ImageView) hear.findViewById(R.id.left);
        left.setImageResource(R.drawable.left_back);
        title.setText("注册");
        right.setText("登录");
        left.setOnClickListener(this);
        right.setOnClickListener(this);
         phone = (EditText) findViewById(R.id.r_phone);
        phone.setFocusable(true);
        phone.requestFocus();
        // Toggles the soft keyboard so that it appears for the focused phone field.
        InputMethodManager inputManager = (InputMethodManager)phone.getContext().getSystemService(INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        yam= (EditText)findViewById(R.id.r_yzm);
        mima= (EditText)findViewById(R.id.r_mima);
        gyzm= (Button)findViewById(R.id.gyzm);
        regist= (Button) findViewById(R.id.r_queding);
        findViewById(R.id.r_xieyi).setOnClickListener(this);
        gyzm.setOnClickListener(this);
        regist.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                finish();
                break;

            case R.id.right:
Intent intent=new Intent(this,LogoinActivity.class);
                startActivity(intent);
                finish();
                break;

            case  R.id.gyzm:
                // The try covers only the synchronous part of each step; the service callbacks run
                // later, outside it.
                try{
                    getyzm();
                }catch (Exception e){
                    KLog.e("检查网络"+e);
                }
                break;
            case R.id.r_queding:
                try {
                    yanzyzm();
                }catch (Exception e){
                    KLog.e("检查网络"+e);
                }
                break;
            default:
                break;
        }

    }

    private void wxs() {

    }

    /**
     * 获取手机验证码
     */
    public void getyzm() {
        rphone = phone.getText().toString();
        // An invalid number only sets a field error: no request is sent and no countdown starts.
        if (!isMobileNumberValid(rphone)){
            KLog.e("dianhua"+rphone);
            phone.setError("手机号码格式有误，请确认");
        }else {
            // The result arrives later in done(). The countdown below starts at once and is
            // given back when the send fails.
            AVUser.requestMobilePhoneVerifyInBackground(phone.getText().toString(), new RequestMobileCodeCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        KLog.e("fasong  chenggong"+e);
                        // send succeed
                    } else {
                        KLog.e("SMS", "Send failed!"+e);
                        // send failed
                        Toast.makeText(RegisterActivit.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                        // cancel() alone does not call onFinish(), so calling it here restores the
                        // button at once after a failed send.
                        timeCount.cancel();
                        timeCount.onFinish();
                    }
                }
            });
            // 60000 ms in total, with a tick every 1000 ms.
            if (timeCount == null) {
                timeCount = new TimeCount(60000, 1000);//  倒计时
            }
            gyzm.setTextColor(Color.parseColor("#999999"));
            gyzm.setBackgroundResource(R.drawable.reg_button);
            timeCount.start();
            // The button stays unclickable until onFinish runs, either when the timer ends or
            // after a failed send.
            gyzm.setClickable(false);
        }

    }

//  验证输入的验证码是否正确
    public void yanzyzm() {
        String smsCode=yam.getText().toString();
        // Exactly six digits are required: "12345" or "12a456" gets a field error without calling
        // the service.
        if (!isSMSCodeValid(smsCode)){
            yam.setError("验证码输入不是纯数字，请检查");
        }else {
            KLog.e("yanzhengma"+smsCode);
            AVUser.verifyMobilePhoneInBackground(smsCode, new AVMobilePhoneVerifyCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        // The account is created only inside this callback, after the service has
                        // accepted the code.
                        attemptSignUp();//验证码正确注册
                        KLog.e("yanzhengma zhengque"+e);


                    } else {
                        Log.d("SMS", "Verified failed!" + e);
                        Toast.makeText(RegisterActivit.this, "验证码错误，请检查", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


    }
    //注册
    private void attemptSignUp() {
        // Reset errors.
        phone.setError(null);
        // Store values at the time of the sign-up attempt.
        String rmima =mima.getText().toString();
        AVUser nUser = new AVUser();// 新建 AVUser 对象实例
        // Check for a valid password; an empty one fails too.
        if (!isPasswordValid(rmima)) {
            // This check and the phone check below mark their field and stop the sign-up.
            mima.setError("mima格式有错误，请确认");
            return;
        }
        // Rechecks the saved number; on failure the phone field is also cleared.
        if (!isMobileNumberValid(rphone)){
            phone.setError("手机号码格式有误，请确认");
            phone.setText("");
            return;
        }
// Set the user's username and password, which can be obtained by a forms
       if (!TextUtils.isEmpty(rphone)){
           nUser.setUsername(rphone);
       }
        nUser.setPassword(rmima);
        nUser.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
                // A failure is only logged, and the user stays on this screen with no message.
                if (e == null) {
                    KLog.e("zhucechengg"+AVUser.getCurrentUser().getUsername());
                    Intent intent=new Intent(RegisterActivit.this,LogoinActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Log.e("SignUp",e.getMessage()+"zhuceshibai");
                }
            }
        });
    }
    public static boolean isMobileNumberValid(String mobiles) {
        // 11位手机号，或带区号/分机号的固定电话
        Pattern p = Pattern.compile("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");
        // matches() must cover the whole string: "12345678901" passes as 11 digits,
        // "010-12345678-123" passes as area code, number and extension, and a 10-digit run fails.
        return p.matcher(mobiles).matches();
    }
    private boolean isPasswordValid(String password) {

        // More than 7 characters, so 8 is the minimum length and an empty password fails.
        return password.length() > 7;
    }
    public static boolean isSMSCodeValid(String smsCode){
        String regex = "^\\d{6}$";
        return smsCode.matches(regex);
    }
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time: 42500 ms left shows 42.
            gyzm.setText(millisUntilFinished / 1000 + "秒后获取");
        }

        @Override
        public void onFinish() {

            // Restores the button's clickability, colour, background and label, whether the timer
            // ended or a failed send called this directly.
            gyzm.setClickable(true);
            gyzm.setTextColor(getResources().getColor(R.color.back));
            gyzm.setBackgroundResource(R.drawable.goldrim);
            gyzm.setText("获取验证码");
        }
    }
}
