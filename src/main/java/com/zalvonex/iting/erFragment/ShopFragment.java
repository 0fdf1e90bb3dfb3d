/*
 * Shows one tab of a book shop as a grid. Each instance is bound to a tab index, and when its view
 * is built it uses that index to pick one cloud query on the Books class. Every returned row
 * becomes a BShop, and the resulting list is handed to the grid's adapter. The query methods
 * differ only in the BooksShop tag they filter on; getSJ applies no filter at all. Each one sorts
 * by the order column, appends to the shared bshoplist and binds the adapter when its background
 * callback returns, so inflaterView has to clear that list before a query starts. Tapping one of
 * the first four cells opens a record screen for that book when the stored login information is
 * long enough, and otherwise sends the user to the login screen.
 */
package com.zalvonex.iting.erFragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.zalvonex.iting.Adapter.ShopAdapter;
import com.zalvonex.iting.LogoinActivity;
import com.zalvonex.iting.R;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.UI.mytask.RecordActivity;
import com.zalvonex.iting.app.MainApplication;
import com.zalvonex.iting.base.BaseFragment;
import com.zalvonex.iting.entity.BShop;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view field that inflaterView assigns is inherited from BaseFragment, and the inflated layout
 * is kept there rather than in a field of this class.
 */
public class ShopFragment extends BaseFragment {

    private ShopFragment shopFragment;
    private ArrayList<String> look = new ArrayList<>();
    /**
     * Holds the rows of the current tab in server order. The same list object is passed to the
     * adapter, and the tap handler indexes it directly by grid position.
     */
    private ArrayList<BShop> bshoplist = new ArrayList<BShop>();
    /**
     * Holds the tab number. Values 0 to 5 each select a specific loader, and any other value falls
     * back to the unfiltered getSJ.
     */
    private int index;
    /**
     * Scratch value written for each row by the query callbacks and copied into that row's BShop
     * as bPage. It holds the row's price text.
     */
    private String page;
    /**
     * Cover image address of the row being read, taken from the url key of its bookphoto object.
     * It is null when the row has no bookphoto object.
     */
    private String url;
    private GridView lists;
    private ShopAdapter shopAdapter;

    /**
     * The system recreates fragments through this constructor and then restores the arguments, so
     * a recreated fragment reads its index back from them in inflaterView.
     */
    public ShopFragment() {

    }


    /**
     * Keeps the index in the field for immediate use and also in the arguments Bundle under
     * "index", so that inflaterView finds the same value after the fragment is rebuilt without it.
     */
    @SuppressLint({"NewApi", "ValidFragment"})
    public ShopFragment(int index) {
        this.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        setArguments(args);
    }

