/*
 * Exercises the Learn tab's show and photo grids, the Elegant tab's banners and book-shop button,
 * and the task screen. A tall screen config makes every grid cell a laid-out child. Tests add rows
 * with saveInBackground, then call pull, which sends a real drag gesture to make a grid reload.
 * reattach detaches and re-attaches a fragment so its view is rebuilt from what the fragment kept.
 * playedSources records the audio sources through ShadowMediaPlayer's info provider, and
 * emptyBackend reinitializes AVOSCloud from an empty seed file so every query fails.
 */
package com.zalvonex.iting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalvonex.iting.Fragment.ElegantFragment;
import com.zalvonex.iting.Fragment.LearnFragment;
import com.zalvonex.iting.UI.mytask.ShopActivity;
import com.zalvonex.iting.UI.mytask.task.BTaskActivity;
import com.zalvonex.iting.entity.Photo;
import com.zalvonex.iting.entity.Shopclassification;
import com.zalvonex.iting.erFragment.MphotoFragment;
import com.zalvonex.iting.erFragment.PhotoFragment;
import com.zalvonex.iting.huanying.WaiLianActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** 梦想show (Learn tab) and VIP任务 (Elegant tab): jobs 12–17. A tall screen shows every cell. */
@Config(qualifiers = "h1600dp")
public class ShowTest extends JobTest {

    @Test
    public void learnGridsShowPostsNewestFirstAndPlayTheRecording() {
        // playedSources is set before the tab loads so every player the app creates reports to the
        // list.
        List<DataSource> played = playedSources();
        MainActivity main = tab(R.id.ll_tab_learn);
        // Both the Learn tab's grow_grid and the MphotoFragment page must show the same two posts
        // in the same order, with the same like counts.
        GridView learnGrid = ((PullToRefreshGridView) main.findViewById(R.id.grow_grid)).getRefreshableView();
        PullToRefreshGridView mphoto = page(main, MphotoFragment.class);
        for (GridView grid : new GridView[]{learnGrid, mphoto.getRefreshableView()}) {
            assertEquals("乐乐爸爸", text(grid.getChildAt(0), R.id.item_name));
            assertEquals("7", text(grid.getChildAt(0), R.id.item_zan));
            assertEquals("小明妈妈", text(grid.getChildAt(1), R.id.item_name));
            assertEquals("3", text(grid.getChildAt(1), R.id.item_zan));
        }

        ImageView play = mphoto.getRefreshableView().getChildAt(0).findViewById(R.id.item_bf);
        play.performClick();
        // The first tap starts playback: the icon becomes s_2, and exactly one source, that post's
        // RecordMusic url, reaches a player.
        assertEquals(R.drawable.s_2, icon(play));
        assertEquals(1, played.size());
        assertEquals(DataSource.toDataSource(recordingOf("乐乐爸爸")), played.get(0));
        // Cells are rebound here, and a tap on the rebound cell must stop playback: the icon goes
        // back to s_1 and no source is added. The playing state therefore outlives rebinding.
        mphoto.getRefreshableView().requestLayout();   // the grid binds its cells again
        idle();
        play = mphoto.getRefreshableView().getChildAt(0).findViewById(R.id.item_bf);
        play.performClick();
        assertEquals(R.drawable.s_1, icon(play));
        assertEquals(1, played.size());

        // The new post has no RecordMusic.
        AVObject post = new AVObject("ShowDisplay");
        post.put("User_name", "新来的");
        post.put("Showzan", 1);
        post.saveInBackground();
        idle();
        for (PullToRefreshGridView grid : new PullToRefreshGridView[]{mphoto, main.findViewById(R.id.grow_grid)}) {
            pull(grid);
            // After the pull the new post is listed first among three cells, and its play button
            // adds no source.
            assertEquals(3, grid.getRefreshableView().getChildCount());
            assertEquals("新来的", text(grid.getRefreshableView().getChildAt(0), R.id.item_name));
            grid.getRefreshableView().getChildAt(0).findViewById(R.id.item_bf).performClick();
            assertEquals(1, played.size());   // the new post has no recording
        }
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (PullToRefreshGridView grid : new PullToRefreshGridView[]{mphoto, main.findViewById(R.id.grow_grid)}) {
            // Offline, each pull leaves its grid with no cells.
            pull(grid);   // offline: the grid empties with its list
            assertEquals(0, grid.getRefreshableView().getChildCount());
        }
    }

