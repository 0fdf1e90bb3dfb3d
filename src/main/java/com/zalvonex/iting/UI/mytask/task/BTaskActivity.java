/*
 * A task screen that sets its title and routes row clicks through onClick. Most rows only show a
 * toast with their name, the back arrow finishes the activity, and the share row builds and opens
 * a OnekeyShare panel.
 */
package com.zalvonex.iting.UI.mytask.task;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zalvonex.iting.R;
import com.zalvonex.iting.app.BasicActivity;

public class BTaskActivity extends BasicActivity {
	/**
	 * 顶部标题
	 */
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_btask);
		RelativeLayout hear = (RelativeLayout) findViewById(R.id.btask);
		title = (TextView) hear.findViewById(R.id.title);
		title.setText("做任务得@币");
		// The back arrow shares onClick with the task rows; its case simply finishes the screen.
		hear.findViewById(R.id.left).setOnClickListener(this);

		//1.亲友团
		findViewById(R.id.b_qyt).setOnClickListener(this);
		//2.分享朋友圈
		findViewById(R.id.b_fxpyq).setOnClickListener(this);
		//3.参加活动
		findViewById(R.id.b_cjhd).setOnClickListener(this);
		//4.兴趣标签
		findViewById(R.id.b_pjwm).setOnClickListener(this);
		//5.建议
		findViewById(R.id.b_jianyi).setOnClickListener(this);
		//6.定位班级
		findViewById(R.id.b_dwbj).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_dwbj:
			Toast.makeText(this, "定位班级", Toast.LENGTH_LONG).show();
			break;
		case R.id.b_qyt:
			Toast.makeText(this, "点击了亲友团", Toast.LENGTH_LONG).show();
			break;
		// The only row that does more than show a toast: it opens the share panel.
		case R.id.b_fxpyq:
			showShare();
			break;
		case R.id.b_cjhd:
			Toast.makeText(this, "参加活动", Toast.LENGTH_LONG).show();
			break;
		case R.id.b_pjwm:
			Toast.makeText(this, "兴趣标签", Toast.LENGTH_LONG).show();
			break;
		case R.id.b_jianyi:

			Toast.makeText(this, "建议", Toast.LENGTH_LONG).show();
			break;
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}

	private void showShare() {
		 // Initialises ShareSDK each time the panel is opened, here without an app key argument.
		 ShareSDK.initSDK(this);
		    OnekeyShare oks = new OnekeyShare();
		    //关闭sso授权
		    oks.disableSSOWhenAuthorize(); 

		    // title标题
		    oks.setTitle("特爱学");
		    // titleUrl是标题的网络链接
		    oks.setTitleUrl("http://images.example/share/640.jpg");
		    // text是分享文本
		    oks.setText("dream任务");
		    //分享网络图片
		    // The same address serves as both the shared image and the title link.
		    oks.setImageUrl("http://images.example/share/640.jpg");
		    // url是分享内容的链接
		   String shareUrl ="http://articles.example/s?id=task";
		    // shareUrl is used both as the content link and as the site address.
		    oks.setUrl(shareUrl);
		    // comment是我对这条分享的评论
		    oks.setComment("dream任务");
		    // site是分享此内容的网站名称
		    oks.setSite(getString(R.string.app_name));
		    // siteUrl是分享此内容的网站地址
		    oks.setSiteUrl(shareUrl);
		    // Opens the share panel with every field set above, using this activity as its
		    // context.
		    oks.show(this);
	}
}