    /**
     * Builds the grid, restores the tab index, starts at most one background query and installs
     * the tap handler. The grid has no adapter until a query callback sets one, so it stays empty
     * while offline or when the query returns no list.
     */
    @Override
    public void inflaterView(LayoutInflater inflater) {

        view = inflater.inflate(R.layout.fragment_shop, null);
        lists = (GridView) view.findViewById(R.id.b_shop);
        // The adapter starts empty and receives its list only inside a query callback.
        shopAdapter = new ShopAdapter(getContext());
        // A value found in the arguments overrides the field. A fragment made through the empty
        // constructor with no arguments keeps the default index 0, which loads every book.
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
        // A view built again (e.g. after paging away and back) loads its books afresh.
        bshoplist.clear();
        // While offline, no query starts and no adapter is set, but the tap handler below is still
        // installed.
        if (NetworkStateService.isNetworkAvailable(getContext())) {
            // The try covers only building and starting the query. Anything that goes wrong inside
            // a callback happens later, outside this block.
            try {
                // Load the book category selected by the tab index
                if (index == 0) {
                    getSJ();
                } else if (index == 1) {
                    getxg();
                } else if (index == 2) {
                    getrm();
                } else if (index == 3) {
                    getgs();
                } else if (index == 4) {
                    getjd();
                } else if (index == 5) {
                    getyw();
                } else {
                    // Any index outside 0 to 5, for example 6 or -1, loads the full unfiltered
                    // list, just as index 0 does.
                    getSJ();
                }
            } catch (Exception e) {
                KLog.e("请检查网络" + e);
            }


        }
        // Opens a book only for the first four positions, and only when the user counts as logged
        // in. Every other tap shows a short toast.
        lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions follow the server's order column. For example, position 3 goes on to
                // the login check, while position 4 only shows the toast below.
                if (position < 4) {
                    // The stored information string counts as logged in only when it is non-null
                    // and longer than seven characters. A length of 8 passes; a length of 7 sends
                    // the user to the login screen.
                    if (MainApplication.getInformation() != null && MainApplication.getInformation().length() > 7) {
                        Intent intent = new Intent(getContext(), RecordActivity.class);
                        intent.putExtra("bookId", bshoplist.get(position).getBookId());//传递书的id
                        intent.putExtra("bookName", bshoplist.get(position).getBookName());
                        // The preview and purchase flags are sent as strings built from their int
                        // values, so a flag of 1 arrives as "1".
                        intent.putExtra("bookYl", String.valueOf(bshoplist.get(position).getYulan()));
                        intent.putExtra("bookBuy", String.valueOf(bshoplist.get(position).getBuy()));
                        KLog.e("跳转书籍名称1" + bshoplist.get(position).getBuy());
                        KLog.e("跳转书籍名称2" + bshoplist.get(position).getYulan());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getContext(), LogoinActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getContext(), "敬请期待", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    private void lists(String string) {


        look.add("1");
        look.add("1");
        look.add("1");
        look.add("1");
        look.add("1");
        look.add("1");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Loads the books tagged with one fixed BooksShop object. The pointer is built from a class
     * name and an object id without being fetched, and it serves only as the value the tag column
     * must equal.
     */
    public void getAt() {
        AVObject avo = AVObject.createWithoutData("BooksShop", "57da3882bf22ec0058f8bd9f");
        AVQuery<AVObject> avQuery = new AVQuery<>("Books");
        // Only these columns are fetched. The book id is read separately below through
        // getObjectId, not from a selected key.
        avQuery.selectKeys(Arrays.asList("bookphoto", "price", "typeName", "yulan", "buy"));
        // Sorting ascending by the order column fixes each book's grid position, and the tap
        // handler's position check depends on those positions.
        avQuery.orderByAscending("order");
        avQuery.whereEqualTo("tag", avo);
        avQuery.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                KLog.e("艾特精选" + avObjects);
                // A null list leaves both bshoplist and the grid unchanged. Here the error e is
                // not looked at.
                if (avObjects == null) {
                    return;
                }
                // Rows are appended to bshoplist, which inflaterView clears before each load.
                for (AVObject avObject : avObjects) {
                    // A row with no bookphoto object gets a null url instead of throwing.
                    JSONObject jsonObject = avObject.getJSONObject("bookphoto");
                    try {
                        url = jsonObject == null ? null : jsonObject.getString("url");
                        KLog.e("url+" + url);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // The price is read as text and stored through the shared page field, which
                    // then becomes this BShop's bPage.
                    page = avObject.getString("price");
                    int yl = avObject.getInt("yulan");
                    int buy = avObject.getInt("buy");
                    KLog.e("书籍内容" + yl + "书籍购买状态" + buy);
                    String bookname = avObject.getString("typeName");
                    // This object id is what the tap handler later passes to the record screen as
                    // bookId.
                    String bookid = avObject.getObjectId();
                    BShop bb = new BShop();
                    bb.setBuy(buy);
                    bb.setYulan(yl);
                    bb.setbPage(page);
                    bb.setbUrl(url);
                    bb.setBookId(bookid);
                    bb.setBookName(bookname);
                    bshoplist.add(bb);

                    avObject.getString("location");
                }

                KLog.e("  全部的 id" + bshoplist);
                // Setting the adapter after setList makes the grid display the filled list.
                shopAdapter.setList(bshoplist);
                lists.setAdapter(shopAdapter);

            }

        });

    }

    /**
     * Loader for tab 1. It uses the same query shape and the same per-row mapping as getAt, but
     * filters on a different BooksShop tag.
     */
    public void getxg() {
        AVObject avo = AVObject.createWithoutData("BooksShop", "57da3d2ea22b9d0061fc04ee");
        AVQuery<AVObject> avQuery = new AVQuery<>("Books");
        avQuery.selectKeys(Arrays.asList("bookphoto", "price", "typeName", "yulan", "buy"));
        avQuery.whereEqualTo("tag", avo);
        avQuery.orderByAscending("order");
        avQuery.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                // Logs the rows and any error before the null check, so a failed query still
                // leaves a log line.
                KLog.e("艾特精选" + avObjects + "错误" + e);
                if (avObjects == null) {
                    return;
                }
                for (AVObject avObject : avObjects) {
                    JSONObject jsonObject = avObject.getJSONObject("bookphoto");
                    try {
                        url = jsonObject == null ? null : jsonObject.getString("url");
                        KLog.e("url+" + url);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    page = avObject.getString("price");
                    int yl = avObject.getInt("yulan");
                    int buy = avObject.getInt("buy");
                    KLog.e("书籍内容" + yl + "书籍购买状态" + buy);
                    String bookname = avObject.getString("typeName");
                    String bookid = avObject.getObjectId();
                    BShop bb = new BShop();
                    bb.setBuy(buy);
                    bb.setYulan(yl);
                    bb.setbPage(page);
                    bb.setbUrl(url);
                    bb.setBookId(bookid);
                    bb.setBookName(bookname);
                    bshoplist.add(bb);

                    avObject.getString("location");
                }
                KLog.e("  全部的 id" + bshoplist);
                shopAdapter.setList(bshoplist);
                lists.setAdapter(shopAdapter);

            }

        });

    }


