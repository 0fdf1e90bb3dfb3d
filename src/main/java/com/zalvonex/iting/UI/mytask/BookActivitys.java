/*
 * Shows a book's page images in a swipeable pager and, on demand, plays a bundled audio clip while
 * paging on its own. onCreate reads the intent extras, then getphoto queries the book's related
 * page records in the background and fills the shared ims list and the pager adapter. The play
 * button toggles BPlay and the player and restarts a Timer whose task runs on its own thread,
 * picks the next index and posts a message. The handler then moves the pager on the main thread.
 * onDestroy stops the timer and releases the player.
 */
package com.zalvonex.iting.UI.mytask;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zalvonex.iting.R;
import com.zalvonex.iting.entity.ImageSlide;
import com.zalvonex.iting.erFragment.LianAdapter;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.FindCallback;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BookActivitys extends Activity implements View.OnClickListener {
	private ViewPager bookvp;
	private LianAdapter bookAdapter;
	private String url;
	private ArrayList<ImageSlide> ims = new ArrayList<ImageSlide>();
	private String bookId;
	private String cc;
	private ImageView play;
	private Timer timer;
	private int currentIndex;
	private viweTask task;
	private String buys;
	private int yulans;
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.books_ac);
		findViewById(R.id.bookback).setOnClickListener(this);
		bookvp = (ViewPager) findViewById(R.id.bookvp);
		// Keeps up to three pages on each side of the shown one alive, so nearby images are not
		// rebuilt while paging.
		bookvp.setOffscreenPageLimit(3);
		KLog.e("点击了书籍");
		play = (ImageView) findViewById(R.id.play);
		play.setOnClickListener(this);

		// cc must be present, since equals is called on it here and again in getphoto.
		cc = this.getIntent().getStringExtra("cc");
		bookId = this.getIntent().getStringExtra("bb");

		if (cc.equals("1")) {
			try {
				buys = this.getIntent().getStringExtra("buy");
				// If yulan is missing or not a number, the exception is only logged and yulans
				// stays 0, while buys may already be set.
				yulans = Integer.parseInt(this.getIntent().getStringExtra(
						"yulan"));
			} catch (Exception e) {
				KLog.e("正常放大" + e);
			}
		} 
		getphoto();
	}

	private void getphoto() {

		AVObject book = AVObject.createWithoutData("Books", bookId);
		AVRelation<AVObject> relation = book.getRelation("BookDecRelation");
		AVQuery<AVObject> query = relation.getQuery();
		if (cc.equals("1")) {
			// In mode "1" an unbought book is capped at yulans pages, so yulan "3" shows at most
			// three; a bought one allows 100. Outside mode "1" no limit is set here.
			if (buys.equals("0")) {
				query.limit(yulans);
			} else {
				query.limit(100);
			}
		}

		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> avObjects,
					com.avos.avoscloud.AVException e) {

				KLog.e("书籍内容没买过" + avObjects);
				// On a failed query the pager is left without an adapter.
				if (avObjects != null) {
					for (AVObject avObject : avObjects) {

						JSONObject object = avObject
								.getJSONObject("image");
						try {
							url = object.getString("url");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						String imageId = avObject.getObjectId();
						// 封装
						ImageSlide bb = new ImageSlide();
						bb.setImgRes(url);
						bb.setImageID(imageId);
						// 给集合添加数据
						ims.add(bb);
					}
					// 实例化ImageAdapter对象
					bookAdapter = new LianAdapter(ims, BookActivitys.this);
					KLog.e("照片" + ims);
					bookvp.setAdapter(bookAdapter);
					bookAdapter.notifyDataSetChanged();

				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bookback:
			finish();
			break;
		case R.id.play:
			if (BPlay) {
				KLog.e("Bplay   " + BPlay);
				BPlay = false;
				// The player is released right after pausing, so the next press creates a fresh
				// one from R.raw.bplay.
				mediaPlayer.pause();
				mediaPlayer.release();
				play.setImageResource(R.drawable.kai1);
			} else {
				KLog.e("Bplay+ else  " + BPlay);
				BPlay = true;
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = MediaPlayer.create(BookActivitys.this, R.raw.bplay);
				mediaPlayer.start();
				play.setImageResource(R.drawable.guan1);
			}
			currentIndex = bookvp.getCurrentItem();
			// Each click starts a new Timer, and the old one is cancelled so only one task moves
			// pages: first after 6 s, then every 6 s.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			if (task != null) {
				task.cancel();
			}
			task = new viweTask();
			timer.schedule(task, 6000, 6000);
			break;
		}
	}

	private boolean BPlay = false;
	private class viweTask extends TimerTask {
		@Override
		public void run() {
			// While paused nothing is posted, so a page the user swipes to stays.
			if (BPlay) {
				KLog.e("点击了  才执行" + BPlay);
				// Goes on from the page shown, which the user may have swiped to.
				currentIndex = bookvp.getCurrentItem();
				// Wraps round at the end: with five pages, index 4 goes back to 0.
				if (currentIndex == ims.size() - 1) {
					currentIndex = 0;
				} else {
					currentIndex += 1;
					KLog.e("轮播++" + currentIndex);

				}
				// Views must be changed on the main thread, so the timer thread only sends message
				// 1 and the handler applies currentIndex.
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	/**
	 * Built with no Looper argument, this handler belongs to the thread that creates the activity,
	 * the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bookvp.setCurrentItem(currentIndex);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
