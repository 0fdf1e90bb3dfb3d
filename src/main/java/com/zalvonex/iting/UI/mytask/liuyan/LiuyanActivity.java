/*
 * Shows the feedback screen from activity_my_yjfk, binding a back icon, a text field and a submit
 * button, with the activity itself as the click listener for the icon and the button. onClick
 * closes the screen when the back icon or a view with id left is pressed.
 */
package com.zalvonex.iting.UI.mytask.liuyan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalvonex.iting.R;
import com.zalvonex.iting.app.BasicActivity;

/**
 * 意见反馈
 */
public class LiuyanActivity extends BasicActivity {
    public static final String TAG = LiuyanActivity.class.getSimpleName();
    private ImageView my_set_back;
    private EditText jijianshuru;
    private Button my_yjfk_tijiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_yjfk);
        my_set_back = (ImageView)findViewById(R.id.my_set_back);
        my_set_back.setOnClickListener(this);


        jijianshuru = (EditText) findViewById(R.id.yijianshuru);
        my_yjfk_tijiao = (Button) findViewById(R.id.my_yjfk_tijiao);
        my_yjfk_tijiao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; ids without a case fall to default and do nothing.
        int id = v.getId();
        switch (id){
            case R.id.my_set_back:
                finish();
                break;
            case R.id.left:
                finish();
            default:
                break;
        }
    }
}
