/*
 * Drives the My tab of MainActivity and the screens it opens through Robolectric, checking what
 * each tap shows, starts or writes to the backend. Tests first log in or sign up through the
 * JobTest helpers, then open a screen either with start or by tapping through the My tab. Results
 * are read back through view texts, the latest toast or dialog, the intents a screen started, and
 * the stored _User rows. The test plays the camera, album and crop itself: it reads the output Uri
 * from each started-for-result intent, writes a small JPEG there with writeImage, then delivers
 * the result with receiveResult. The helpers at the end wrap repeated tap sequences: pick for list
 * dialogs, tap for wheel rows, eyeCare for the eye-care dialog, and save for the profile's header
 * button.
 */
package com.zalvonex.iting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.zalvonex.iting.UI.mytask.MyActivity;
import com.zalvonex.iting.UI.mytask.PassWord.PassWordActivity;
import com.zalvonex.iting.UI.mytask.set.ConvertActivity;
import com.zalvonex.iting.UI.mytask.set.MySetClass;
import com.zalvonex.iting.UI.mytask.set.SJLDActivity;
import com.zalvonex.iting.UI.mytask.task.BTaskActivity;
import com.zalvonex.iting.app.MainApplication;
import com.zalvonex.iting.entity.Converts;
import com.zalvonex.iting.huanying.GGActivity;
import com.zalvonex.iting.utils.dialogs.PromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** 我的dream: the My tab of MainActivity and the screens it opens (jobs 18–22, 24, 25). */
public class MyTest extends JobTest {

    // ---- job 18: header ----

    @Test
    public void headerShowsTheUsersNameAndCoins() {
        // The asserted name and coin count are those of the user that logIn leaves signed in.
        logIn();
        MainActivity main = myTab();
        assertEquals("小明妈妈", text(main, R.id.my_name));
        assertEquals("100", text(main, R.id.goldnumber));
    }

    // ---- job 19: avatar ----

    @Test
    public void avatarOpensTheProfileWhenLoggedIn() {
        logIn();
        MainActivity main = myTab();
        // timage is the avatar. With a logged-in user it must open MyActivity instead of the login
        // screen; loggedOutUsersAreSentToLogin checks the opposite case.
        main.findViewById(R.id.timage).performClick();
        assertEquals(MyActivity.class.getName(), started(main).getComponent().getClassName());
    }

    /**
     * Backend answers that arrive after MainActivity is destroyed must start no screen.
     */
    @Test
    public void answersAfterTheTabLeftItsScreenAreDropped() {
        logIn();
        // buildActivity is used instead of start so the test holds the controller and can drive
        // pause, stop and destroy itself.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_tab_my).performClick();
        idle();
        // No idle follows this tap, so the answer to the category query stays pending.
        main.get().findViewById(R.id.shuji).performClick(); // the category query
        // The pause and resume make the tab fetch the user again, which leaves a second answer
        // pending.
        main.pause().resume(); // the user fetch
        main.pause().stop().destroy();
        // Both pending answers run only here, after destroy, so started must come back null.
        idle();
        assertNull(started(main.get()));
    }

    // ---- rule: the login gate (avatar, my_convert, my_task) ----

    @Test
    public void loggedOutUsersAreSentToLogin() {
        // There is no logIn call, so the tab shows "请登录" and each gated view below must start
        // LogoinActivity.
        MainActivity main = myTab();
        assertEquals("请登录", text(main, R.id.my_name));
        for (int id : new int[] {R.id.timage, R.id.my_convert, R.id.my_task}) {
            main.findViewById(id).performClick();
            Intent login = started(main);
            assertEquals(LogoinActivity.class.getName(), login.getComponent().getClassName());
            // The login intent carries the extra "MY" with the value "MY".
            assertEquals("MY", login.getStringExtra("MY"));
        }
        // A stored id counts only when it is longer than 7 characters.
        MainApplication.setInformation("1234567");
        // "1234567" has exactly 7 characters, so the avatar still leads to login.
        main.findViewById(R.id.timage).performClick();
        assertEquals(LogoinActivity.class.getName(), started(main).getComponent().getClassName());
        MainApplication.setInformation("12345678");
        // "12345678" has 8 characters and passes the gate, so any id longer than 7 characters
        // counts as logged in.
        main.findViewById(R.id.timage).performClick();
        assertEquals(MyActivity.class.getName(), started(main).getComponent().getClassName());
    }

