/*
 * Builds the "VIP任务" screen, which has a header with a share button, a banner pager, a
 * pull-to-refresh grid of banner entries and shortcut buttons that open other activities.
 * inflaterView wires up the views and, when the network is available, calls getArg. getArg queries
 * the "Banner" class with AVQuery in the background. Its callback fills ulist and hands it to the
 * grid, or fills the pager with bundled drawables when no list comes back. Tapping a grid cell
 * reads the same ulist by position to open that row's link, and pulling the grid either way
 * empties ulist and runs getArg again. The book button runs getshuji, which queries "BooksShop"
 * and passes the categories on to ShopActivity.
 */
package com.zalvonex.iting.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zalvonex.iting.Adapter.MessageAdapter;
import com.zalvonex.iting.MainActivity;
import com.zalvonex.iting.R;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.UI.mytask.ShopActivity;
import com.zalvonex.iting.UI.mytask.liuyan.LiuyanActivity;
import com.zalvonex.iting.UI.mytask.task.BTaskActivity;
import com.zalvonex.iting.base.BaseFragment;
import com.zalvonex.iting.entity.ImageSlide;
import com.zalvonex.iting.entity.Shopclassification;
import com.zalvonex.iting.erFragment.PagesAdapter;
import com.zalvonex.iting.erFragment.Urls;
import com.zalvonex.iting.huanying.WaiLianActivity;
import com.zalvonex.iting.view.AutoScrollViewPager;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener for both pull directions of the grid, and both directions
 * reload the same data rather than paging through it.
 */
public class ElegantFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView> {

    /**
     * Shared instance handed out by getInstance; it is assigned only there.
     */
    private static ElegantFragment elegantFragment;
    public static final String TAG = ElegantFragment.class.getCanonicalName();
    private GridView xiu_grid;
    /**
     * Local slides that the pager shows when the Banner query returns no list; the four drawables
     * give four pages.
     */
    private int[] resid = {R.drawable.yinghuo1_1, R.drawable.yinghuo1_10, R.drawable.yinghuo1_12,R.drawable.yinghuo1_14};
    private TextView elegan;
    private PullToRefreshGridView message;
    private MessageAdapter messageAdapter;
    private PagesAdapter pageadapter;
    private List<String> names;
    private AutoScrollViewPager liaopager;
    private ArrayList<ImageSlide> imageSlides;
    private MainActivity mainActivity;
    /**
     * Banner rows shown in the grid. The item-click listener indexes this list by grid position,
     * so it has to stay in step with what the adapter displays.
     */
    private ArrayList<Urls> ulist;
    /**
     * Book categories from the last non-null BooksShop result, passed as a whole to ShopActivity.
     */
    private ArrayList<Shopclassification> fication;
    private ArrayList<String> ids;
    //文本内容
    private String url;
    /**
     * Scratch fields that the query loops overwrite for each row, so after a loop they hold only
     * the last row's values.
     */
    private String banner_url;
    private String name;
    private String obId;
    /**
     * Row count of the last non-null BooksShop result, sent as a string extra; it stays 0 until
     * such a result arrives.
     */
    private int positions;
    private int mes = 2;//用于判断字段内容是文本还是其他内容

    /**
     * The lists are created once per instance. Query callbacks empty and refill them, and
     * re-inflating the view does not recreate them.
     */
    public ElegantFragment() {
        imageSlides = new ArrayList<ImageSlide>();
        ulist = new ArrayList<>();
        fication = new ArrayList<>();
        ids = new ArrayList<>();
    }


