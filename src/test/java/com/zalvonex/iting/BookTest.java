/*
 * Exercises the book screens end to end, plus the web, feedback and gold screens. The @Before hook
 * mounts external storage and installs a media-info provider that appends every prepared data
 * source to played, so tests can check exactly what a player was given. Book tests open
 * RecordActivity from bookIntent, then follow the intent its left button starts into
 * BookActivitys. Page timers are driven by running each activity's private task field directly in
 * sixSecondsPass, and the private recorder is read by reflection. Player and recorder shadows are
 * checked after a controller tears the activity down.
 */
package com.zalvonex.iting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.zalvonex.iting.UI.mytask.BookActivitys;
import com.zalvonex.iting.UI.mytask.RecordActivity;
import com.zalvonex.iting.UI.mytask.liuyan.LiuyanActivity;
import com.zalvonex.iting.UI.mytask.task.MyGlodActivity;
import com.zalvonex.iting.huanying.GGActivity;
import com.zalvonex.iting.huanying.WaiLianActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/** Books (RecordActivity, BookActivitys) and the other screens: jobs 30–33. */
public class BookTest extends JobTest {
    private static final String BEAR = "57b8009a79bc44005b98905c",   // bought, 4 pages
            PIGS = "57e0b1c2d3e4f5a6b7c8d901",                      // unbought, yulan 2 of 3 pages
            ABC = "57e0b1c2d3e4f5a6b7c8d903";                       // no pages

    /**
     * JUnit makes a fresh instance for each test, so indexes into this list count only the current
     * test's plays.
     */
    private final List<DataSource> played = new ArrayList<>();

    /** The host's part: a mounted SD card, and players that report what they play. */
    @Before
    public void media() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every source reports a 1000 ms duration and no preparation delay, and is recorded before
        // that answer is returned.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @Test
    public void recordActivityRecordsDiscardsPlaysAndUploadsATake() throws Exception {
        // The upload's post is checked for a user name, so the test logs in before opening the
        // book.
        logIn();
        RecordActivity record = book(BEAR, "小熊的一天", "1", "2");
        assertEquals("小熊的一天", ((TextView) record.findViewById(R.id.title)).getText().toString());
        assertEquals(4, pages(record, R.id.lian_page));
        // The take is named after the last 20 characters of the page file's key.
        String key = page(0).getJSONObject("image").getString("objectId");
        // The take path lies in an AITNG folder on the external storage that media mounted.
        File take = new File(Environment.getExternalStorageDirectory(), "AITNG/" + key.substring(4) + ".mp3");

        // This first take is discarded; a second take below is played and uploaded.
        record(record, take);
        record.findViewById(R.id.lu_cha).performClick();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertFalse(take.exists());
        assertFalse(record.findViewById(R.id.lu_dui).isShown());
        // Advancing a full minute checks that no timer left over from the discarded take brings
        // the confirm button back.
        idleFor(60000);   // the countdown ended with the take
        assertFalse(record.findViewById(R.id.lu_dui).isShown());

        record(record, take);
        // The provider records every source a player prepares, so the last entry must be the take
        // file itself.
        record.findViewById(R.id.lian_play).performClick();
        assertEquals(DataSource.toDataSource(take.getPath()), played.get(played.size() - 1));
        record.findViewById(R.id.lu_dui).performClick();
        idle();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The new post is expected as the third ShowDisplay row.
        AVObject post = rows("ShowDisplay").get(2);
        assertEquals("小明妈妈", post.getString("User_name"));
        // A new post starts with Showzan 0, and its photo URL is the same file URL as page 0's
        // image.
        assertEquals(0, post.getInt("Showzan"));
        assertEquals("dream.mp3", post.getJSONObject("RecordMusic").getString("name"));
        assertEquals(page(0).getAVFile("image").getUrl(), post.getJSONObject("Sphotos").getString("url"));
    }

