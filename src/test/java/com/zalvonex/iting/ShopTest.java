package com.zalvonex.iting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;

import com.zalvonex.iting.UI.mytask.RecordActivity;
import com.zalvonex.iting.UI.mytask.ShopActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 书籍 on the My tab → ShopActivity: a tab per BooksShop category, a grid of Books each (job 23). */
public class ShopTest extends JobTest {

    @Test
    public void shopShowsTheCategoriesAndOpensTheFirstBooks() {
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
        assertEquals("57b8009a79bc44005b98905c", book.getStringExtra("bookId"));
        assertEquals("小熊的一天", book.getStringExtra("bookName"));
        assertEquals("2", book.getStringExtra("bookYl"));
        assertEquals("1", book.getStringExtra("bookBuy"));

        all.performItemClick(null, 4, 4);
        assertNull(started(shop));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void habitTabShowsOnlyTheBooksTaggedWithIt() {
        logIn();
        ShopActivity shop = shop();
        shop.findViewById(1001).performClick();
        idle();
        GridView habit = grid(shop, 1);
        assertEquals(2, habit.getAdapter().getCount());
        habit.performItemClick(null, 0, 0);
        assertEquals("小熊的一天", started(shop).getStringExtra("bookName"));
        habit.performItemClick(null, 1, 1);
        assertEquals("刷牙歌", started(shop).getStringExtra("bookName"));
    }

    @Test
    public void loggedOutTapAsksToLogIn() {
        ShopActivity shop = shop();
        grid(shop, 0).performItemClick(null, 0, 0);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LogoinActivity.class.getName(), started(shop).getComponent().getClassName());
    }

    /** Opens the shop the way a user does: My tab → 书籍. */
    private static ShopActivity shop() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ll_tab_my).performClick();
        idle();
        main.findViewById(R.id.shuji).performClick();
        idle();
        return start(ShopActivity.class, started(main));
    }

    private static GridView grid(ShopActivity shop, int page) {
        return shop.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.shoppager + ":" + page)
                .getView().findViewById(R.id.b_shop);
    }
}