    /**
     * Being an instance method, it needs an existing fragment to be called on; it returns the one
     * kept in the static field and creates it on the first call.
     */
    public ElegantFragment getInstance() {

        if (elegantFragment == null) {
            elegantFragment = new ElegantFragment();
        }
        return elegantFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logs the network state; nothing is reloaded on resume.
        KLog.e("网络是否 eLEGANfRGMENT可用" + NetworkStateService.isNetworkAvailable(getContext()));
        KLog.e("网络  eLEGANfRGMENT可用 +++" + NetworkStateService.networkStatus);
        KLog.e("网络111");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.e("onCreate  + LearnFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KLog.e("onCreate  + LearnFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.e("onCreateView  + LearnFragment");
        // View creation is left entirely to BaseFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.e("关闭   onDestroyView  + LearnFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
        KLog.e("onStart  + LearnFragment");
    }


    @Override
    public void onStop() {
        super.onStop();
        KLog.e("onStop  + LearnFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.e("onPause  + LearnFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KLog.e("onDetach  + LearnFragment");
    }


    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        KLog.e("onDestroyOptionsMenu  + LearnFragment");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.e("onActivityCreated  + LearnFragment");
    }

    @Override
    public void inflaterView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root's layout params from a container are not
        // applied; the result goes into the inherited view field.
        view = inflater.inflate(R.layout.fragment_elegant, null);

        KLog.e("网络是否 33" + NetworkStateService.isNetworkAvailable(getContext()));
        KLog.e("网络  33333 +++" + NetworkStateService.networkStatus);


        LinearLayout hear_my = (LinearLayout) view.findViewById(R.id.hear_en);
        TextView title = (TextView) hear_my.findViewById(R.id.title);
        title.setText("VIP任务");
        ImageView right = (ImageView) hear_my.findViewById(R.id.right);
        // The share icon and the other buttons all use this fragment as their listener, and
        // onClick tells them apart by id.
        right.setOnClickListener(this);


        liaopager = (AutoScrollViewPager) view.findViewById(R.id.liaopager);
        //点击进入活动
        view.findViewById(R.id.huodong).setOnClickListener(this);

        LinearLayout renwu = (LinearLayout) view.findViewById(R.id.renwu);
        LinearLayout liuyan = (LinearLayout) view.findViewById(R.id.liuyan);
        LinearLayout dianzan = (LinearLayout) view.findViewById(R.id.dianzan);

        //点击书籍
        view.findViewById(R.id.shuji).setOnClickListener(this);
        //隐藏以下按钮内容
        renwu.setVisibility(View.GONE);
        liuyan.setVisibility(View.GONE);

        dianzan.setVisibility(View.GONE);



        // The three hidden buttons still get icons, labels and listeners below, so showing them
        // again only needs a visibility change.
        ImageView irw = (ImageView) renwu.findViewById(R.id.task_i);
        ImageView iliuyan = (ImageView) liuyan.findViewById(R.id.task_i);
        ImageView idianzan = (ImageView) dianzan.findViewById(R.id.task_i);

        irw.setImageResource(R.drawable.r1);
        iliuyan.setImageResource(R.drawable.r2);
        idianzan.setImageResource(R.drawable.r3);

        elegan = (TextView) view.findViewById(R.id.elegant);
        message = (PullToRefreshGridView) view.findViewById(R.id.messsage);
        // Mode BOTH allows pulling down and pulling up, and each handler does a full reload.
        message.setMode(PullToRefreshBase.Mode.BOTH);
        message.setOnRefreshListener(this);

        TextView renwu_name = (TextView) renwu.findViewById(R.id.task_t);
        TextView liuyan_name = (TextView) liuyan.findViewById(R.id.task_t);
        TextView dianzan_name = (TextView) dianzan.findViewById(R.id.task_t);

        renwu_name.setText("官方任务");
        liuyan_name.setText("留言");
        dianzan_name.setText("点赞");
        renwu.setOnClickListener(this);
        liuyan.setOnClickListener(this);
        dianzan.setOnClickListener(this);

        try {
            // With no network, only the notice text is shown and no query starts, so the grid, the
            // pager and the grid's click listener stay unset until a pull finds a network.
            if (NetworkStateService.isNetworkAvailable(getContext()) == false) {
                Toast.makeText(getContext(), "网络异常,请查看网络连接", Toast.LENGTH_SHORT).show();
                elegan.setVisibility(View.VISIBLE);

            } else {
                getArg();
            }
        } catch (Exception e) {
            KLog.e("检查网络" + e);
        }
    }

