/*
 * A settings screen that clears the cache, runs a rest reminder timer, opens password change and
 * logs the user out. Every click lands in onClick, which starts one of these flows. Cache clearing
 * goes from a confirm dialog to a worker thread, which posts CLEAN_SUC or CLEAN_FAIL to the
 * handler on the main thread so the size label and toast are updated there. The rest reminder is a
 * TimeCount chosen on a wheel; when it finishes it calls huyan. huyan and getceshi share one
 * promptDialog, and whichever runs first sets its message and listeners.
 */
package com.zalvonex.iting.UI.mytask.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.widget.WheelView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.zalvonex.iting.R;
import com.zalvonex.iting.UI.mytask.PassWord.PassWordActivity;
import com.zalvonex.iting.UI.mytask.huancun.AppConfig;
import com.zalvonex.iting.UI.mytask.huancun.DataCleanManager;
import com.zalvonex.iting.app.BasicActivity;
import com.zalvonex.iting.app.MainApplication;
import com.zalvonex.iting.utils.dialogs.PromptDialog;
import com.avos.avoscloud.AVUser;
import com.socks.library.KLog;

import java.util.Arrays;
import java.util.Properties;

public class MySetClass extends BasicActivity {

	/**
	 * 顶部标题
	 */
	private TextView title;
	private TextView hcsize;
	/**
	 * Stays null when the size lookup in onCreate throws, and null is then logged and passed to
	 * the label.
	 */
	private String size;
	private PromptDialog promptDialog;
	/**
	 * Holds at most one pending countdown: each wheel selection cancels it before replacing it,
	 * and onDestroy cancels it.
	 */
	private TimeCount timeCount;

	/**
	 * Message codes the cache-clearing worker thread sends to handler; any other code is ignored
	 * there.
	 */
	private final int CLEAN_SUC = 1001;
	private final int CLEAN_FAIL = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises ShareSDK here so the logout branch can fetch the Wechat platform with
		// getPlatform.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		setContentView(R.layout.activity_myset);
		// Registers this screen with MainApplication, the same object whose finishActivitys is
		// called when the rest dialog is confirmed.
		MainApplication.getInstance().addActivity(this);
		// 1.设置顶部栏
		RelativeLayout hear = (RelativeLayout) findViewById(R.id.myset);
		title = (TextView) hear.findViewById(R.id.title);
		title.setText("设置");
		hear.findViewById(R.id.left).setOnClickListener(this);

		// 2.清空缓存
		findViewById(R.id.qlhc).setOnClickListener(this);
		// 3.护眼模式
		findViewById(R.id.hyms).setOnClickListener(this);
		// 4.关于我们
		findViewById(R.id.gywm).setOnClickListener(this);
		// 5.修改密码
		findViewById(R.id.xgmm).setOnClickListener(this);
		// 6.退出登录
		findViewById(R.id.tcdl).setOnClickListener(this);

		hcsize = (TextView) findViewById(R.id.hc_dx);

		try {
			size = DataCleanManager.getTotalCacheSize(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		KLog.e("缓存" + size);
		hcsize.setText(size);
	}

	@Override
	protected void onDestroy() {
		// A countdown outlives no screen: its end would show the rest dialog on a closed window.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	// 护眼模式
	public void huyan() {
		// Built once and then reused, so later calls only show the dialog again with the text and
		// listeners it was first given.
		if (promptDialog == null) {
			promptDialog = new PromptDialog(this,
					PromptDialog.PromptMode.OPERATION);
			promptDialog.setMessageText("该休息啦，护眼模式时间到啦？");
			promptDialog.setCancelText("取消");
			promptDialog
					.setOnPromptCancelListener(new PromptDialog.OnPromptCancelListener() {
						@Override
						public void onCancelPrompt(View view) {
							promptDialog.dismiss();
						}
					});
			promptDialog.setConfirmText("确定");
			promptDialog
					.setOnPromptConfirmListener(new PromptDialog.OnPromptConfirmListener() {
						@Override
						public void onConfirmPrompt(View view) {
							// Confirming closes activities through MainApplication rather than
							// just dismissing the dialog.
							MainApplication.getInstance().finishActivitys();
						}
					});
		}
		promptDialog.show();
	}

	/**
	 * The index order matches the branches in onSelected: 0 starts no timer, 1 runs 60 min, 2 runs
	 * 45 min and 3 runs 30 min.
	 */
	private static final String[] TIME_LIMITS = new String[] { "无限制", "60min",
			"45min", "30min", };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qlhc:
			Clear();
			break;
		case R.id.hyms:
			View outerView = LayoutInflater.from(this).inflate(
					R.layout.wheel_view, null);
			WheelView wv = (WheelView) outerView
					.findViewById(R.id.wheel_view_wv);
			wv.setOffset(2);
			wv.setItems(Arrays.asList(TIME_LIMITS));
			wv.setSelectedItem("呵呵哒");
			wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

				public void onSelected(boolean isUserScroll, int selectedIndex,
						String item) {
					KLog.e("is222" + isUserScroll + "sele" + selectedIndex
							+ "item" + item);
					// Cancelling first keeps only one countdown alive; picking index 0 cancels the
					// old one and starts nothing.
					if (timeCount != null) {
						timeCount.cancel();
					}
					if (selectedIndex == 0) {
					} else if (selectedIndex == 1) {
						// 60 min × 60 000 ms = 3 600 000 ms; the 1000 ms tick does nothing because
						// onTick is empty.
						timeCount = new TimeCount(3600000, 1000);
						timeCount.start();

					} else if (selectedIndex == 2) {
						timeCount = new TimeCount(2700000, 1000);
						timeCount.start();
					} else if (selectedIndex == 3) {
						timeCount = new TimeCount(1800000, 1000);
						timeCount.start();
					}
				}
			});
			// The timer starts when a wheel item is selected, not when the button is pressed; the
			// button's null listener only closes the dialog.
			new AlertDialog.Builder(this).setTitle("                    锁屏休息")
					.setView(outerView).setPositiveButton("好的", null).show();
			break;
		case R.id.xgmm:
			Intent intent = new Intent(this, PassWordActivity.class);
			startActivity(intent);
			break;
		case R.id.tcdl:
			// 清除微信授权的账号信息
			cn.sharesdk.framework.Platform wechat = ShareSDK
					.getPlatform(Wechat.NAME);
			// Removes the stored Wechat authorization so the next login has to authorize again.
			wechat.removeAccount(true);

