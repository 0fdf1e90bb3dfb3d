/*
 * Drives MainActivity's Hear tab under Robolectric against the seeded backend rows, covering the
 * look grid, clip playback in the ting grid, the eye-care countdown and its prompt, and photo
 * posts from gallery or camera. Each test starts the activity, clicks views and idles the main
 * looper so queued work has run before it asserts. eyeCare, pickFromGallery and assertPosted carry
 * the multi-step flows that several tests share. Posts are counted through rows("Dreamshow1")
 * against the two seeded rows, so a new post is the third and a count of 2 means nothing was
 * posted. ShadowMediaPlayer create listeners collect every player the app builds, and the last
 * entry is the newest.
 */
package com.zalvonex.iting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalvonex.iting.entity.Looks;
import com.zalvonex.iting.huanying.GGActivity;
import com.zalvonex.iting.utils.dialogs.PromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** 成长空间 (the Hear tab): jobs 7 看, 8 听, 10 eye care and 11 photo upload. */
public class HearTest extends JobTest {
    /**
     * The message the upload PromptDialog must show; pickFromGallery and the camera test compare
     * the prompt's message view with it before they confirm.
     */
    private static final String UPLOAD = "您确定上传图片么？？";

    @Test
    public void lookGridOpensTheTappedPicturesLink() {
        // Clicking l_kan switches to the look page, and the idle lets its backend query fill the
        // grid before the count is checked.
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.l_kan).performClick();
        idle();
        GridView grid = main.findViewById(R.id.looklist);
        // Each LookViewPhoto row's order field is 1-based, so the row with order 1 must sit at
        // grid position 0.
        assertEquals(3, grid.getCount());
        for (AVObject look : rows("LookViewPhoto")) {
            String photo = ((Looks) grid.getItemAtPosition(look.getInt("order") - 1)).getLookphoto();
            assertEquals(look.getAVFile("LookPhoto").getUrl(), photo);
        }
        // Tapping position 1 must start GGActivity, and starting that very intent shows which link
        // its WebView loads.
        shadowOf(grid).performItemClick(1);
        Intent intent = started(main);
        assertEquals(GGActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("aa"));
        GGActivity page = start(GGActivity.class, intent);
        assertEquals("https://example.com/look/2",
                shadowOf((WebView) page.findViewById(R.id.ggym)).getLastLoadedUrl());
    }

    @Test
    public void tingPlaysPausesResumesAndSwitchesClips() {
        // The create listener records the shadow of every MediaPlayer the app makes, so the last
        // entry belongs to the most recent tap.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        GridView grid = start(MainActivity.class).findViewById(R.id.ting_grid);
        assertEquals(14, grid.getCount());
        // Repeated taps on one item toggle it: the first creates and starts the abcd player, the
        // second pauses it and the third resumes the same player.
        shadowOf(grid).performItemClick(0);
        ShadowMediaPlayer first = players.get(players.size() - 1);
        assertEquals(R.raw.abcd, first.getSourceResId());
        assertEquals(STARTED, first.getState());
        shadowOf(grid).performItemClick(0);
        assertEquals(PAUSED, first.getState());
        shadowOf(grid).performItemClick(0);
        assertEquals(STARTED, first.getState());
        // The fourth tap pauses clip 0 again; tapping item 1 then must end the first player and
        // create a new one for raw aa.
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).performItemClick(1);
        ShadowMediaPlayer second = players.get(players.size() - 1);
        assertEquals(END, first.getState());
        assertEquals(R.raw.aa, second.getSourceResId());
        assertEquals(STARTED, second.getState());
        // Issue 7: the switched-to clip pauses although the previous one was left paused.
        shadowOf(grid).performItemClick(1);
        assertEquals(PAUSED, second.getState());
    }

    @Test
    public void eyeCarePromptsWhenTheTimeIsUpAndClosesTheApp() {
        // Choosing the other wheel item after 30min must cancel the first countdown, so 30 minutes
        // of looper time then raise no PromptDialog.
        MainActivity main = start(MainActivity.class);
        eyeCare(main, "30min");
        eyeCare(main, "无限制"); // issue 7: cancels the running countdown
        idleFor(30 * 60_000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        // A fresh 30min choice, idled for 30 × 60 000 = 1 800 000 ms, must raise the prompt, and
        // confirming it finishes MainActivity.
        eyeCare(main, "30min");
        idleFor(30 * 60_000);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("该休息啦，护眼模式时间到啦？", text(prompt, R.id.prompt_message_text));
        prompt.findViewById(R.id.prompt_confirm_text).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void galleryPhotoIsPostedAfterLogin() throws Exception {
        MainActivity main = hear();
        View camera = main.findViewById(R.id.hear_he).findViewById(R.id.right);
        camera.performClick();
        // Before login, the camera icon sends the user to LogoinActivity instead of opening the
        // picker.
        assertEquals(LogoinActivity.class.getName(), started(main).getComponent().getClassName());
        logIn();
        // After logIn the same icon opens the picker dialog that pickFromGallery answers.
        camera.performClick();
        pickFromGallery(main); // issue 7: a content:// Uri from the gallery uploads
        assertPosted();
        // Once invalid image data is no longer decoded, the three arbitrary bytes give no bitmap,
        // and the count staying at 3 shows that the second pick added no post.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone
        camera.performClick(); // issue 17: a picture that cannot be decoded posts nothing
        pickFromGallery(main, Uri.parse("content://media/external/images/media/8"), new byte[]{1, 2, 3});
        assertEquals(3, rows("Dreamshow1").size());
    }

    @Test
    public void closingTheAppStopsTheEyeCareTimerAndTheNetworkToasts() {
        // Built through a controller kept here so the test can later drive pause, stop and
        // destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        eyeCare(controller.get(), "30min");
        // After destroy, no service connection may stay bound.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty()); // issue 20
        // Dropping the network and broadcasting CONNECTIVITY_ACTION, then idling past the
        // countdown, must still raise no PromptDialog from the destroyed activity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(30 * 60_000); // issues 17, 20: neither reaches the closed fragments
        assertFalse(ShadowDialog.getLatestDialog() instanceof PromptDialog);
    }

    @Test
    public void learnGridPlaysAnotherRecordingWithoutWaitingForIt() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Each player reports a 60 s duration and a 500 ms preparation delay, replacing JobTest's
        // default, so preparation finishes only once the looper has idled 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 500));
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ll_tab_learn).performClick();
        idle();
        // The pull-to-refresh wrapper holds the real GridView, whose children are the item views.
        GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.grow_grid)).getRefreshableView();
        // A tap that blocked on the Robolectric clock would advance uptime, so an unchanged value
        // shows the click returned without waiting for preparation.
        long before = SystemClock.uptimeMillis();
        grid.getChildAt(0).findViewById(R.id.item_bf).performClick();
        assertEquals(before, SystemClock.uptimeMillis()); // issue 17: the tap does not wait
        idleFor(500);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(STARTED, player.getState());
        // The player checked below is the one captured after the first tap, and it must still be
        // STARTED after these two taps and another 500 ms.
        grid.getChildAt(0).findViewById(R.id.item_bf).performClick();
        grid.getChildAt(1).findViewById(R.id.item_bf).performClick(); // issue 17: another one while none plays
        idleFor(500);
        assertEquals(STARTED, player.getState());
    }

    @Test
    public void cameraPhotoIsPostedThroughItsOwnPrompt() throws Exception {
        MainActivity main = hear();
        eyeCare(main, "30min");
        idleFor(30 * 60_000);
        // Cancelling rather than confirming the eye-care prompt keeps the activity alive, so the
        // final isFinishing check shows the upload prompt's confirm did not run the eye-care
        // action.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_cancel_text).performClick();
        logIn();
        main.findViewById(R.id.hear_he).findViewById(R.id.right).performClick();
        // In the picker, the cancel button chooses the camera, so the next request for a result is
        // an image capture.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_cancel_text).performClick(); // 拍照
        // Taken before the result arrives; the checks below require this same dialog object to
        // carry the upload message afterwards.
        Dialog prompt = ShadowDialog.getLatestDialog();
        IntentForResult shot = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The app names its file through EXTRA_OUTPUT, and writing a 600×400 PNG there imitates
        // the camera. The result data is null because the picture is read from that file.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(photo());
        }
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Issue 7: the upload prompt keeps its own message and action after the eye-care one.
        assertEquals(UPLOAD, text(prompt, R.id.prompt_message_text));
        prompt.findViewById(R.id.prompt_confirm_text).performClick();
        idle();
        assertPosted();
        assertFalse(main.isFinishing());
    }

    @Test
    public void photoOfAUserWithoutAvatarIsNotPosted() {
        // Clearing userphoto on the seeded user through a background save changes what later
        // profile queries return.
        AVObject user = AVObject.createWithoutData("_User", USER_ID);
        user.put("userphoto", null);
        user.saveInBackground();
        logIn();
        MainActivity main = hear();
        main.findViewById(R.id.hear_he).findViewById(R.id.right).performClick();
        pickFromGallery(main); // issue 7: the profile fetch copes without avatar
        // Only the two seeded rows remain, so no post was made.
        assertEquals(2, rows("Dreamshow1").size());
    }

    @Test
    public void learnTabsIconPostsAGalleryPhotoThroughItsOwnCode() throws Exception {
        logIn();
        // On the learn tab the header is hear_le, whose right icon has its own picker flow;
        // logging in first skips the login redirect.
        MainActivity main = hear();
        main.findViewById(R.id.ll_tab_learn).performClick();
        idle();
        main.findViewById(R.id.hear_le).findViewById(R.id.right).performClick();
        pickFromGallery(main);
        assertPosted();
        // Undecodable bytes must post nothing here either, so the count stays at 3.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // issue 17: as on the Hear tab
        main.findViewById(R.id.hear_le).findViewById(R.id.right).performClick();
        pickFromGallery(main, Uri.parse("content://media/external/images/media/8"), new byte[]{1, 2, 3});
        assertEquals(3, rows("Dreamshow1").size());
    }

    /** Starts the app with the SD card mounted, as on a phone. */
    private static MainActivity hear() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return start(MainActivity.class);
    }

    /** Picks an item of the eye-care wheel (Hear's left icon) and closes the wheel with 好的. */
    private static void eyeCare(MainActivity main, String item) {
        // The left icon of the Hear header opens the wheel dialog.
        main.findViewById(R.id.hear_he).findViewById(R.id.left).performClick();
        AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
        // The wheel view's first child holds one TextView per item. Only the item whose text
        // equals item is clicked, and an item that is not there clicks nothing.
        ViewGroup rows = (ViewGroup) ((ViewGroup) wheel.findViewById(R.id.wheel_view_wv)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(item)) {
                rows.getChildAt(i).performClick();
            }
        }
        // The positive button confirms the choice, and the idle runs whatever it schedules.
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** 相册 in the open picker; the host's gallery answers with a content:// Uri of a photo. */
    private void pickFromGallery(MainActivity main) {
        // Default pick: a media Uri with a decodable 600×400 PNG behind it.
        pickFromGallery(main, Uri.parse("content://media/external/images/media/7"), photo());
    }

    private void pickFromGallery(MainActivity main, Uri photo, byte[] bytes) {
        // Confirm in the picker dialog means gallery, which must send an ACTION_GET_CONTENT
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_confirm_text).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The stream is registered before the result is delivered, so the app's ContentResolver
        // can open the Uri when it handles that result.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo,
                () -> new ByteArrayInputStream(bytes));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
        // The upload prompt must appear even for undecodable bytes; confirming it is the step that
        // posts.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("no upload prompt", prompt instanceof PromptDialog);
        assertEquals(UPLOAD, text(prompt, R.id.prompt_message_text));
        prompt.findViewById(R.id.prompt_confirm_text).performClick();
        idle();
    }

    /** A new Dreamshow1 post: the photo (its size kept under the watermark), user, avatar, 1. */
    private static void assertPosted() throws Exception {
        // Posts follow the two seeded rows, so index 2 is the new one.
        List<AVObject> posts = rows("Dreamshow1");
        assertEquals(3, posts.size());
        AVObject post = posts.get(2);
        // The name and avatar come from the logged-in user's profile, and Praise starts at 1.
        assertEquals("小明妈妈", post.getString("Users"));
        assertEquals(avatarUrl(), post.getString("Headportrait"));
        assertEquals(1, post.getInt("Praise"));
        // Downloading the stored file and decoding it shows that the upload kept the 600×400 size
        // of photo().
        try (InputStream in = new URL(post.getAVFile("Photo").getUrl()).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(600, uploaded.getWidth());
            assertEquals(400, uploaded.getHeight());
        }
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    private static byte[] photo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB_8888 bitmap encoded as PNG; PNG is lossless, so the quality of 100 has no
        // effect.
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String text(Dialog dialog, int id) {
        // The cast requires the id to name a TextView in the dialog; an id that is not found gives
        // a NullPointerException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