    //调用 onekeyshare 进行分享
    private void showShare() {

        // The SDK is initialised on each share, before the dialog is built.
        ShareSDK.initSDK(getContext());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

       //分享的标题
        oks.setTitle("特爱学");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://img.example/share.jpg");
        // text是分享文本
        oks.setText("VIP任务");
        // imageUrl网络图片的url链接
         oks.setImageUrl("http://img.example/share.jpg");

        //分享的网页链接
        String shareUrl="http://share.example/article";
        oks.setUrl(shareUrl);
        // comment是对这条分享的评论
        oks.setComment("VIP任务");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareUrl);

// 启动分享GUI
        oks.show(getContext());
    }


    @Override
    public void onClick(View v) {
        // huodong and renwu both open BTaskActivity, while dianzan only shows a toast.
        switch (v.getId()) {
            //点击进入活动
            case R.id.huodong:
                Intent intent = new Intent(getContext(), BTaskActivity.class);
                startActivity(intent);
                break;
            //点击做任务
            case R.id.renwu:
                KLog.e("做任务");
                Intent inten = new Intent(getContext(), BTaskActivity.class);
                startActivity(inten);
                break;
            //点击查看留言
            case R.id.liuyan:
                Intent in = new Intent(getContext(), LiuyanActivity.class);
                startActivity(in);
                break;
            //点赞
            case R.id.dianzan:
                Toast.makeText(getContext(), "点赞", Toast.LENGTH_SHORT).show();
                break;
            //点击书籍
            case R.id.shuji:
                try {
                    // getshuji only starts a query and the activity opens later from its callback,
                    // so this catch sees only exceptions raised while the query is being started.
                    getshuji();
                } catch (Exception e) {
                    KLog.e("检查网络" + e);
                }
                break;
            case R.id.right: //分享

                showShare();
                break;

            default:

                break;
        }
    }

    //轮播图获取URL 和  图片资源
    public void getArg() {
        AVQuery<AVObject> query = new AVQuery<AVObject>("Banner");
        // Only the link and photo columns are fetched, sorted by the order column so the banners
        // keep that order.
        query.selectKeys(Arrays.asList("Banner_URL", "BannerPhoto"));
        query.addAscendingOrder("order");
        query.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> list, AVException e) {
                // The callback can arrive after the fragment is detached, and returning here keeps
                // getContext and the views from being used at that point.
                if (!isAdded()) {
                    return;
                }
                // A null list, as on a failed query, puts the bundled drawables into the pager
                // instead; ulist and the grid are left as they were.
                if (list == null) {
                    imageSlides.clear();
                    for (int i = 0; i < resid.length; i++) {
                        ImageSlide slide = new ImageSlide();
                        slide.setIamg(resid[i]);
                        imageSlides.add(slide);
                    }
                    KLog.e(imageSlides);
                    pageadapter = new PagesAdapter(imageSlides);
                    liaopager.setAdapter(pageadapter);
                } else {
                    ulist.clear();
                    for (AVObject avObject : list) {
                        JSONObject photo = avObject.getJSONObject("BannerPhoto");
                        if (photo == null) {
                            continue;
                        }
                        try {
                            // A row whose BannerPhoto is missing or has no url key is skipped,
                            // since a grid cell shows only its banner's picture.
                            url = photo.getString("url");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            continue;
                        }
                        // banner_url holds the page opened when the cell is tapped, and url holds
                        // the picture shown in the cell.
                        banner_url = avObject.getString("Banner_URL");

                        Urls bb = new Urls();
                        bb.setUrl(banner_url);
                        bb.setUrls(url);
                        // ulist is cleared above, so a second load replaces the banners.
                        ulist.add(bb);
                        // The value read from location is discarded.
                        avObject.getString("location");
                    }

                    // mes is assigned only at its declaration, so the rows go to the grid; the
                    // pager branch would switch slides every 1000 ms.
                    if (mes != 2) { //如果 为轮播图的内容
                        pageadapter = new PagesAdapter(ulist, getActivity());
                        liaopager.setAdapter(pageadapter);
                       liaopager.setInterval(1000);
                    } else {
                        // A new adapter is built on each load instead of refilling the old one.
                        messageAdapter = new MessageAdapter(getContext());
                        messageAdapter.setList(ulist);
                        message.setAdapter(messageAdapter);

                    }
                }
            }
        });

        // The listener is set when the query starts, not when it finishes, and each call replaces
        // it. A tap reads ulist at that moment, so for example position 2 opens the third row's
        // Banner_URL in WaiLianActivity through the "URL" extra.
        message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String urls = ulist.get(position).getUrl();
                Intent intent = new Intent(getContext(), WaiLianActivity.class);
                intent.putExtra("URL", ulist.get(position).getUrl());
                startActivity(intent);

                KLog.e("网络请求链接" + urls);

            }
        });


    }


    //书城获取标签名和objectid
    public void getshuji() {
        AVQuery<AVObject> query = new AVQuery<AVObject>("BooksShop");    //得到BooksShop的数据库
        query.selectKeys(Arrays.asList("typeName", "objectId"));   //查询到typeName和objectid
        query.orderByDescending("updatedAt");    //按照编辑时间
        query.findInBackground(new FindCallback<AVObject>() {    //开启线程查询
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Same guard as in getArg: a late result after detaching starts no activity.
                if (!isAdded()) {
                    return;
                }

                // On a null list, fication and positions keep their earlier values, so
                // ShopActivity still opens with the last categories, or with an empty list and "0"
                // if none were ever loaded.
                if (list != null) {
                    KLog.e("长度+长度" + list.size());
                    positions = list.size();
                    KLog.e("list" + list + "++++e+" + e);
                    // Clearing before the loop makes each result replace the earlier categories
                    // rather than add to them.
                    fication.clear();
                    for (AVObject avObject : list) {            //若查询结果不为空，则将遍历查到的数据
                        name = avObject.getString("typeName");   //得到typeName的数据
                        obId = avObject.getString("objectId");    //得到objectId数据
                        //得到经常需要存取的数据,交给javabean处理
                        Shopclassification bb = new Shopclassification();
                        bb.setFlID(obId);
                        bb.setFication(name);

                        fication.add(bb);
                        KLog.e(fication);
                        avObject.getString("location");

                    }
                    KLog.e(positions);
                }

                // The activity starts in every case that passes the isAdded check; with three rows
                // the extras carry those three categories and posi "3".
                Intent intent = new Intent(getContext(), ShopActivity.class);
                Bundle extras = new Bundle();
                extras.putSerializable("fication", fication);
                extras.putString("posi", positions + "");
                intent.putExtras(extras);
                KLog.e("上传内容" + fication);
                startActivity(intent);

            }
        });


    }


    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView) {
        // Without a network the grid keeps its current rows and only the indicator is dismissed.
        if (NetworkStateService.isNetworkAvailable(getContext())) {
            try {
                // The list, and the grid showing it, are emptied before getArg so the reloaded
                // rows replace the old ones.
                if (ulist != null) {
                    ulist.clear();
                    if (messageAdapter != null) {
                        messageAdapter.notifyDataSetChanged();
                    }
                }
                getArg();
            } catch (Exception e) {
                KLog.e("请检查 网络" + e);
            }

        }
        // The indicator is dismissed after a fixed 1000 ms whether or not the background query has
        // returned, and also when no query was started.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView) {

        // Pulling up runs the same reload as pulling down: it does not append a page but replaces
        // all the rows.
        if (NetworkStateService.isNetworkAvailable(getContext())) {
            try {
                // Clearing first and notifying the adapter empties the grid at once, so a tap
                // before the new rows arrive cannot index stale entries.
                if (ulist != null) {
                    ulist.clear();
                    if (messageAdapter != null) {
                        messageAdapter.notifyDataSetChanged();
                    }
                }
                getArg();
            } catch (Exception e) {
                KLog.e("请检查 网络" + e);
            }
        }
        // As with pulling down, the one-second delay is not tied to the query finishing.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
            }
        }, 1000);

    }


}
