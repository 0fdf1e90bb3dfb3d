/*
 * Opens ShopActivity the way MainActivity does, by tapping shuji on the My tab and reusing the
 * intent it started. It then checks the category tabs, which are RadioButtons with ids 1000 plus
 * their index, and each pager page's grid of books. It also checks the intent a book tap starts
 * and the toast shown when a tap starts nothing. Pages are found through their pager fragment
 * tags, so a page must already be built before grid can read it.
 */
package com.zalvonex.iting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.RadioButton;

import com.avos.avoscloud.AVObject;
import com.zalvonex.iting.UI.mytask.RecordActivity;
import com.zalvonex.iting.UI.mytask.ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 书籍 on the My tab → ShopActivity: a tab per BooksShop category, a grid of Books each (job 23). */
public class ShopTest extends JobTest {

    @Test
    public void shopShowsTheCategoriesAndOpensTheFirstBooks() {
        // This Books row has its bookphoto set to null and must still be listed, which makes the
        // first tab's count 6.
        AVObject noPhoto = AVObject.createWithoutData("Books", "57e0b1c2d3e4f5a6b7c8d904");
        noPhoto.put("bookphoto", null); // issue 20: a book without picture is listed too
        noPhoto.saveInBackground();
        logIn();
        ShopActivity shop = shop();
        String[] tabs = {"精选", "习惯", "热门", "故事", "经典", "英语"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], ((RadioButton) shop.findViewById(1000 + i)).getText().toString());
        }
        GridView all = grid(shop, 0);
        assertEquals(6, all.getAdapter().getCount());

        all.performItemClick(null, 0, 0);
        Intent book = started(shop);
        assertEquals(RecordActivity.class.getName(), book.getComponent().getClassName());
        // A book tap starts RecordActivity with the book's id and name and the string extras
        // bookYl and bookBuy.
        assertEquals("57b8009a79bc44005b98905c", book.getStringExtra("bookId"));
        assertEquals("小熊的一天", book.getStringExtra("bookName"));
        assertEquals("2", book.getStringExtra("bookYl"));
        assertEquals("1", book.getStringExtra("bookBuy"));

        all.performItemClick(null, 4, 4);
        // Item 4 starts nothing and only toasts "敬请期待".
        assertNull(started(shop));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachTabShowsOnlyItsOwnBooksAndAloneLooksSelected() {
        logIn();
        ShopActivity shop = shop();
        shop.findViewById(1001).performClick();
        idle();
        GridView habit = grid(shop, 1);
        // The second tab lists only its own two books.
        assertEquals(2, habit.getAdapter().getCount());
        habit.performItemClick(null, 0, 0);
        assertEquals("小熊的一天", started(shop).getStringExtra("bookName"));
        habit.performItemClick(null, 1, 1);
        assertEquals("刷牙歌", started(shop).getStringExtra("bookName"));
        // Issue 19: a tab several pages on; the one left is reset.
        shop.findViewById(1004).performClick();
        idle();
        // The tab that was left has its text set back to black.
        assertEquals(Color.BLACK, ((RadioButton) shop.findViewById(1001)).getCurrentTextColor());
        shop.findViewById(1003).performClick();
        idle();
        assertNotNull(shop.findViewById(1003).getBackground()); // a neighbour keeps its selector
        // The pager is settled before jumping back to page 0.
        LianTest.settle(shop.findViewById(R.id.shoppager));
        shop.findViewById(1000).performClick(); // page 0 is built again, without duplicates
        idle();
        // Page 0 still has 6 books after being rebuilt, not 12.
        assertEquals(6, grid(shop, 0).getAdapter().getCount());
    }

    @Test
    public void recreatedShopKeepsEachTabsBooks() {
        // recreate comes straight after setup with no tab tap; after idle, the second page must
        // still hold only its two books.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shopIntent())
                .setup().recreate().get();
        idle();
        assertEquals(2, grid(shop, 1).getAdapter().getCount()); // issue 20: still 习惯's
    }

    @Test
    public void loggedOutTapAsksToLogIn() {
        // There is no logIn, so a book tap toasts "请先登录" and starts LogoinActivity.
        ShopActivity shop = shop();
        grid(shop, 0).performItemClick(null, 0, 0);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LogoinActivity.class.getName(), started(shop).getComponent().getClassName());
    }

    /** Opens the shop the way a user does: My tab → 书籍. */
    private static ShopActivity shop() {
        return start(ShopActivity.class, shopIntent());
    }

    private static Intent shopIntent() {
        // A MainActivity is started only for its shuji intent. The two idles let the tab and the
        // category query finish before started is read.
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ll_tab_my).performClick();
        idle();
        main.findViewById(R.id.shuji).performClick();
        idle();
        return started(main);
    }

    private static GridView grid(ShopActivity shop, int page) {
        // The support FragmentPagerAdapter tags its pages "android:switcher:<pager
        // id>:<position>".
        return shop.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.shoppager + ":" + page)
                .getView().findViewById(R.id.b_shop);
    }
}
