/*
 * Runs a four-tab bottom bar in which each tab shows one fragment in the ll_tab_fragment
 * container, and keeps the chosen tab when the activity is recreated. All tab switching goes
 * through onClick: it greys out and hides the current tab, then highlights the clicked one and
 * either shows its existing fragment or adds a new one, recording the choice in tabType. onCreate,
 * onResume and onSaveInstanceState pass the selection through tabType and the SELECT_TAB index 0
 * to 3. The activity also opens a permission screen while permissions are missing, asks for
 * confirmation on a quick double back press, and turns network-state callbacks from a bound
 * service into toasts.
 */
package com.zalvonex.iting;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvonex.iting.Fragment.ElegantFragment;
import com.zalvonex.iting.Fragment.HearFragment;
import com.zalvonex.iting.Fragment.LearnFragment;
import com.zalvonex.iting.Fragment.MyFragment;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.Server.ReceiveMsgService;
import com.zalvonex.iting.app.BasicActivity;
import com.zalvonex.iting.app.MainApplication;
import com.zalvonex.iting.quanxian.PermissionsActivity;
import com.zalvonex.iting.quanxian.PermissionsChecker;
import com.zalvonex.iting.utils.FragmentUtil;
import com.zalvonex.iting.utils.dialogs.PromptDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BasicActivity implements View.OnClickListener {
    public static final String TAG = MainActivity.class.getCanonicalName();
    /**
     * Bundle key for the selected tab. The value is stored as 0 to 3, in the same order as the
     * TabType constants.
     */
    public static final String SELECT_TAB = "SELECT_TAB";

    @BindView(R.id.iv_tab_hear)
    ImageView ivTabHear;
    @BindView(R.id.tv_tab_hear)
    TextView tvTabHear;
    @BindView(R.id.iv_tab_learn)
    ImageView ivTabLearn;
    @BindView(R.id.tv_tab_learn)
    TextView tvTabLearn;
    @BindView(R.id.iv_tab_elegant)
    ImageView ivTabElegant;
    @BindView(R.id.tv_tab_elegant)
    TextView tvTabElegant;
    @BindView(R.id.iv_tab_my)
    ImageView ivTabMy;
    @BindView(R.id.tv_tab_my)
    TextView tvTabMy;

    public enum TabType {
        HEAR,
        LEARN,
        ELEGANT,
        MY
    }

    /**
     * The selected tab. It stays null until the first onClick with a tab view, and onResume and
     * the first switch in onClick both test for that.
     */
    public TabType tabType;

    /**
     * Cached fragment references. onClick reloads each one from the FragmentManager by tag before
     * using it, so the fields match what the manager holds after recreation.
     */
    private HearFragment hearFragment;
    private LearnFragment learnFragment;
    private ElegantFragment elegantFragment;
    private MyFragment myFragment;

    private PromptDialog promptDialog;

    private static boolean isExit = false;

    /**
     * Sets isExit back to false whenever any message reaches this handler.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    private PermissionsChecker mPermissionsChecker;
    /**
     * Request code passed to PermissionsActivity and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE = 0;

    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Time of the last back press that showed the hint toast. It starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;
    //绑定网络状态改变服务
    private boolean conncetState=true;
    /**
     * Set only in onServiceConnected. unbind() checks it to tell whether a connection was ever
     * made.
     */
    ReceiveMsgService receiveMsgService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 连接上服务后，拿到服务对象，监听网络连接状态的变化
            KLog.e("网络状态改变网络111");
            // The binder is cast to ReceiveMsgService.MyBinder, so the service must return that
            // binder type or this line throws.
            receiveMsgService = ((ReceiveMsgService.MyBinder) service).getService();

            receiveMsgService.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {
                @Override
                public void GetState(boolean isConnected) {
                    // conncetState starts as true, so a first report of "connected" posts nothing,
                    // and only real changes produce a toast. For example, a report of false sends
                    // message 2, and a later report of true sends message 1.
                    if(conncetState !=isConnected){
                        conncetState=isConnected;
                        if(conncetState){

                            handler.sendEmptyMessage(1);
                        }else{
                            handler.sendEmptyMessage(2);
                        }
                    }

                }
            });

        }
    };