    @Test
    public void failedShowQueryGivesPlaceholderCellsWhosePlayDoesNothing() throws Exception {
        List<DataSource> played = playedSources();
        emptyBackend();
        MainActivity main = tab(R.id.ll_tab_learn);
        GridView grid = page(main, MphotoFragment.class).getRefreshableView();
        // When the query fails the grid still shows 6 placeholder cells, and their play buttons
        // start no player.
        assertEquals(6, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.item_bf).performClick();
        assertTrue(played.isEmpty());
    }

    @Test
    public void photoPageShowsPhotosNewestFirstAndPullReloads() {
        MainActivity main = tab(R.id.ll_tab_learn);
        // The photo button switches the Learn pager to PhotoFragment.
        main.findViewById(R.id.photo).performClick();
        idle();
        PullToRefreshGridView photos = page(main, PhotoFragment.class);
        GridView grid = photos.getRefreshableView();
        assertEquals("乐乐爸爸", text(grid.getChildAt(0), R.id.item_name));
        assertEquals("2", text(grid.getChildAt(0), R.id.item_zan));
        assertEquals("小明妈妈", text(grid.getChildAt(1), R.id.item_name));
        assertEquals("5", text(grid.getChildAt(1), R.id.item_zan));

        AVObject photo = new AVObject("Dreamshow1");
        photo.put("Users", "新来的");
        photo.put("Praise", 1);
        photo.saveInBackground();
        idle();
        pull(photos);
        assertEquals(3, grid.getChildCount());
        assertEquals("新来的", text(grid.getChildAt(0), R.id.item_name));
        // The new photo has no Tuphoto, so its item returns null.
        assertNull(((Photo) grid.getAdapter().getItem(0)).getTuphoto());

        // After the Learn fragment's view is rebuilt, each page keeps the rows it last loaded. The
        // show grids still hold 2 posts because the new row went to Dreamshow1, and the photo page
        // holds 3.
        reattach(main, main.getSupportFragmentManager().findFragmentByTag(LearnFragment.TAG));
        assertEquals(2, page(main, MphotoFragment.class).getRefreshableView().getCount());
        assertEquals(2, ((PullToRefreshGridView) main.findViewById(R.id.grow_grid)).getRefreshableView().getCount());
        assertEquals(3, page(main, PhotoFragment.class).getRefreshableView().getCount());
    }