			MainApplication.removeInformation();
			KLog.e("退出唯一ID" + MainApplication.getInformation());
			if (MainApplication.wyid != null || !"".equals(MainApplication.wyid)) {
				MainApplication.wyid = "";
			}
			// The screen closes only if getCurrentUser returns null after logOut.
			AVUser.logOut(); // 清除缓存用户对象
			AVUser currentUser = AVUser.getCurrentUser(); // 现在的
			if (currentUser == null) {
				finish();
			}

			break;
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * An inner, non-static class, so onFinish can call huyan on the enclosing activity.
	 */
	class TimeCount extends CountDownTimer {// 时间类
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长，和计时的时间间隔

		}

		@Override
		public void onFinish() {// 计时完毕时触发

			huyan();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程回调

		}
	}

	// 清空缓存
	private void Clear() {
		// Clearing runs only on confirm; the label shows "0KB" at once, before the worker
		// finishes, and the handler later sets "0K" on success.
		getConfirmDialog(this, "是否清空缓存?", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface,
							int which) {

						clearAppCache();
						hcsize.setText("0KB");

					}
				}).show();
	}

	public static AlertDialog.Builder getConfirmDialog(Context context,
			String message, DialogInterface.OnClickListener onClickListener) {

		AlertDialog.Builder builder = getDialog(context);
		// The message goes through Html.fromHtml, so any markup is rendered; plain text shows as
		// it is.
		builder.setMessage(Html.fromHtml(message));
		builder.setPositiveButton("确定", onClickListener);
		builder.setNegativeButton("取消", null);
		return builder;
	}

	public static AlertDialog.Builder getDialog(Context context) {
		return new AlertDialog.Builder(context);
	}

	/**
	 * Runs on the worker thread from clearAppCache: it deletes cached data and then removes config
	 * keys that start with "temp", so "tempList" goes but "userTemp" stays.
	 */
	public void myclearaAppCache() {

		DataCleanManager.clearAllCache(this);

		Properties props = getProperties();
		for (Object key : props.keySet()) {
			String _key = key.toString();
			if (_key.startsWith("temp"))
				removeProperty(_key);
		}

		KLog.e("清除缓存");
	}

	public Properties getProperties() {
		return AppConfig.getAppConfig(this).get();
	}

	public void removeProperty(String... key) {
		AppConfig.getAppConfig(this).remove(key);
	}

	/**
	 * Deletion runs off the main thread; any exception from myclearaAppCache becomes CLEAN_FAIL
	 * instead of crashing.
	 */
	public void clearAppCache() {

		new Thread() {

			public void run() {
				Message msg = new Message();
				try {
					myclearaAppCache();
					msg.what = CLEAN_SUC;
				} catch (Exception e) {
					e.printStackTrace();
					// 清除缓存失败
					msg.what = CLEAN_FAIL;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * change views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEAN_SUC:
				hcsize.setText("0K");
				Toast.makeText(MySetClass.this, "清除成功", Toast.LENGTH_LONG)
						.show();
				break;
			case CLEAN_FAIL:
				Toast.makeText(MySetClass.this, "清除失败", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}

	};

	// 提示框
	public void getceshi() {
		// Shares promptDialog with huyan, so if one has already built it, the other shows that
		// existing dialog.
		if (promptDialog == null) {
			promptDialog = new PromptDialog(this,
					PromptDialog.PromptMode.OPERATION);
			promptDialog.setMessageText("您确定上传图片么？？");
			promptDialog.setCancelText("取消");
			promptDialog
					.setOnPromptCancelListener(new PromptDialog.OnPromptCancelListener() {

						@Override
						public void onCancelPrompt(View view) {
							promptDialog.dismiss();

						}
					});
			promptDialog.setConfirmText("确定");
			promptDialog
					.setOnPromptConfirmListener(new PromptDialog.OnPromptConfirmListener() {

						@Override
						public void onConfirmPrompt(View view) {

							Toast.makeText(MySetClass.this, "点击了确定",
									Toast.LENGTH_SHORT).show();

						}
					});
		}
		promptDialog.show();
	}
}
