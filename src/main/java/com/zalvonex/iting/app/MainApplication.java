/*
 * Sets up the app process: onCreate stores itself as the shared instance, starts image loading,
 * LeanCloud and Umeng push, snapshots network state into Config.Net and passes the bundled
 * province data to CityDataHelper. Activities added through addActivity are kept in order so they
 * can be finished together later. The static wyID helpers read and write the user id in the
 * "aiting" preferences file, with wyid mirroring the last value they saved or read. They need
 * onCreate to have assigned preferences first, or they throw NullPointerException.
 */
package com.zalvonex.iting.app;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zalvonex.iting.R;
import com.zalvonex.iting.UI.mytask.db.CityDataHelper;
import com.zalvonex.iting.utils.ImageLoad;
import com.zalvonex.iting.utils.NetUtiils;
import com.avos.avoscloud.AVOSCloud;
import com.socks.library.KLog;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class MainApplication extends Application {
    public static boolean isDebug = true;
    public static MainApplication mcontext;

    private List<Activity> activityList = new LinkedList<Activity>();
    public static MainApplication me;

    private SharedPreferences mySharedPreference;
    public CityDataHelper dataHelper;


    /**
     * Starts as null: userstr has no initializer, so this qualified forward read sees its default
     * value, and wyid only changes in setInformation or getInformation.
     */
    public static String wyid = MainApplication.userstr;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    private static String userstr;
    private static final String TAG = "MainApplication";
    private static String strs;


    /**
     * Returns the object stored by onCreate; if called before onCreate has run, it builds and
     * stores a bare new instance instead.
     */
    public static MainApplication getInstance() {
        if (me == null) {
            me = new MainApplication();
        }
        return me;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        me = this;
        //初始化ImageLoad配置
        ImageLoad.initImageLoad(getApplicationContext());
        //---------LeanCloud Build----------------
        AVOSCloud.setDebugLogEnabled(true);
        AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");

        initSharedPreferences(getApplicationContext());
        // Replaces the default preferences just set by initSharedPreferences, so the wyID helpers
        // below use the private "aiting" file.
        preferences = getSharedPreferences("aiting", Context.MODE_PRIVATE);
        KLog.e("wyId" + wyid);
        tuisong();
        initNets();//查询初始化网络状态

        dataHelper = CityDataHelper.getInstance(this);
        InputStream in = getResources().openRawResource(R.raw.province);
        // Runs on every process start, synchronously inside onCreate, with the raw province stream
        // and the helper's database name and directory.
        dataHelper.copyFile(in, CityDataHelper.DATABASE_NAME, CityDataHelper.DATABASES_DIR);


    }

    /**
     * A one-time snapshot: nothing in this class updates Config.Net after startup, so readers see
     * the state at launch.
     */
    private void initNets() {
        Config.Net.NET_STATUS = NetUtiils.isNetworkConnected(getApplicationContext());
        Config.Net.NET_TYPE = NetUtiils.getNetworkType(getApplicationContext());
    }

    /**
     * Registers a message handler for custom payloads and notification layout, a click handler for
     * custom actions, then calls register() with a callback that ignores both outcomes.
     */
    private void tuisong() {
        PushAgent mPushAgent = PushAgent.getInstance(this);

        mPushAgent.setDebugMode(true);
        // sdk开启通知声音
        mPushAgent.setNotificationPlaySound(1);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // new Handler() binds to the Looper of the thread calling dealWithCustomMessage,
                // so that thread must have one.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // 对自定义消息的处理方式，点击或者忽略
                        boolean isClickOrDismissed = true;
                        // With the flag fixed at true, every custom message is tracked as a click
                        // before its custom text is shown.
                        if (isClickOrDismissed) {
                            //自定义消息的点击统计
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        } else {
                            //自定义消息的忽略统计
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context,
                                                UMessage msg) {
                // Only builder_id 1 gets the notification_view layout with title, text and both
                // icons; any other id gets the SDK's default notification.
                switch (msg.builder_id) {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                                getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon,
                                getSmallIconId(context, msg));
                        // The builder still needs its own small icon, since the one inside the
                        // custom view does not count; autoCancel removes the notification once
                        // tapped.
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        return builder.getNotification();
                    default:
                        //其他builder_id使用默认样式
                        return super.getNotification(context, msg);
                }
            }
        };

        mPushAgent.setMessageHandler(messageHandler);

		/**
         * 自定义行为的回调处理
         * */
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        };
        //使用自定义的NotificationHandler
        mPushAgent.setNotificationClickHandler(notificationClickHandler);


        // The device token delivered on success is discarded, and failures are ignored.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });


    }


    /**
     * Tracks activity so finishActivitys can close it later.
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Drops the most recently added entry without finishing it and does nothing on an empty list;
     * it does not check which activity is actually on top.
     */
    public void removeTopActivity() {
        if (activityList.size() > 0) {
            activityList.remove(activityList.size() - 1);
        }
    }

    /**
     * Finishes every tracked activity and empties the list (the eye-care prompt's 确定 closes the
     * app this way).
     */
    public void finishActivitys() {
        finishActivitys(null);
    }

    /**
     * Finishes every tracked activity except acty, compared by reference, then empties the whole
     * list, so acty keeps running but is no longer tracked; null finishes all. An exception inside
     * the loop is printed and skips clear().
     */
    public void finishActivitys(Activity acty) {
        try {
            for (Activity activity : activityList) {
                if (activity != acty) {
                    activity.finish();
                }
            }
            activityList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * 初始化SharedPreferences,无需在每个activity初始化
     *
     * @param context
     */
    public static void initSharedPreferences(Context context) {
        // Called again after onCreate, this switches every later wyID read and write back to the
        // default preferences file.
        preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

    }

    public static void setInformation(String user) {
        editor = preferences.edit();
        userstr = preferences.getString("wyID", null);
        if (userstr != null) {
            editor.remove("wyID");
        }
        // Net effect: wyID holds user. With "a" stored and user "b", userstr becomes "a", the file
        // then holds "b", and wyid becomes "b".
        editor.putString("wyID", user);
        editor.commit();
        KLog.e("wyId" + wyid + "userstr22" + userstr);
        wyid = user;
        KLog.e("wyId" + wyid + "userstr22" + userstr);
    }

    public static String getInformation() {
        // Returns "" rather than null when no id is stored, and refreshes wyid to match.
        String user = preferences.getString("wyID", "");
        wyid = user;
        return wyid;
    }

    public static void removeInformation() {
        editor = preferences.edit();
        String user = preferences.getString("wyID", null);
        if (user != null) {
            editor.remove("wyID");
            // clear() wipes every key in the current preferences file, not only wyID; when no wyID
            // exists the commit writes an empty edit.
            editor.clear();
        }
        editor.commit();
    }


}