    @Test
    public void tabButtonsSwitchThePages() {
        MainActivity main = tab(R.id.ll_tab_learn);
        ViewPager pager = main.findViewById(R.id.learn_vp);
        main.findViewById(R.id.photo).performClick();
        idle();
        // Page 1 shows the v_photo indicator and hides v_mphoto; m_photo switches both back.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.v_photo).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.v_mphoto).getVisibility());
        main.findViewById(R.id.m_photo).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.v_mphoto).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.v_photo).getVisibility());
    }

    @Test
    public void bannerGridListsBannersByOrderOpensTheirLinksAndPullReloads() {
        MainActivity main = tab(R.id.ll_tab_elegant);
        PullToRefreshGridView banners = main.findViewById(R.id.messsage);
        GridView grid = banners.getRefreshableView();
        // Three banners are listed; tapping the i-th opens WaiLianActivity with the URL ending in
        // i + 1.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent intent = started(main);
            assertEquals(WaiLianActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("https://example.com/banner/" + (i + 1), intent.getStringExtra("URL"));
        }

        AVObject banner = new AVObject("Banner");
        banner.put("Banner_URL", "https://example.com/banner/0");
        banner.put("BannerPhoto", rows("Banner").get(0).getAVFile("BannerPhoto"));
        banner.put("order", 0);
        banner.saveInBackground();
        // One row with order 9 has no photo, and one with order 8 has no URL and an empty photo
        // object.
        AVObject noPhoto = new AVObject("Banner"), noUrl = new AVObject("Banner");
        noPhoto.put("order", 9);
        noPhoto.saveInBackground();
        noUrl.put("BannerPhoto", new JSONObject());
        noUrl.put("order", 8);
        noUrl.saveInBackground();
        idle();
        pull(banners);
        // Three earlier banners plus the order-0 one make 4 cells, so neither incomplete row is
        // listed. The order-0 banner comes first.
        assertEquals(4, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("https://example.com/banner/0", started(main).getStringExtra("URL"));

        ElegantFragment elegant = (ElegantFragment) main.getSupportFragmentManager().findFragmentByTag(ElegantFragment.TAG);
        elegant.onPullDownToRefresh(banners);   // the grid drops the rows while the reload runs
        // Calling onPullDownToRefresh directly empties the grid at once, before the idle lets the
        // reload return; reattach then shows all 4 again.
        assertEquals(0, grid.getCount());
        idle();
        reattach(main, elegant);
        assertEquals(4, ((PullToRefreshGridView) main.findViewById(R.id.messsage)).getRefreshableView().getCount());
    }

    @Test
    public void failedQueriesGiveBundledBannersAndAnEmptyBookShop() throws Exception {
        emptyBackend();
        MainActivity main = tab(R.id.ll_tab_elegant);
        ViewPager pager = main.findViewById(R.id.liaopager);
        // With failed queries the pager shows 4 bundled slides as ImageViews. A slide tap starts
        // nothing, and a pull keeps the 4 slides.
        assertEquals(4, pager.getAdapter().getCount());
        View slide = pager.getChildAt(0);
        assertTrue(slide instanceof ImageView);
        slide.performClick();
        assertNull(started(main));
        pull(main.findViewById(R.id.messsage));
        assertEquals(4, pager.getAdapter().getCount());

        main.findViewById(R.id.shuji).performClick();
        idle();
        Intent shop = started(main);
        // With no categories the shop intent carries "posi" as "0", and the shop shows the title
        // "爱特书城".
        assertEquals("0", shop.getStringExtra("posi"));
        ShopActivity activity = start(ShopActivity.class, shop);
        assertEquals("爱特书城", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void elegantButtonsOpenTasksBooksAndShare() {
        MainActivity main = tab(R.id.ll_tab_elegant);
        main.findViewById(R.id.huodong).performClick();
        assertEquals(BTaskActivity.class.getName(), started(main).getComponent().getClassName());

        main.findViewById(R.id.shuji).performClick();
        idle();
        Intent shop = started(main);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // Normally "posi" is "6" and "fication" holds the six categories in order. A second tap
        // must still give 6, with no duplicates.
        assertEquals("6", shop.getStringExtra("posi"));
        @SuppressWarnings("unchecked")
        List<Shopclassification> tabs = (List<Shopclassification>) shop.getSerializableExtra("fication");
        assertEquals("精选", tabs.get(0).getFication());
        assertEquals("英语", tabs.get(5).getFication());
        main.findViewById(R.id.shuji).performClick();
        idle();
        assertEquals(6, ((List<?>) started(main).getSerializableExtra("fication")).size());

        main.findViewById(R.id.hear_en).findViewById(R.id.right).performClick();
        Intent share = started(main);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser's inner send intent carries the title followed by the link.
        assertEquals("VIP任务 http://share.example/article",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void leavingBeforeTheQueriesReturnStartsNothing() {
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = run.get();
        idle();
        main.findViewById(R.id.ll_tab_elegant).performClick();
        // Committing the pending transactions adds the Elegant fragment so its banner query goes
        // out. The shuji tap then sends the category query, and destroy comes before either answer
        // arrives.
        main.getSupportFragmentManager().executePendingTransactions();   // the banner query is sent
        main.findViewById(R.id.shuji).performClick();
        run.pause().stop().destroy();
        idle();
        assertNull(started(main));
    }

    @Test
    public void taskRowsToastTheirNamesAndShareToMoments() {
        // BTaskActivity is started directly, without going through MainActivity.
        BTaskActivity tasks = start(BTaskActivity.class);
        tasks.findViewById(R.id.b_qyt).performClick();
        assertEquals("点击了亲友团", ShadowToast.getTextOfLatestToast());
        tasks.findViewById(R.id.b_jianyi).performClick();
        assertEquals("建议", ShadowToast.getTextOfLatestToast());
        tasks.findViewById(R.id.b_fxpyq).performClick();
        Intent share = started(tasks);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("dream任务 http://articles.example/s?id=task",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Media that plays, as in JobTest, and the sources the app's players were given. */
    private static List<DataSource> playedSources() {
        List<DataSource> played = new ArrayList<>();
        // Every data source handed to a player is recorded. Each source gets a MediaInfo with a
        // duration of 1000 ms and no preparation delay, so playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        return played;
    }

    private static MainActivity tab(int tab) {
        MainActivity main = start(MainActivity.class);
        main.findViewById(tab).performClick();
        idle();
        return main;
    }

    private static PullToRefreshGridView page(MainActivity main, Class<? extends Fragment> type) {
        // Searches the LearnFragment's child fragments for an instance of type and returns its
        // view as a grid. If the page was never created, the test fails.
        Fragment learn = main.getSupportFragmentManager().findFragmentByTag(LearnFragment.TAG);
        for (Fragment page : learn.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return (PullToRefreshGridView) page.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    /** Takes a fragment's view down and builds it again, as when a user comes back to it. */
    private static void reattach(MainActivity main, Fragment fragment) {
        // commitNow makes the detach and attach run at once, and the idle lets any queries the new
        // view sends return.
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        idle();
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    private static int icon(ImageView view) {
        // Returns the resource id the shown drawable was created from, so the play icons can be
        // compared.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String recordingOf(String user) {
        // Returns the RecordMusic url of the first ShowDisplay post by that user.
        for (AVObject post : rows("ShowDisplay")) {
            if (user.equals(post.getString("User_name"))) {
                return post.getJSONObject("RecordMusic").optString("url");
            }
        }
        throw new AssertionError(user);
    }

    /** A user's pull down on the grid: press near the top, drag down, release. */
    private static void pull(View view) {
        // All events share the down time t, and x stays at 50 while y goes 10, 60, 100, 400 and
        // the finger lifts at 400, a drag of 390 px. idleFor then gives the refresh and its query
        // a second to finish.
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (int[] move : moves) {
            MotionEvent event = MotionEvent.obtain(t, t, move[0], 50, move[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idleFor(1000);
    }

    /** Restarts the backend stand-in with no rows, so every query fails (error 101). */
    private void emptyBackend() throws Exception {
        // A temp file holding "{}" becomes the seed only while initialize runs. Afterwards the
        // earlier property value is restored, or cleared if it was unset, so later tests start
        // from the usual rows.
        File seed = File.createTempFile("empty", ".json");
        seed.deleteOnExit();
        Files.write(seed.toPath(), "{}".getBytes());
        String sample = System.getProperty(AVOSCloud.SEED_PROPERTY);
        System.setProperty(AVOSCloud.SEED_PROPERTY, seed.getPath());
        try {
            AVOSCloud.initialize(app, "", "");
        } finally {
            if (sample == null) System.clearProperty(AVOSCloud.SEED_PROPERTY);
            else System.setProperty(AVOSCloud.SEED_PROPERTY, sample);
        }
    }
}