    @Test
    public void recordActivityNarrationPlaysAndPausesAndLeavingFreesTheMicrophone() throws Exception {
        logIn();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each created player's shadow is kept so the newest one can be checked for END after
        // teardown.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Built through a controller rather than start so the test can drive pause, stop and
        // destroy itself at the end.
        ActivityController<RecordActivity> screen = Robolectric.buildActivity(RecordActivity.class,
                bookIntent(BEAR, "小熊的一天", "1", "2")).setup();
        idle();
        RecordActivity record = screen.get();
        ImageView narration = record.findViewById(R.id.bookplay);
        narration.performClick();
        // One narration tap prepares exactly one source.
        assertEquals(1, played.size());
        assertEquals(R.drawable.guan1, icon(narration));
        ViewPager pager = record.findViewById(R.id.lian_page);
        pager.setCurrentItem(2);                        // the user turns the page while it plays
        // Page 2 plus one tick gives 3: the timer advances from wherever the user left the pager,
        // not from a count of its own.
        sixSecondsPass(record);
        assertEquals(3, pager.getCurrentItem());
        // A second tap pauses, and the icon returns to its other drawable.
        narration.performClick();
        assertEquals(R.drawable.kai1, icon(narration));

        // Narration restarts and recording begins, so both a player and the recorder are live when
        // the activity is torn down.
        narration.performClick();
        record.findViewById(R.id.lian_lu).performClick();
        // mRecorder is private, so reflection reads it to check its shadow's state after destroy.
        Field field = RecordActivity.class.getDeclaredField("mRecorder");
        field.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) field.get(record);
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }

    @Test
    public void bookActivitysShowsAllPagesOfABoughtBookAndAdvancesOnlyWhileNarrating() throws Exception {
        RecordActivity record = book(BEAR, "小熊的一天", "1", "2");
        record.findViewById(R.id.bookleft).performClick();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // BookActivitys is given exactly the intent RecordActivity started from its left button,
        // extras included.
        ActivityController<BookActivitys> screen = Robolectric.buildActivity(BookActivitys.class, started(record)).setup();
        idle();
        BookActivitys book = screen.get();
        ViewPager pager = book.findViewById(R.id.bookvp);
        assertEquals(4, pager.getAdapter().getCount());

        book.findViewById(R.id.play).performClick();
        assertEquals(1, played.size());
        sixSecondsPass(book);
        // One tick from page 0 moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);                        // the user turns the page while it plays
        sixSecondsPass(book);
        assertEquals(3, pager.getCurrentItem());
        book.findViewById(R.id.play).performClick();   // pause
        // While narration is paused the tick leaves the page where the user put it, so advancing
        // happens only during playback.
        pager.setCurrentItem(1);                        // the user turns the page by hand
        sixSecondsPass(book);
        assertEquals(1, pager.getCurrentItem());

        book.findViewById(R.id.play).performClick();
        // Back finishes the screen, and teardown must leave the last player in END.
        book.findViewById(R.id.bookback).performClick();
        assertTrue(book.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }

    @Test
    public void unboughtBookShowsOnlyItsPreviewPages() {
        // With buy "0" the pager holds only the preview pages, 2 here.
        RecordActivity record = book(PIGS, "三只小猪", "0", "2");
        assertEquals(2, pages(record, R.id.lian_page));
        record.findViewById(R.id.bookleft).performClick();
        Intent intent = started(record);
        // The preview count travels on to BookActivitys in the yulan extra, which limits that
        // pager to 2 pages as well.
        assertEquals("2", intent.getStringExtra("yulan"));
        BookActivitys book = start(BookActivitys.class, intent);
        assertEquals(2, pages(book, R.id.bookvp));
    }

    @Test
    public void bookWithoutPagesShowsTheBundledPictures() {
        logIn();
        // A book with no stored pages still fills RecordActivity's pager with 4 pictures, while
        // BookActivitys gets no adapter at all.
        RecordActivity record = book(ABC, "ABC Song", "1", "2");
        assertEquals(4, pages(record, R.id.lian_page));
        record.findViewById(R.id.lian_lu).performClick();   // a bundled picture has no file to name a take after
        // The countdown stays hidden, so tapping record with a bundled picture starts no
        // recording.
        assertFalse(record.findViewById(R.id.ly_djs).isShown());
        record.findViewById(R.id.bookleft).performClick();
        BookActivitys book = start(BookActivitys.class, started(record));
        assertNull(((ViewPager) book.findViewById(R.id.bookvp)).getAdapter());
    }

    @Test
    public void webPagesLoadOnlyHttpLinksAndHandOtherSchemesToTheSystem() {
        // WaiLianActivity takes its address from the URL extra; GGActivity below takes it from
        // lookurl when aa is "3".
        Intent intent = new Intent(app, WaiLianActivity.class).putExtra("URL", "https://example.com/banner/1");
        WaiLianActivity wailian = start(WaiLianActivity.class, intent);
        WebView page = wailian.findViewById(R.id.ggym);
        assertEquals("https://example.com/banner/1", shadowOf(page).getLastLoadedUrl());
        // A true return means the web view does not handle the tel link itself; the activity
        // starts an ACTION_VIEW intent with it instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
        Intent view = started(wailian);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("tel:10086"), view.getData());

        intent = new Intent(app, GGActivity.class).putExtra("aa", "3").putExtra("lookurl", "http://example.com/look/1");
        GGActivity gg = start(GGActivity.class, intent);
        page = gg.findViewById(R.id.ggym);
        assertEquals("http://example.com/look/1", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:a@example.com"));
        assertEquals(Intent.ACTION_VIEW, started(gg).getAction());
        // With activity checking on, startActivity throws when nothing resolves an intent, and the
        // weixin link below must still return true without that exception reaching the test.
        shadowOf(app).checkActivities(true);            // no app handles weixin:
        for (WebView web : new WebView[]{wailian.findViewById(R.id.ggym), page}) {
            // http and https links stay in the same web view: the override returns true and loads
            // the URL itself.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/2"));
            assertEquals("https://example.com/2", shadowOf(web).getLastLoadedUrl());
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/chat"));
        }

        // Neither a file: nor a javascript: start address is loaded, so the last loaded URL stays
        // null.
        intent = new Intent(app, GGActivity.class).putExtra("aa", "3").putExtra("lookurl", "file:///sdcard/x.html");
        page = start(GGActivity.class, intent).findViewById(R.id.ggym);
        assertNull(shadowOf(page).getLastLoadedUrl());
        intent = new Intent(app, WaiLianActivity.class).putExtra("URL", "javascript:alert(1)");
        page = start(WaiLianActivity.class, intent).findViewById(R.id.ggym);
        assertNull(shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void feedbackAndGoldScreensOpenAndBackCloses() {
        // The feedback screen's input field must be visible as soon as the screen opens.
        LiuyanActivity feedback = start(LiuyanActivity.class);
        assertTrue(feedback.findViewById(R.id.yijianshuru).isShown());
        feedback.findViewById(R.id.my_set_back).performClick();
        assertTrue(feedback.isFinishing());

        MyGlodActivity gold = start(MyGlodActivity.class);
        assertEquals("我的金币", ((TextView) gold.findViewById(R.id.title)).getText().toString());
        gold.findViewById(R.id.left).performClick();
        assertTrue(gold.isFinishing());
    }

    private RecordActivity book(String id, String name, String buy, String yulan) {
        return start(RecordActivity.class, bookIntent(id, name, buy, yulan));
    }

    /** RecordActivity's intent as ShopFragment's tap on a book makes it. */
    private Intent bookIntent(String id, String name, String buy, String yulan) {
        // Every value is passed as a string, including the buy flag and the preview count.
        return new Intent(app, RecordActivity.class).putExtra("bookId", id)
                .putExtra("bookName", name).putExtra("bookYl", yulan).putExtra("bookBuy", buy);
    }

    /** Records a take of the first page: tap, speak (the take is written where the recorder was pointed), tap. */
    private static void record(RecordActivity record, File take) throws Exception {
        record.findViewById(R.id.lian_lu).performClick();
        // After two seconds the countdown must be showing a number under 60.
        idleFor(2000);
        TextView countdown = record.findViewById(R.id.ly_djs);
        assertTrue(countdown.isShown());
        assertTrue(Integer.parseInt(countdown.getText().toString()) < 60);
        // Three bytes are written at the take's path so the file exists when playback and upload
        // read it.
        Files.write(take.toPath(), new byte[]{1, 2, 3});
        // The second tap stops recording and shows the confirm and discard buttons.
        record.findViewById(R.id.lian_lu).performClick();
        assertTrue(record.findViewById(R.id.lu_dui).isShown());
        assertTrue(record.findViewById(R.id.lu_cha).isShown());
    }

    private static int pages(Activity activity, int pager) {
        // Requires an adapter on the pager, which is why the no-pages case reads getAdapter
        // directly.
        return ((ViewPager) activity.findViewById(pager)).getAdapter().getCount();
    }

    private static int icon(ImageView view) {
        // The drawable's originating resource id, compared against R.drawable ids to tell the play
        // and pause icons apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The host's clock: runs the page timer's task as java.util.Timer does 6 s after the tap. */
    private static void sixSecondsPass(Activity activity) throws Exception {
        // The task currently held in the field is run on the test thread, then idle flushes
        // whatever it posted to the main looper.
        Field task = activity.getClass().getDeclaredField("task");
        task.setAccessible(true);
        ((TimerTask) task.get(activity)).run();
        idle();
    }
}
