/*
 * Drives the 练 page of MainActivity's Hear tab against the seeded book, covering its pager,
 * recording with a countdown that starts at 60 s, playback and posting of a take, narration with
 * timed page turns, bundled fallback pages, and the book and shop links. The Mic shadow,
 * registered through @Config, replaces MediaRecorder so each start writes TAKE to the output path
 * and leaves the recorder in Mic.last for assertions. phone() clears that static and collects
 * every MediaPlayer shadow in players. lian() keeps its controller so a test can destroy the
 * activity. sixSeconds and settle do what moving the looper clock alone does not: run the Timer
 * task and finish the pager's scroll.
 */
package com.zalvonex.iting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.zalvonex.iting.Fragment.HearFragment;
import com.zalvonex.iting.UI.mytask.BookActivitys;
import com.zalvonex.iting.UI.mytask.ShopActivity;
import com.zalvonex.iting.erFragment.LianFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimerTask;

/** 练 (job 9): the pages of book 57b8009a79bc44005b98905c, recording, narration and links. */
@Config(shadows = LianTest.Mic.class)
public class LianTest extends JobTest {
    /**
     * Object id of the sample book; BookActivitys must receive it as extra bb.
     */
    private static final String BOOK = "57b8009a79bc44005b98905c";
    /**
     * Bytes that Mic writes for every take; the post's RecordMusic file must hold exactly these.
     */
    private static final byte[] TAKE = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3};

    /**
     * The host's microphone: Robolectric's recorder stands in and the take is written where the
     * recorder was pointed; as on a phone, stop() outside recording throws.
     */
    @Implements(MediaRecorder.class)
    public static class Mic extends ShadowMediaRecorder {
        /**
         * Static, so it outlives one test; phone() resets it, and null then means no recording
         * began in the current test.
         */
        static Mic last;

        @Implementation
        protected void start() {
            // super.start() runs first so the recorder is in the recording state before the file
            // is written. The IOException is wrapped because the overridden method declares no
            // checked exception.
            super.start();
            last = this;
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(TAKE);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void stop() {
            // Stopping from any state but recording throws, so a second stop, or a stop after the
            // recorder has already ended, surfaces as an exception.
            if (getState() != STATE_RECORDING) throw new IllegalStateException("not recording");
            super.stop();
        }
    }

    /**
     * A fresh list for each test instance, filled by the create listener; the last entry is the
     * newest player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Set by lian(), so a test can later pause, stop and destroy the activity.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void phone() {
        // Cleared before every test, so a leftover recorder from an earlier test cannot satisfy
        // assertions.
        Mic.last = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void recordsTheSwipedToPagePlaysItBackAndPostsIt() throws Exception {
        logIn();
        MainActivity main = lian();
        ViewPager pages = main.findViewById(R.id.lian_page);
        // Four pages come from the book's relation; setCurrentItem(1) selects the second.
        assertEquals(4, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        // The first tap starts recording, and 3000 ms take the 60 s countdown to about 57; the
        // delta of 1 absorbs tick timing.
        click(main, R.id.lian_lu);
        idleFor(3000);
        assertEquals(57, Integer.parseInt(text(main, R.id.ly_djs)), 1); // s left, give or take a tick
        // The second tap stops by hand: the countdown hides and the confirm button lu_dui appears.
        click(main, R.id.lian_lu);
        assertEquals(View.GONE, main.findViewById(R.id.ly_djs).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lu_dui).getVisibility());
        // Playback must read the take from the path the recorder wrote, and the play icon switches
        // to s_2 while it plays.
        click(main, R.id.lian_play);
        ShadowMediaPlayer playback = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(Mic.last.getOutputPath()), playback.getDataSource());
        assertEquals(STARTED, playback.getState());
        assertEquals(R.drawable.s_2, icon(main, R.id.lian_play));
        // Confirming posts to ShowDisplay, making a third row after the two seeded ones.
        click(main, R.id.lu_dui);
        List<AVObject> posts = rows("ShowDisplay");
        assertEquals(3, posts.size());
        AVObject post = posts.get(2);
        assertEquals("小明妈妈", post.getString("User_name"));
        assertEquals(avatarUrl(), post.getString("User_photo"));
        // Issue 7: the post carries the page the take was recorded on.
        assertEquals(page(1).getAVFile("image").getUrl(), post.getAVFile("Sphotos").getUrl());
        try (InputStream in = new URL(post.getAVFile("RecordMusic").getUrl()).openStream()) {
            assertArrayEquals(TAKE, in.readAllBytes()); // the recording itself
        }
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        idleFor(61_000); // the manual stop ended the countdown: no crash, no ✓ ✗ again
        assertEquals(View.GONE, main.findViewById(R.id.lu_dui).getVisibility());
    }

    @Test
    public void takeEndedByTheCountdownIsDiscardedAndTheNextTapRecordsAgain() {
        // Nulling the user's avatar before login makes the later confirm meet a profile without
        // userphoto.
        AVObject user = AVObject.createWithoutData("_User", USER_ID);
        user.put("userphoto", null);
        user.saveInBackground();
        logIn();
        MainActivity main = lian();
        // 61 s of looper time pass the 60 s countdown, which ends the take itself and puts the
        // mai1 icon back.
        click(main, R.id.lian_lu);
        idleFor(61_000);
        assertEquals(R.drawable.mai1, icon(main, R.id.lian_lu));
        click(main, R.id.lu_dui); // issue 7: a user without avatar: no crash, no post
        assertEquals(2, rows("ShowDisplay").size());
        // The path is taken before lu_cha so the deletion of the file can be checked.
        File take = new File(Mic.last.getOutputPath());
        click(main, R.id.lu_cha);
        assertFalse(take.exists()); // issue 7: ✗ deletes the take
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.lu_dui).getVisibility());
        // maii0 marks a running recording.
        click(main, R.id.lian_lu); // issue 7: the countdown's end left the recorder ready
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, Mic.last.getState());
        assertEquals(R.drawable.maii0, icon(main, R.id.lian_lu));
        // Narration starts and then the whole activity is destroyed; after 61 s the narration
        // player must be END and the recorder released.
        click(main, R.id.book_play);
        home.pause().stop().destroy(); // issue 20: leaving stops narration, take and countdown
        idleFor(61_000);
        assertEquals(END, players.get(players.size() - 1).getState());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Mic.last.getState());
    }

    @Test
    public void recordingAsksALoggedOutUserToLogIn() {
        // With nobody logged in, the mic tap must start LogoinActivity, show no countdown, and
        // leave Mic.last null as phone() set it.
        MainActivity main = lian();
        click(main, R.id.lian_lu);
        assertEquals(LogoinActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals(View.GONE, main.findViewById(R.id.ly_djs).getVisibility());
        assertNull(Mic.last);
    }

    @Test
    public void bundledPagesAreShownWhenThePageQueryFails() throws Exception {
        // Saving a null BookDecRelation on the book makes the page query fail, so the bundled
        // drawables are shown.
        AVObject book = AVObject.createWithoutData("Books", BOOK);
        book.put("BookDecRelation", null);
        book.saveInBackground();
        logIn();
        MainActivity main = lian();
        ViewGroup pages = main.findViewById(R.id.lian_page);
        HashSet<Object> shown = new HashSet<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Each page's tag is a Glide request; reading its private model field reveals what the
            // page loads, here four bundled drawables.
            Object request = pages.getChildAt(i).getTag(); // Glide's request for the page image
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            shown.add(model.get(request));
        }
        assertEquals(new HashSet<Object>(Arrays.asList(R.drawable.yinghuo1_1,
                R.drawable.yinghuo1_10, R.drawable.yinghuo1_12, R.drawable.yinghuo1_14)), shown);
        // With only bundled pages, 61 s after the tap still show no countdown.
        click(main, R.id.lian_lu); // a bundled page names no take: nothing records or counts down
        idleFor(61_000);
        assertEquals(View.GONE, main.findViewById(R.id.ly_djs).getVisibility());
    }

    @Test
    public void narrationPlaysAndTurnsThePageEverySixSeconds() throws Exception {
        MainActivity main = lian();
        ViewPager pages = main.findViewById(R.id.lian_page);
        // The first tap starts narration from raw bplay and shows the guan1 icon; one run of the
        // page task moves the pager from 0 to 1.
        click(main, R.id.book_play);
        ShadowMediaPlayer narration = players.get(players.size() - 1);
        assertEquals(R.raw.bplay, narration.getSourceResId());
        assertEquals(STARTED, narration.getState());
        assertEquals(R.drawable.guan1, icon(main, R.id.book_play));
        sixSeconds(main);
        assertEquals(1, pages.getCurrentItem());
        // The second tap ends the narration player and restores kai1; with narration off, a task
        // run leaves page 3 in place.
        click(main, R.id.book_play);
        assertEquals(END, narration.getState());
        assertEquals(R.drawable.kai1, icon(main, R.id.book_play));
        pages.setCurrentItem(3);
        sixSeconds(main); // issue 7: without narration the timer leaves the page alone
        assertEquals(3, pages.getCurrentItem());
    }

    @Test
    public void bookleftOpensTheBookAndCreationOpensTheShop() {
        MainActivity main = lian();
        // Leaving for 看 and settling its ting pager, then returning, must rebuild 练 with four
        // pages.
        click(main, R.id.l_kan); // issue 20: 看 and back builds 练 again
        settle(main.findViewById(R.id.ting_pager));
        click(main, R.id.l_lian);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.lian_page)).getAdapter().getCount());
        // bookleft passes the book id, and BookActivitys built from that intent shows the same
        // four pages.
        click(main, R.id.bookleft);
        Intent book = started(main);
        assertEquals(BookActivitys.class.getName(), book.getComponent().getClassName());
        assertEquals(BOOK, book.getStringExtra("bb"));
        ViewPager bookPages = start(BookActivitys.class, book).findViewById(R.id.bookvp);
        assertEquals(4, bookPages.getAdapter().getCount());
        click(main, R.id.chuangzuo);
        Intent shop = started(main);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // The shop's tab strip is the first child of lay, and it must hold the six category names
        // in this order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) start(ShopActivity.class, shop)
                .findViewById(R.id.lay)).getChildAt(0);
        String[] names = {"精选", "习惯", "热门", "故事", "经典", "英语"};
        assertEquals(names.length, tabs.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        // A second tap must still pass six categories, not a list that has grown with each tap.
        click(main, R.id.chuangzuo); // issue 20: a second time, the same categories once
        assertEquals(6, ((List<?>) started(main).getSerializableExtra("fication")).size());
        // The seed property is removed only for this initialize and then restored, so the client
        // faces a backend whose category query fails.
        String seed = System.clearProperty(AVOSCloud.SEED_PROPERTY);
        AVOSCloud.initialize(app, "", ""); // an empty backend: the category query fails
        System.setProperty(AVOSCloud.SEED_PROPERTY, seed);
        click(main, R.id.chuangzuo);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.chuangzuo).isEnabled()); // the user can try again
    }

    /** MainActivity with the 练 page of the Hear tab open. */
    private MainActivity lian() {
        // Building through a kept controller instead of start() lets tests end the activity's
        // lifecycle later.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = home.get();
        main.findViewById(R.id.l_lian).performClick();
        idle();
        return main;
    }

    /**
     * The host's clock for the app's java.util.Timer (real time, which idleFor does not move):
     * runs the scheduled 6 s page task once.
     */
    private static void sixSeconds(MainActivity main) throws Exception {
        // HearFragment is found by its tag and LianFragment among its child fragments. The private
        // task is then run directly, which needs the field to hold a TimerTask at that moment.
        Fragment hear = main.getSupportFragmentManager().findFragmentByTag(HearFragment.TAG);
        for (Fragment page : hear.getChildFragmentManager().getFragments()) {
            if (page instanceof LianFragment) {
                Field task = LianFragment.class.getDeclaredField("task");
                task.setAccessible(true);
                ((TimerTask) task.get(page)).run();
            }
        }
        // The idle runs what the task posted to the main looper, such as the page change.
        idle();
    }

    /** The host's frames, which on a phone run a pager's smooth scroll to its end. */
    static void settle(ViewPager pager) {
        // One second of looper time lets the smooth-scroll frames run before computeScroll
        // finishes the scroller.
        idleFor(1000);
        pager.computeScroll(); // the last step
        pager.computeScroll(); // the end: pages out of reach are let go
        idle();
    }

    private static void click(MainActivity main, int id) {
        // Idling after each click lets handlers and queries that the click queued complete before
        // assertions.
        main.findViewById(id).performClick();
        idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int icon(MainActivity main, int id) {
        // Robolectric records the resource id a drawable was created from, so icons are compared
        // by R.drawable id.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