    /**
     * Loader for tab 5. It applies the shared per-row mapping to the books whose tag equals its
     * own BooksShop pointer.
     */
    public void getyw() {
        AVObject avo = AVObject.createWithoutData("BooksShop", "57f8801d7db2a20059442e9b");
        AVQuery<AVObject> avQuery = new AVQuery<>("Books");
        avQuery.selectKeys(Arrays.asList("bookphoto", "price", "typeName", "yulan", "buy"));
        avQuery.whereEqualTo("tag", avo);
        avQuery.orderByAscending("order");
        avQuery.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                KLog.e("艾特精选" + avObjects + "错误" + e);
                // If no list arrives, the grid keeps whatever it showed before, which is empty on
                // a freshly built view.
                if (avObjects == null) {
                    return;
                }
                for (AVObject avObject : avObjects) {
                    JSONObject jsonObject = avObject.getJSONObject("bookphoto");
                    try {
                        url = jsonObject == null ? null : jsonObject.getString("url");
                        KLog.e("url+" + url);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    page = avObject.getString("price");
                    int yl = avObject.getInt("yulan");
                    int buy = avObject.getInt("buy");
                    KLog.e("书籍内容" + yl + "书籍购买状态" + buy);
                    String bookname = avObject.getString("typeName");
                    String bookid = avObject.getObjectId();
                    BShop bb = new BShop();
                    bb.setBuy(buy);
                    bb.setYulan(yl);
                    bb.setbPage(page);
                    bb.setbUrl(url);
                    bb.setBookId(bookid);
                    bb.setBookName(bookname);
                    bshoplist.add(bb);

                    avObject.getString("location");
                }
                KLog.e("  全部的 id" + bshoplist);
                shopAdapter.setList(bshoplist);
                lists.setAdapter(shopAdapter);

            }

        });

    }

    /**
     * Loader for tab 2. It uses the same filter-sort-map-bind sequence as the other tag loaders.
     */
    public void getrm() {
        AVObject avo = AVObject.createWithoutData("BooksShop", "57f717b38ac2470058a31b29");
        AVQuery<AVObject> avQuery = new AVQuery<>("Books");
        avQuery.selectKeys(Arrays.asList("bookphoto", "price", "typeName", "yulan", "buy"));
        avQuery.whereEqualTo("tag", avo);
        avQuery.orderByAscending("order");
        avQuery.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                KLog.e("艾特精选" + avObjects + "错误" + e);
                if (avObjects == null) {
                    return;
                }
                for (AVObject avObject : avObjects) {
                    JSONObject jsonObject = avObject.getJSONObject("bookphoto");
                    try {
                        // When bookphoto exists, its url key supplies the cover address shown by
                        // the adapter.
                        url = jsonObject == null ? null : jsonObject.getString("url");
                        KLog.e("url+" + url);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    page = avObject.getString("price");
                    int yl = avObject.getInt("yulan");
                    int buy = avObject.getInt("buy");
                    KLog.e("书籍内容" + yl + "书籍购买状态" + buy);
                    String bookname = avObject.getString("typeName");
                    String bookid = avObject.getObjectId();
                    BShop bb = new BShop();
                    bb.setBuy(buy);
                    bb.setYulan(yl);
                    bb.setbPage(page);
                    bb.setbUrl(url);
                    bb.setBookId(bookid);
                    bb.setBookName(bookname);
                    bshoplist.add(bb);

                    avObject.getString("location");
                }
                KLog.e("  全部的 id" + bshoplist);
                shopAdapter.setList(bshoplist);
                lists.setAdapter(shopAdapter);

            }

        });

    }

    /**
     * Loader for tab 3. Its books come from the tag column equal to its BooksShop pointer, ordered
     * ascending by the order column.
     */
    public void getgs() {
        AVObject avo = AVObject.createWithoutData("BooksShop", "57f71eb8da2f60004f822db2");
        AVQuery<AVObject> avQuery = new AVQuery<>("Books");
        avQuery.selectKeys(Arrays.asList("bookphoto", "price", "typeName", "yulan", "buy"));
        avQuery.whereEqualTo("tag", avo);
        avQuery.orderByAscending("order");
        avQuery.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                KLog.e("艾特精选" + avObjects + "错误" + e);
                if (avObjects == null) {
                    return;
                }
                for (AVObject avObject : avObjects) {
                    JSONObject jsonObject = avObject.getJSONObject("bookphoto");
                    try {
                        url = jsonObject == null ? null : jsonObject.getString("url");
                        KLog.e("url+" + url);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    page = avObject.getString("price");
                    int yl = avObject.getInt("yulan");
                    int buy = avObject.getInt("buy");
                    KLog.e("书籍内容" + yl + "书籍购买状态" + buy);
                    String bookname = avObject.getString("typeName");
                    String bookid = avObject.getObjectId();
                    BShop bb = new BShop();
                    bb.setBuy(buy);
                    bb.setYulan(yl);
                    bb.setbPage(page);
                    bb.setbUrl(url);
                    bb.setBookId(bookid);
                    bb.setBookName(bookname);
                    // Rows are appended in the server's order, so the list index of each row
                    // equals its grid position.
                    bshoplist.add(bb);

                    avObject.getString("location");
                }
                KLog.e("  全部的 id" + bshoplist);
                shopAdapter.setList(bshoplist);
                lists.setAdapter(shopAdapter);

            }

        });

    }

    /**
     * Loader for tab 4. It builds each BShop from the same five fields as the other loaders.
     */
    public void getjd() {
        AVObject avo = AVObject.createWithoutData("BooksShop", "57f717b38ac2470058a31b29");
        AVQuery<AVObject> avQuery = new AVQuery<>("Books");
        avQuery.selectKeys(Arrays.asList("bookphoto", "price", "typeName", "yulan", "buy"));
        avQuery.whereEqualTo("tag", avo);
        avQuery.orderByAscending("order");
        avQuery.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                KLog.e("艾特精选" + avObjects + "错误" + e);
                if (avObjects == null) {
                    return;
                }
                for (AVObject avObject : avObjects) {
                    JSONObject jsonObject = avObject.getJSONObject("bookphoto");
                    try {
                        url = jsonObject == null ? null : jsonObject.getString("url");
                        KLog.e("url+" + url);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    page = avObject.getString("price");
                    int yl = avObject.getInt("yulan");
                    int buy = avObject.getInt("buy");
                    KLog.e("书籍内容" + yl + "书籍购买状态" + buy);
                    String bookname = avObject.getString("typeName");
                    String bookid = avObject.getObjectId();
                    BShop bb = new BShop();
                    bb.setBuy(buy);
                    bb.setYulan(yl);
                    bb.setbPage(page);
                    bb.setbUrl(url);
                    bb.setBookId(bookid);
                    bb.setBookName(bookname);
                    bshoplist.add(bb);

                    avObject.getString("location");
                }
                KLog.e("  全部的 id" + bshoplist);
                // The adapter receives the same list object that the click handler reads, so taps
                // resolve against the rows just loaded.
                shopAdapter.setList(bshoplist);
                lists.setAdapter(shopAdapter);

            }

        });

    }

    /**
     * Loader for tab 0 and for the fallback case. With no tag filter, every Books row is listed in
     * order-column order. Its callback does not log the error.
     */
    public void getSJ() {
        AVQuery<AVObject> avQuery = new AVQuery<>("Books");
        avQuery.selectKeys(Arrays.asList("bookphoto", "price", "typeName", "yulan", "buy"));
        avQuery.orderByAscending("order");
        avQuery.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> avObjects, AVException e) {
                if (avObjects == null) {
                    return;
                }
                // An empty result adds nothing, and the adapter is still set with the list, which
                // was just cleared.
                for (AVObject avObject : avObjects) {
                    JSONObject jsonObject = avObject.getJSONObject("bookphoto");
                    try {
                        url = jsonObject == null ? null : jsonObject.getString("url");
                        KLog.e("url+" + url);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    page = avObject.getString("price");
                    int yl = avObject.getInt("yulan");
                    int buy = avObject.getInt("buy");
                    KLog.e("书籍内容" + yl + "书籍购买状态" + buy);
                    String bookname = avObject.getString("typeName");
                    String bookid = avObject.getObjectId();
                    BShop bb = new BShop();
                    bb.setBuy(buy);
                    bb.setYulan(yl);
                    bb.setbPage(page);
                    bb.setbUrl(url);
                    bb.setBookId(bookid);
                    bb.setBookName(bookname);
                    bshoplist.add(bb);

                    avObject.getString("location");
                }

                KLog.e("  全部的 id" + bshoplist);
                // Because inflaterView clears the list before the query starts, the grid shows
                // exactly this query's rows. Calling a loader again without clearing first would
                // append the same rows a second time.
                shopAdapter.setList(bshoplist);
                lists.setAdapter(shopAdapter);

            }

        });

    }


}