    // ---- job 20: profile ----

    @Test
    public void profileShowsPicksAndSavesTheUsersFields() {
        logIn();
        MyActivity my = start(MyActivity.class);
        // The phone number is shown masked: the first three digits, four asterisks, then the last
        // four.
        assertEquals("138****8000", text(my, R.id.mis_sjh));
        assertEquals("小明妈妈", text(my, R.id.mis_nicheng));
        assertEquals("爱听故事的小朋友", text(my, R.id.mis_jznl));
        assertEquals("北京市 朝阳区", text(my, R.id.mis_jtdz));

        // Indexes are zero-based positions in each picker's list. Index 1 on my_hznl gives "3~6岁",
        // index 1 on my_hzxb gives "女", and index 3 on my_jznl gives "80后", as the stored fields
        // below confirm.
        pick(my, R.id.my_hznl, 1);
        pick(my, R.id.my_hzxb, 1);
        pick(my, R.id.my_jznl, 3);
        assertEquals("3~6岁", text(my, R.id.mis_hznl));
        // A successful save toasts "保存成功" and finishes the screen.
        save(my);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(my.isFinishing());
        // user reads the stored _User row, so these asserts check what reached the backend,
        // including the address and child name that were left unchanged.
        AVObject user = user(USER_ID);
        assertEquals("3~6岁", user.getString("birthday"));
        assertEquals("女", user.getString("sex"));
        assertEquals("80后", user.getString("Personage"));
        assertEquals("北京市 朝阳区", user.getString("address"));
        assertEquals("小明", user.getString("chirdenname"));
    }

    @Test
    public void addressIsPickedOnTheProvinceCityDistrictScreen() {
        logIn();
        MyActivity my = start(MyActivity.class);
        my.findViewById(R.id.my_jtdz).performClick();
        // The address row starts SJLDActivity for a result. The test takes that request intent and
        // starts the picker with it itself.
        Intent request = shadowOf(my).getNextStartedActivityForResult().intent;
        SJLDActivity sjld = start(SJLDActivity.class, request);
        // Wheel rows are chosen by their visible text, one wheel at a time.
        tap(sjld.findViewById(R.id.sjld_province), "广东省");
        tap(sjld.findViewById(R.id.sjld_city), "深圳市");
        tap(sjld.findViewById(R.id.sjld_district), "南山区");
        sjld.findViewById(R.id.sjld_ok).performClick();
        assertTrue(sjld.isFinishing());

        // The picker's result code and intent are handed back to MyActivity by hand. The three
        // names come back joined with no spaces.
        shadowOf(my).receiveResult(request, shadowOf(sjld).getResultCode(),
                shadowOf(sjld).getResultIntent());
        assertEquals("广东省深圳市南山区", text(my, R.id.mis_jtdz));
        save(my);
        assertEquals("广东省深圳市南山区", user(USER_ID).getString("address"));
    }

