/*
 * Covers the app's first screens and its start-up state: the launcher guide, the splash ad and its
 * countdown, MainActivity's tabs and back key, the permission round trip, connectivity toasts and
 * what MainApplication prepared. Most tests start an activity, advance the main looper with idle
 * or idleFor, then inspect the next intent through started. Lifecycle and recreation cases use an
 * ActivityController so that pause, stop, restart and recreate can be driven explicitly. Two
 * helpers read the splash image's bitmap height and whether a tagged fragment is visible.
 */
package com.zalvonex.iting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonex.iting.Fragment.HearFragment;
import com.zalvonex.iting.Fragment.LearnFragment;
import com.zalvonex.iting.UI.mytask.db.CityDataHelper;
import com.zalvonex.iting.app.Config;
import com.zalvonex.iting.app.MainApplication;
import com.zalvonex.iting.huanying.GGActivity;
import com.zalvonex.iting.huanying.HYActivity;
import com.zalvonex.iting.huanying.HYErActivity;
import com.zalvonex.iting.quanxian.PermissionsActivity;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 1–6: launch and guide, splash ad, main tabs, permissions, network toasts, start-up. */
public class FrameTest extends JobTest {

    @Test
    public void launchShowsTheGuideOnceThenTheSplashAd() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must be HYActivity.
        assertEquals(HYActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<HYActivity> controller = Robolectric.buildActivity(HYActivity.class, launch).setup();
        idle();
        HYActivity guide = controller.get();
        ViewPager pager = guide.findViewById(R.id.hy_pager);
        // Five guide pages, with the start button hidden on the first one.
        assertEquals(5, pager.getAdapter().getCount());
        assertFalse(guide.findViewById(R.id.start_yin).isShown());
        pager.setCurrentItem(4);
        idle();
        View go = null;
        // The pager keeps several page views alive, each with its own start_yin, so the shown one
        // is searched for across its children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.start_yin);
            if (button.isShown()) go = button;
        }
        go.performClick();
        // Finishing the guide starts HYActivity again rather than going straight to the splash.
        assertTrue(guide.isFinishing());
        Intent again = started(guide);
        assertEquals(HYActivity.class.getName(), again.getComponent().getClassName());

        // The second HYActivity forwards at once to HYErActivity and finishes, so the guide is
        // shown only once.
        HYActivity second = start(HYActivity.class, again);
        assertEquals(HYErActivity.class.getName(), started(second).getComponent().getClassName());
        assertTrue(second.isFinishing());

