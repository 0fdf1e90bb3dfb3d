/*
 * A gold screen that sets its title and finds the gold count view. It registers clicks on the
 * record row and five recharge rows, but onClick acts only on the back arrow. Every other view
 * reaches the default branch and nothing happens.
 */
package com.zalvonex.iting.UI.mytask.task;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvonex.iting.R;
import com.zalvonex.iting.app.BasicActivity;

public class MyGlodActivity extends BasicActivity {
	/**
	 * 顶部标题
	 */
	private TextView title;
	private TextView goldjilu;
	private TextView goldnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold);

		initView();

	}

	/**
	 * Looks up the title and back arrow inside the gold_tou header, so that header must contain
	 * views with those ids.
	 */
	private void initView() {
		// 1.设置顶部栏
		RelativeLayout hear = (RelativeLayout) findViewById(R.id.gold_tou);
		title = (TextView) hear.findViewById(R.id.title);
		title.setText("我的金币");
		hear.findViewById(R.id.left).setOnClickListener(this);
		// 2.数字金币
		goldnum = (TextView) findViewById(R.id.gold_num);

		// 3.金币记录
		findViewById(R.id.gold_jilu).setOnClickListener(this);

		// 4.充值金币--1
		findViewById(R.id.cz_1).setOnClickListener(this);
		// 5.充值金币--2
		findViewById(R.id.cz_2).setOnClickListener(this);
		// 5.充值金币--3
		findViewById(R.id.cz_3).setOnClickListener(this);
		// 5.充值金币--4
		findViewById(R.id.cz_4).setOnClickListener(this);
		// 5.充值金币--5
		findViewById(R.id.cz_5).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only R.id.left has a case; the record and recharge clicks reach default.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}
}