//获取网络是否连接
 Handler handler = new Handler(){
     // This handler is created with the activity, so it runs on the activity's thread and the
     // toasts appear there. Message 1 means connected, 2 means not connected, and other codes are
     // ignored.
     @Override
     public void handleMessage(Message msg) {
         switch (msg.what){
             case 1:
                 KLog.e("网络111网络已连接");
                 Toast.makeText(MainActivity.this,"网络已经连接",Toast.LENGTH_LONG).show();

                 break;
             case 2:
                 KLog.e("网络111网络未连接");
                 Toast.makeText(MainActivity.this,"网络未连接",Toast.LENGTH_LONG).show();
                 break;
         }

     }
 };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        // Binding must come after setContentView so the eight tab views exist. The binder fails if
        // any of them is missing.
        ButterKnife.bind(this);
        MobclickAgent.onEvent(this, "MainActivity");
        mPermissionsChecker = new PermissionsChecker(this);
        KLog.e("网络是否可用"+NetworkStateService.isNetworkAvailable(this));
        initView();

        // After recreation, the FragmentManager restores earlier tab fragments by tag. Hiding all
        // of them here means only the saved tab is shown again below.
        hearFragment = (HearFragment) getSupportFragmentManager().findFragmentByTag(HearFragment.TAG);
        if (hearFragment != null) FragmentUtil.hideFragment(getSupportFragmentManager(), hearFragment);
        learnFragment = (LearnFragment) getSupportFragmentManager().findFragmentByTag(LearnFragment.TAG);
        if (learnFragment != null) FragmentUtil.hideFragment(getSupportFragmentManager(), learnFragment);
        elegantFragment = (ElegantFragment) getSupportFragmentManager().findFragmentByTag(ElegantFragment.TAG);
        if (elegantFragment != null) FragmentUtil.hideFragment(getSupportFragmentManager(), elegantFragment);
        myFragment = (MyFragment) getSupportFragmentManager().findFragmentByTag(MyFragment.TAG);
        if (myFragment != null) FragmentUtil.hideFragment(getSupportFragmentManager(), myFragment);

        if (savedInstanceState != null) {
            // tabType is still null here, so onClick skips the deselect step and only selects the
            // saved tab. A missing key reads as 0, which selects hear. A value outside 0 to 3
            // selects nothing, and onResume then falls back to hear.
            switch (savedInstanceState.getInt(SELECT_TAB)) {
                case 0:
                    onClick(findViewById(R.id.ll_tab_hear));
                    break;
                case 1:
                    onClick(findViewById(R.id.ll_tab_learn));
                    break;
                case 2:
                    onClick(findViewById(R.id.ll_tab_elegant));
                    break;
                case 3:
                    onClick(findViewById(R.id.ll_tab_my));
                    break;
            }
            Log.e(TAG, String.valueOf(savedInstanceState.getInt(SELECT_TAB)));
        }

        client = new GoogleApiClient.Builder(this).addApi(
                com.google.android.gms.appindexing.AppIndex.API).build();
    }

    /**
     * 连按两次返回键弹出退出确认
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, the superclass handler is skipped and false is returned, so every back press
        // goes to exit() instead.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = false;
            exit();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void exit() {
        // Example: a press at 5000 ms shows the hint and stores 5000. A press at 5600 ms is 600 ms
        // later, not more than 1000, so the dialog opens. A press at 6200 ms instead would show
        // the hint again and store 6200.
        if ((System.currentTimeMillis() - exitTime) > 1000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            creatDialog();
        }
    }

    /**
     * The positive button finishes this activity. The negative button only dismisses the dialog.
     */
    private void creatDialog() {

      new AlertDialog.Builder(this).setMessage("确定退出app?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KLog.e("关闭。。。。。。");
                finish();
            }
        }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onResume() {
        // On a fresh start tabType is null, so the hear tab is selected by default. After a
        // restore, onCreate has already set it.
        if (tabType==null)
            onClick(findViewById(R.id.ll_tab_hear));
        super.onResume();

        // 缺少权限时，进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a denial from the permission screen closes this activity; any other result leaves
        // it running.
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The index written here is the one onCreate reads back to reselect the same tab.
        switch (tabType) {
            case HEAR:
                outState.putInt(SELECT_TAB, 0);
                break;
            case LEARN:
                outState.putInt(SELECT_TAB, 1);
                break;
            case ELEGANT:
                outState.putInt(SELECT_TAB, 2);
                break;
            case MY:
                outState.putInt(SELECT_TAB, 3);
                break;
        }
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        // All four tab containers share this activity as listener, so onClick tells them apart by
        // view id.
        findViewById(R.id.ll_tab_hear).setOnClickListener(this);
        findViewById(R.id.ll_tab_learn).setOnClickListener(this);
        findViewById(R.id.ll_tab_elegant).setOnClickListener(this);
        findViewById(R.id.ll_tab_my).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Step one leaves the current tab. Tapping the tab that is already selected returns at
        // once, so nothing is hidden or added again. With a null v, the current tab is still
        // deselected, and nothing is selected in its place.
        if (tabType != null) {
            switch (tabType) {
                case HEAR:
                    if (v!=null && R.id.ll_tab_hear == v.getId()) return;
                    // A grey icon and text mark an unselected tab. The selected look below uses
                    // the drawables ending in 1 and the orange colour.
                    ivTabHear.setImageResource(R.drawable.ai);
                    tvTabHear.setTextColor(Color.parseColor("#8A8A8A"));
                    if (hearFragment != null)
                        FragmentUtil.hideFragment(getSupportFragmentManager(), hearFragment);
                    break;
                case LEARN:
                    if (v!=null && R.id.ll_tab_learn == v.getId()) return;
                    ivTabLearn.setImageResource(R.drawable.xue);
                    tvTabLearn.setTextColor(Color.parseColor("#8A8A8A"));
                    if (learnFragment != null)
                        FragmentUtil.hideFragment(getSupportFragmentManager(), learnFragment);
                    break;
                case ELEGANT:
                    if (v!=null && R.id.ll_tab_elegant == v.getId()) return;
                    ivTabElegant.setImageResource(R.drawable.yan);
                    tvTabElegant.setTextColor(Color.parseColor("#8A8A8A"));
                    if (elegantFragment != null)
                        FragmentUtil.hideFragment(getSupportFragmentManager(), elegantFragment);
                    break;
                case MY:
                    if (v!=null && R.id.ll_tab_my == v.getId()) return;
                    ivTabMy.setImageResource(R.drawable.me);
                    tvTabMy.setTextColor(Color.parseColor("#8A8A8A"));
                    if (myFragment != null)
                        FragmentUtil.hideFragment(getSupportFragmentManager(), myFragment);
                    break;
            }
        }
        // Step two selects the clicked tab. Example: while on HEAR, tapping ll_tab_learn first
        // greys and hides hear, then sets LEARN, colours it orange and shows the learn fragment.
        // The first time, it adds that fragment under LearnFragment.TAG.
        if (v != null) {
            switch (v.getId()) {
                case R.id.ll_tab_hear:
                    tabType = TabType.HEAR;
                    ivTabHear.setImageResource(R.drawable.ai1);
                    tvTabHear.setTextColor(getResources().getColor(R.color.orange));
                    // Looking the fragment up by tag, rather than trusting the field, avoids
                    // adding a second copy to ll_tab_fragment when one is already attached.
                    hearFragment = (HearFragment) getSupportFragmentManager().findFragmentByTag(HearFragment.TAG);
                    if (hearFragment == null) {
                        hearFragment = new HearFragment();
                        FragmentUtil.addFragment(getSupportFragmentManager(), hearFragment, HearFragment.TAG, R.id.ll_tab_fragment);
                    } else {
                        FragmentUtil.showFragment(getSupportFragmentManager(), hearFragment);
                    }
                    break;
                case R.id.ll_tab_learn:
                    tabType = TabType.LEARN;
                    ivTabLearn.setImageResource(R.drawable.xue1);
                    tvTabLearn.setTextColor(getResources().getColor(R.color.orange));
                    learnFragment = (LearnFragment) getSupportFragmentManager().findFragmentByTag(LearnFragment.TAG);
                    if (learnFragment == null) {
                        learnFragment = new LearnFragment();
                        FragmentUtil.addFragment(getSupportFragmentManager(), learnFragment, LearnFragment.TAG, R.id.ll_tab_fragment);
                    } else {
                        FragmentUtil.showFragment(getSupportFragmentManager(), learnFragment);
                    }

                    break;
                case R.id.ll_tab_elegant:
                    tabType = TabType.ELEGANT;
                    ivTabElegant.setImageResource(R.drawable.yan1);
                    tvTabElegant.setTextColor(getResources().getColor(R.color.orange));
                    elegantFragment = (ElegantFragment) getSupportFragmentManager().findFragmentByTag(ElegantFragment.TAG);
                    if (elegantFragment == null) {
                        elegantFragment = new ElegantFragment();
                        FragmentUtil.addFragment(getSupportFragmentManager(), elegantFragment, ElegantFragment.TAG, R.id.ll_tab_fragment);
                    } else {
                        FragmentUtil.showFragment(getSupportFragmentManager(), elegantFragment);
                    }
                    break;
                case R.id.ll_tab_my:
                    tabType = TabType.MY;
                    ivTabMy.setImageResource(R.drawable.me1);
                    tvTabMy.setTextColor(getResources().getColor(R.color.orange));
                    myFragment = (MyFragment) getSupportFragmentManager().findFragmentByTag(MyFragment.TAG);
                    if (myFragment == null) {
                        myFragment = new MyFragment();
                        FragmentUtil.addFragment(getSupportFragmentManager(), myFragment, MyFragment.TAG, R.id.ll_tab_fragment);
                    } else {
                        FragmentUtil.showFragment(getSupportFragmentManager(), myFragment);
                    }
                    break;
            }
        }
    }

    private GoogleApiClient client;

@Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 绑定接受消息服务
     */
    private void bind() {
        // BIND_AUTO_CREATE starts the service if needed. onServiceConnected then sets up the
        // network-state callback.
        Intent intent = new Intent(this, ReceiveMsgService.class);

        this.bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * 解绑定接受消息服务
     */
    private void unbind() {
        // receiveMsgService is set only in onServiceConnected, so unbindService runs only after a
        // connection was actually made.
        if (receiveMsgService != null) {
            this.unbindService(serviceConnection);
            Log.i("mylog", "执行unbind()");
        }
    }
    @Override
    protected void onDestroy() {
        // Releases the service connection before the activity is torn down.
        unbind();
        KLog.e( " on onDestroy");
        super.onDestroy();

    }

}