        int buttons = 0; // a rotation restores the guide's pages with their numbers
        // Counting across the restored fragments expects exactly one visible start button, the
        // last page's.
        for (Fragment page : controller.recreate().get().getSupportFragmentManager().getFragments()) {
            if (page.getView().findViewById(R.id.start_yin).getVisibility() == View.VISIBLE) buttons++;
        }
        assertEquals(1, buttons);
    }

    @Test
    public void splashAdShowsTheAdAndCountsDownToMain() {
        HYErActivity splash = start(HYErActivity.class);
        TextView sjs = splash.findViewById(R.id.sjs);
        // The countdown starts at 2S and drops by one each second; nothing is started before it
        // ends.
        assertEquals("2S", sjs.getText().toString());
        idleFor(1000);
        assertEquals("1S", sjs.getText().toString());
        assertNull(started(splash));
        // The ad image comes over HTTP from the backend's file server on Volley's threads.
        ImageView image = splash.findViewById(R.id.imas);
        // Up to 50 rounds of polling the main looper for 200 ms and advancing 100 ms give the
        // background image load time to post its result.
        for (int i = 0; i < 50 && adHeight(image) != 24; i++) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(200);
            idleFor(100);
        }
        assertEquals(24, adHeight(image)); // images/ad.png is 16 x 24, the bundled start 16 x 16
        // Two more seconds finish the countdown, which opens MainActivity and finishes the splash.
        idleFor(2000);
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashSkipOpensMainOnceAndLeavingHoldsTheCountdown() {
        HYErActivity splash = start(HYErActivity.class);
        splash.findViewById(R.id.sjs).performClick();
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // After a skip, three more seconds start nothing, so the countdown does not open
        // MainActivity a second time.
        idleFor(3000);
        assertNull(started(splash));

        ActivityController<HYErActivity> left = Robolectric.buildActivity(HYErActivity.class).setup();
        // While stopped the countdown holds; after restart and resume it completes within three
        // seconds.
        left.pause().stop();
        idleFor(3000);
        assertNull(started(left.get()));
        left.restart().resume();
        idleFor(3000);
        assertEquals(MainActivity.class.getName(), started(left.get()).getComponent().getClassName());
    }

    @Test
    public void splashAdTapOpensTheAdPageWhoseBackOpensMain() {
        HYErActivity splash = start(HYErActivity.class);
        // Tapping the ad opens GGActivity with the ad address and aa "1", and the countdown then
        // starts nothing.
        splash.findViewById(R.id.imas).performClick();
        Intent ad = started(splash);
        assertEquals(GGActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://example.com/ad", ad.getStringExtra("GGurl"));
        assertEquals("1", ad.getStringExtra("aa"));
        idleFor(3000);
        assertNull(started(splash));

        GGActivity page = start(GGActivity.class, ad);
        assertEquals("https://example.com/ad",
                shadowOf(page.<WebView>findViewById(R.id.ggym)).getLastLoadedUrl());
        // The back button sits inside the gg view, hence the nested lookup; it opens MainActivity
        // rather than only closing the page.
        page.findViewById(R.id.gg).findViewById(R.id.left).performClick();
        assertEquals(MainActivity.class.getName(), started(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void mainTabsSwitchSurviveRecreationAndBackTwiceAsksToExit() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();
        // The hear tab's fragment is the one visible on a fresh start.
        assertTrue(fragmentShown(main, HearFragment.TAG));
        main.findViewById(R.id.ll_tab_learn).performClick();
        idle();
        assertTrue(fragmentShown(main, LearnFragment.TAG));
        assertFalse(fragmentShown(main, HearFragment.TAG));
        // The selected tab's text uses #FA8830 and the unselected one #8A8A8A.
        assertEquals(Color.parseColor("#FA8830"),
                main.<TextView>findViewById(R.id.tv_tab_learn).getCurrentTextColor());
        assertEquals(Color.parseColor("#8A8A8A"),
                main.<TextView>findViewById(R.id.tv_tab_hear).getCurrentTextColor());
        assertEquals(R.drawable.xue1, shadowOf(main.<ImageView>findViewById(R.id.iv_tab_learn)
                .getDrawable()).getCreatedFromResId());

        // Recreation keeps the learn tab selected and its fragment the visible one.
        main = controller.recreate().get();
        idle();
        assertTrue(fragmentShown(main, LearnFragment.TAG));
        assertFalse(fragmentShown(main, HearFragment.TAG));
        assertEquals(Color.parseColor("#FA8830"),
                main.<TextView>findViewById(R.id.tv_tab_learn).getCurrentTextColor());

        // Two seconds pass before the first press, which only toasts; a second press 500 ms later
        // shows the exit dialog instead.
        idleFor(2000);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idleFor(500);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("确定退出app?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void missingPermissionOpensPermissionsAndDenialClosesMain() {
        // RECORD_AUDIO alone is denied, which is enough for MainActivity to ask
        // PermissionsActivity for a result.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = start(MainActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(),
                request.intent.getComponent().getClassName());

        PermissionsActivity ask = start(PermissionsActivity.class, request.intent);
        ShadowActivity.PermissionsRequest asked = shadowOf(ask).getLastRequestedPermission();
        // Only the first requested permission is answered as denied; the remaining entries stay 0,
        // which is PERMISSION_GRANTED.
        int[] answers = new int[asked.requestedPermissions.length];
        answers[0] = PackageManager.PERMISSION_DENIED;
        ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        assertTrue(ask.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(ask).getResultCode());

        // Robolectric does not route results between separately started activities, so the denial
        // code is handed to MainActivity by hand, which then finishes.
        shadowOf(main).receiveResult(request.intent, shadowOf(ask).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void connectivityChangesToastOnTheHearTab() {
        start(MainActivity.class);
        ConnectivityManager manager =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the reconnection case.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network is what the receiver sees as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());

        shadowOf(manager).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("网络已经连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startUpCopiesProvincesAndSetsUpNetworkAndPush() {
        // Nothing is started here, so each check reads state left by MainApplication's start-up.
        File db = app.getDatabasePath(CityDataHelper.DATABASE_NAME);
        assertTrue(db.isFile());
        assertFalse(((MainApplication) app).dataHelper.getProvince().isEmpty());
        // The network flags must match the active network's type.
        assertTrue(Config.Net.NET_STATUS);
        assertEquals(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo().getType(), Config.Net.NET_TYPE);
        assertNotNull(PushAgent.getInstance(app).getMessageHandler());
        // The ADguanggao table must already hold rows.
        assertFalse(rows("ADguanggao").isEmpty());
    }

    private static int adHeight(ImageView image) {
        // Casts to BitmapDrawable, so the ImageView must be holding a bitmap at this point.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight();
    }

    private static boolean fragmentShown(MainActivity main, String tag) {
        FragmentManager manager = main.getSupportFragmentManager();
        // A fragment must be both found by tag and visible; a hidden one is still found but does
        // not count.
        return manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).isVisible();
    }
}