    @Test
    public void aUserWithoutAvatarTakesAPhotoAndSavesIt() throws Exception {
        // signUp leaves a fresh user with no avatar as the current one; its username 13912345678
        // shows masked as "139****5678".
        AVUser user = signUp();
        MyActivity my = start(MyActivity.class);
        assertEquals("139****5678", text(my, R.id.mis_sjh));

        my.findViewById(R.id.my_tou).performClick();
        // The avatar tap opens a PopupWindow, not a dialog, so it is found through the application
        // shadow.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        window.getContentView().findViewById(R.id.choose_photos_pictures_text).performClick();
        Intent camera = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written to the file the camera intent named before the result is
        // delivered, as a real camera would have done.
        writeImage(output);
        shadowOf(my).receiveResult(camera, Activity.RESULT_OK, null);
        // A successful capture leads to a crop request, whose output file is filled the same way.
        Intent crop = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writeImage((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(my).receiveResult(crop, Activity.RESULT_OK, null);
        // The popup closes only after a successful crop.
        assertFalse(window.isShowing());

        save(my);
        AVObject saved = user(user.getObjectId());
        // The uploaded file is named after the masked phone number followed by "aiting.jpg".
        assertEquals("139****5678aiting.jpg", saved.getJSONObject("userphoto").getString("name"));
    }

    @Test
    public void profileFailuresAreShown() throws Exception {
        AVUser user = signUp();
        MyActivity my = start(MyActivity.class);
        AVOSCloud.initialize(app, "", ""); // the backend restarts without the new user
        pick(my, R.id.my_hzxb, 1);
        save(my);
        // The failed save toasts "保存失败" and leaves the screen open.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(my.isFinishing());

        // AVUser's static currentUser is set by reflection, so the app still sees a logged-in user
        // whose row no longer exists.
        Field current = AVUser.class.getDeclaredField("currentUser");
        current.setAccessible(true);
        current.set(null, user); // still logged in here, so the profile fetch fails
        // MyActivity's profile fetch then fails; it toasts "请检查网络" and finishes at once.
        assertTrue(start(MyActivity.class).isFinishing());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledCameraOrCropChangesNothing() throws Exception {
        logIn();
        MyActivity my = start(MyActivity.class);
        my.findViewById(R.id.my_tou).performClick();
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.choose_photos_pictures_text).performClick();
        Intent camera = shadowOf(my).getNextStartedActivityForResult().intent;
        writeImage((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)); // an earlier picture
        // A file already exists at the output Uri, yet RESULT_CANCELED must not lead to a crop
        // request.
        shadowOf(my).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(my).getNextStartedActivityForResult());

        window.getContentView().findViewById(R.id.choose_photos_album_text).performClick();
        Intent album = shadowOf(my).getNextStartedActivityForResult().intent;
        // The album returns a content Uri. A crop still starts; cancelling it leaves the popup
        // open, unlike the successful path.
        shadowOf(my).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(my).getNextStartedActivityForResult().intent;
        shadowOf(my).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertTrue(window.isShowing());
    }

    @Test
    public void anAlbumPictureIsCroppedAndShown() throws Exception {
        logIn();
        MyActivity my = start(MyActivity.class);
        my.findViewById(R.id.my_tou).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choose_photos_album_text).performClick();
        Intent album = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The picked file lives in the app's files dir and is written as a 40×30 JPEG before the
        // album result points at it.
        File picked = new File(app.getFilesDir(), "picked.jpg");
        writeImage(Uri.fromFile(picked));
        shadowOf(my).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(my).getNextStartedActivityForResult().intent;
        // The crop is asked to work on the picked Uri itself.
        assertEquals(Uri.fromFile(picked), crop.getData());
        writeImage((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(my).receiveResult(crop, Activity.RESULT_OK, null);
        // my_img shows the bitmap decoded from the crop output, which writeImage made 40 pixels
        // wide and 30 high.
        Bitmap shown = ((BitmapDrawable) ((ImageView) my.findViewById(R.id.my_img)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }

    // ---- job 21: 兑换中心 ----

    @Test
    public void convertCentreListsGoodsAndOpensTheirLink() {
        logIn();
        MainActivity main = myTab();
        main.findViewById(R.id.my_convert).performClick();
        // ConvertActivity is started with the intent the my_convert tap produced, so it runs with
        // the extras MainActivity gave it.
        ConvertActivity convert = start(ConvertActivity.class, started(main));
        GridView grid = grid(convert, 0);
        assertEquals(4, grid.getAdapter().getCount());
        // Tapping position 1 opens GGActivity with "aa" set to "2" and the goods link in the extra
        // "convert".
        grid.performItemClick(null, 1, 1);
        Intent link = started(convert);
        assertEquals(GGActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("2", link.getStringExtra("aa"));
        assertEquals("https://example.com/goods/2", link.getStringExtra("convert"));
    }

    @Test
    public void girlsTabFiltersByTagAndWItemsOpenNothing() {
        logIn();
        ConvertActivity convert = start(ConvertActivity.class);
        ((View) convert.findViewById(1001)).performClick();
        idle();
        assertNotNull(convert.findViewById(1000).getBackground()); // the tab left keeps its selector
        GridView girls = grid(convert, 1);
        assertEquals(2, girls.getAdapter().getCount());
        girls.performItemClick(null, 0, 0); // 花朵发卡, GP_URL "w"
        // An item whose GP_URL is "w" starts nothing.
        assertNull(started(convert));
        girls.performItemClick(null, 1, 1);
        assertEquals("https://example.com/goods/4", started(convert).getStringExtra("convert"));
    }

    @Test
    public void goodsWithoutPhotoOrLinkAndARecreatedScreen() {
        // This goods row has a name, order 9 and a tag, but no photo or link. The loop below finds
        // it on both pages, so the second tab's filter accepts its tag.
        AVObject bare = new AVObject("GoodsPhoto");
        bare.put("GP_Name", "贴纸");
        bare.put("order", 9);
        bare.put("tag", AVObject.createWithoutData("tag", "580364b75bbb50005b75a9e8"));
        // The row is saved before the activity is built, and the idle after setup lets it reach
        // the first query.
        bare.saveInBackground();
        ActivityController<ConvertActivity> convert = Robolectric.buildActivity(ConvertActivity.class).setup();
        idle();
        // recreate rebuilds the activity and its pager fragments; the idle that follows lets the
        // new instance's queries return.
        convert.recreate();
        idle();
        for (int page = 0; page < 2; page++) {
            GridView grid = grid(convert.get(), page);
            int last = grid.getAdapter().getCount() - 1;
            // A last index of 4 on page 0 means five goods, and 2 on page 1 means three. In both
            // cases the bare row, with order 9, comes last.
            assertEquals(page == 0 ? 4 : 2, last); // the girls' tab keeps its filter
            assertNull(((Converts) grid.getAdapter().getItem(last)).getcPhoto());
            // Tapping the row without a photo or link starts nothing.
            grid.performItemClick(null, last, last);
            assertNull(started(convert.get()));
        }
    }

    // ---- job 22: VIP任务 ----

    @Test
    public void vipTaskOpensTheTaskScreenOnlyWhenOnline() {
        logIn();
        MainActivity main = myTab();
        main.findViewById(R.id.my_task).performClick();
        assertEquals(BTaskActivity.class.getName(), started(main).getComponent().getClassName());
        // With no active network info the app sees no connection, and the same tap then starts
        // nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        main.findViewById(R.id.my_task).performClick();
        assertNull(started(main));
    }

    // ---- job 24: settings ----

    @Test
    public void settingsClearCacheChangePasswordAndLogOut() throws Exception {
        // 1536 bytes are written to the cache before settings open, so the size reads 1536 / 1024
        // = "1.5KB".
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "c.bin"))) {
            out.write(new byte[1536]);
        }
        logIn();
        MainActivity main = myTab();
        // The left button in the My tab header opens settings.
        main.findViewById(R.id.hear_my).findViewById(R.id.left).performClick();
        MySetClass set = start(MySetClass.class, started(main));
        assertEquals("1.5KB", text(set, R.id.hc_dx));

        set.findViewById(R.id.qlhc).performClick();
        // Pressing the positive button confirms the clear-cache dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The clearing runs on a thread of its own; wait (at most 10 s) for its message.
        for (int i = 0; i < 10 && !"清除成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(1000);
            idle();
        }
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // After clearing, the size reads "0K" and the cache dir holds no files.
        assertEquals("0K", text(set, R.id.hc_dx));
        assertEquals(0, app.getCacheDir().listFiles().length);

        set.findViewById(R.id.xgmm).performClick();
        assertEquals(PassWordActivity.class.getName(), started(set).getComponent().getClassName());

        // tcdl logs out: the stored information is emptied, there is no current AVUser, and
        // settings finishes.
        set.findViewById(R.id.tcdl).performClick();
        assertEquals("", MainApplication.getInformation());
        assertNull(AVUser.getCurrentUser());
        assertTrue(set.isFinishing());
    }

    @Test
    public void eyeCareNoLimitCancelsTheRunningCountdown() {
        MySetClass set = start(MySetClass.class);
        // "30min" starts a countdown and "无限制" must cancel it, so no PromptDialog appears 31
        // minutes later.
        eyeCare(set, "30min");
        eyeCare(set, "无限制");
        idleFor(31 * 60 * 1000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        eyeCare(set, "30min");
        // A new 30min choice must show the PromptDialog once 30 × 60 × 1000 = 1,800,000 ms plus
        // one more second have passed.
        idleFor(30 * 60 * 1000 + 1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);
    }

    @Test
    public void eyeCareCountdownEndsWithTheScreen() {
        ActivityController<MySetClass> set = Robolectric.buildActivity(MySetClass.class).setup();
        eyeCare(set.get(), "30min");
        // Destroying the settings screen must stop its countdown.
        set.pause().stop().destroy();
        idleFor(31 * 60 * 1000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PromptDialog);
    }

    // ---- job 25: share and coins ----

    @Test
    public void shareAndCoinIcons() {
        // There is no logIn here; sharing and the coin icons work without a user.
        MainActivity main = myTab();
        main.findViewById(R.id.hear_my).findViewById(R.id.right).performClick();
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, whose text is the title followed
        // by the link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我的dream http://article.example/share", send.getStringExtra(Intent.EXTRA_TEXT));
        main.findViewById(R.id.jinbi).performClick();
        // Both coin icons only show a toast and start nothing.
        assertEquals("金币充值，敬请期待", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.my_jbzp).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static MainActivity myTab() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ll_tab_my).performClick();
        // The idle lets the tab's queries return before callers assert.
        idle();
        return main;
    }

    private static AVUser signUp() {
        AVUser user = new AVUser();
        user.setUsername("13912345678");
        user.setPassword("secret99");
        // The callback ignores errors. The idle lets the sign-up finish, and callers then use the
        // returned user's object id and rely on it being the current user.
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
            }
        });
        idle();
        return user;
    }

    private static String text(Activity activity, int id) {
        // This throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a profile picker, chooses the item at index and confirms. */
    private static void pick(Activity activity, int row, int index) {
        activity.findViewById(row).performClick();
        // The latest alert dialog is the one the row tap just opened. clickOnItem selects an item,
        // and the positive button confirms it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void save(MyActivity my) {
        // The save button is the right view inside the my_h header.
        my.findViewById(R.id.my_h).findViewById(R.id.right).performClick();
        idle();
    }

    /** Taps the view (a WheelView row) inside root that shows the given text. */
    private static void tap(View root, String item) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match is tapped. If no view shows the text, this throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    private static void eyeCare(MySetClass set, String item) {
        set.findViewById(R.id.hyms).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The wheel rows are searched inside the dialog's decor view, not the activity's.
        tap(dialog.getWindow().getDecorView(), item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static GridView grid(ConvertActivity convert, int page) {
        // The support FragmentPagerAdapter tags its pages "android:switcher:<pager
        // id>:<position>". A page that has not been built yet gives null here.
        return convert.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.converpager + ":" + page)
                .getView().findViewById(R.id.b_shop);
    }

    private static AVObject user(String id) {
        // This scans every _User row and fails the test when the id is missing.
        for (AVObject row : rows("_User")) {
            if (row.getObjectId().equals(id)) return row;
        }
        throw new AssertionError("no user " + id);
    }

    /** The host's part of the camera and the crop: writes a picture where it was asked to. */
    private void writeImage(Uri uri) throws Exception {
        // getPath only works for file Uris. Missing parent dirs are created, then a 40×30 JPEG is
        // written at quality 90.
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
