/*
 * Shows two new-password fields and a confirm button under a title bar with a back arrow. Tapping
 * w_qd runs queding, which clears both fields and shows a toast when they differ; when they match
 * it returns without further action.
 */
package com.zalvonex.iting.UI.mytask.PassWord;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvonex.iting.R;
import com.zalvonex.iting.app.BasicActivity;

/**
 * 重置密码界面
 */
public class RsetWordActivity extends BasicActivity {

    private ImageView left;
    private TextView title;
    /**
     * restWord and restWords are the password and its repeat, compared in queding.
     */
    private EditText restWord;
    private EditText restWords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restw);
        initView();
    }

    private void initView() {
        // The passw layout holds the shared title bar; its right view is hidden and its left view
        // becomes a back arrow.
        LinearLayout hear = (LinearLayout) findViewById(R.id.passw);

        title = (TextView) hear.findViewById(R.id.title);
        hear.findViewById(R.id.right).setVisibility(View.GONE);
        left = (ImageView) hear.findViewById(R.id.left);
        left.setImageResource(R.drawable.left_back);
        title.setText("重置密码");
        left.setOnClickListener(this);

        restWord = (EditText) findViewById(R.id.w_xin);
        restWords = (EditText) findViewById(R.id.w_xin2);
        findViewById(R.id.w_qd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button and the back arrow are wired to this listener.
        switch (v.getId()) {
            case R.id.w_qd:
                queding();
                break;
            case R.id.left:
                finish();
                break;
        }
    }

    /**
     * Equal texts, including two empty fields, lead to no action at all; only a mismatch clears
     * both fields and warns.
     */
    private void queding() {
        //检查两次密码是否相同
        if (restWord.getText().toString() != null) {
            if (!restWord.getText().toString().equals(restWords.getText().toString())) {
                restWords.setText("");
                restWord.setText("");
                Toast.makeText(this, "两次密码不相等 请重新输入", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
