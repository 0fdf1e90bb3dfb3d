/*
 * Builds the "我的dream" profile tab. It inflates the header and menu views, points every clickable
 * view at the single onClick switch, and fills the header with the user's name, coin count and
 * avatar from the AVOS cloud `_User` table. The user id goes from AVUser.getCurrentUser() into the
 * shared static MainApplication.wyid in inflaterView, and both inflaterView and onResume read that
 * id to call getgr. The getgr callback stores its results in fields that huoqu then copies into
 * the views. Clicks either start other activities, gated by a length check on
 * MainApplication.getInformation(), or run background queries whose callbacks return early once
 * the fragment has no context.
 */
package com.zalvonex.iting.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zalvonex.iting.LogoinActivity;
import com.zalvonex.iting.R;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.UI.mytask.MyActivity;
import com.zalvonex.iting.UI.mytask.ShopActivity;
import com.zalvonex.iting.UI.mytask.set.ConvertActivity;
import com.zalvonex.iting.UI.mytask.set.MySetClass;
import com.zalvonex.iting.UI.mytask.task.BTaskActivity;
import com.zalvonex.iting.app.MainApplication;
import com.zalvonex.iting.base.BaseFragment;
import com.zalvonex.iting.entity.Shopclassification;
import com.zalvonex.iting.view.CircleImageView;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.bumptech.glide.Glide;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment {
    public static final String TAG = MyFragment.class.getCanonicalName();
    /**
     * Instance handed out by getInstance; it is a per-object field, so each MyFragment caches its
     * own copy rather than one shared across the app.
     */
    private MyFragment myFragment;
    private ImageView right, jb, left, beijing;
    private CircleImageView hearImage;
    /**
     * urls holds the avatar address read by the last successful getgr; a later fetch without a
     * photo leaves the old address in place.
     */
    private String url, name, urls;
    private TextView title, myname, godnumber;
    private int atb; //金币
    private Button shuji;
    private String names, obId;
    /**
     * Category count from the last getshuji result, passed to the shop as the "posi" extra.
     */
    private int positions;
    private String myid; //当前用户的id
    /**
     * Reused across shop taps and cleared before each refill, so it always matches the latest
     * query only.
     */
    private ArrayList<Shopclassification> fication = new ArrayList<>();

    /**
     * 返回本实例缓存的MyFragment，首次调用时创建
     */
    public MyFragment getInstance() {
        if (myFragment == null) {
            myFragment = new MyFragment();
        }
        return myFragment;
    }

    @Override
    public void onClick(View v) {
        // inflaterView registers this fragment as the listener for every clickable view, so each
        // view id needs a case here; an id without a case is ignored.
        switch (v.getId()) {
            case R.id.right:
                showShare(); //分享
                break;
            case R.id.timage: //个人头像，ID等
                // Counts as logged in only when getInformation() is non-null and longer than seven
                // characters; otherwise LogoinActivity opens with the extra "MY" set to "MY". The
                // same test guards my_convert and my_task.
                if (MainApplication.getInformation() != null && MainApplication.getInformation().length() > 7) {
                    Intent intents = new Intent(getContext(), MyActivity.class);
                    startActivity(intents);
                } else {
                    Intent inten = new Intent(getContext(), LogoinActivity.class);
                    inten.putExtra("MY", "MY");
                    startActivity(inten);
                }
                break;
            case R.id.my_jbzp:
                Toast.makeText(getContext(), "敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.shuji://分类
                // The button stays disabled until the query callback re-enables it, so repeated
                // taps cannot start parallel queries that would each open the shop.
                shuji.setEnabled(false);
                try {
                    getshuji();
                } catch (Exception e) {
                    KLog.e("fragment" + e);
                }
                break;
            case R.id.jinbi: //金币
                Toast.makeText(getContext(), "金币充值，敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.left:
                Intent intents = new Intent(getContext(), MySetClass.class);
                startActivity(intents);
                break;
            case R.id.my_convert:

                if (MainApplication.getInformation() != null && MainApplication.getInformation().length() > 7) {
                    Intent intent = new Intent(getContext(), ConvertActivity.class);
                    startActivity(intent);
                } else {
                    Intent inten = new Intent(getContext(), LogoinActivity.class);
                    inten.putExtra("MY", "MY");
                    startActivity(inten);
                }
                break;
            case R.id.my_task:
                // When offline the tap does nothing at all, with no toast.
                if (NetworkStateService.isNetworkAvailable(getContext())) {
                    if (MainApplication.getInformation() != null && MainApplication.getInformation().length() > 7) {
                        Intent intent = new Intent(getContext(), BTaskActivity.class);
                        startActivity(intent);
                    } else {
                        Intent inten = new Intent(getContext(), LogoinActivity.class);
                        inten.putExtra("MY", "MY");
                        startActivity(inten);
                    }
                }
                break;
        }
    }

    //获取书籍分类并打开商城
    public void getshuji() {
        AVQuery<AVObject> query = new AVQuery<>("BooksShop");
        //只查询需要的字段
        query.selectKeys(Arrays.asList("typeName", "objectId"));
        // Sorting by the "order" column fixes the order of the shop's categories.
        query.orderByAscending("order");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> aList, AVException e) {
                // A fragment that has left its activity opens nothing.
                if (getContext() == null) {
                    return;
                }
                // A null list means the query failed; re-enabling the button lets the user retry.
                if (aList == null) {
                    shuji.setEnabled(true);
                    Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    KLog.e("长度+长度" + aList.size());
                    // The count is sent as a string, e.g. three rows give "3".
                    positions = aList.size();
                    KLog.e("list" + aList + "++++e+" + e);
                    // Clearing first keeps categories from an earlier tap from being added a
                    // second time.
                    fication.clear();
                    for (AVObject avObject : aList) {
                        names = avObject.getString("typeName");
                        obId = avObject.getString("objectId");
                        Shopclassification bb = new Shopclassification();
                        bb.setFlID(obId);
                        bb.setFication(names);
                        fication.add(bb);
                        KLog.e(fication);
                        // The returned value is not stored or used.
                        avObject.getString("location");
                    }
                    KLog.e(positions);
                    Intent intents = new Intent(getContext(), ShopActivity.class);
                    // Re-enabled before the shop starts, so the button works again after the user
                    // comes back.
                    shuji.setEnabled(true);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fication", fication);
                    bundle.putString("posi", "" + positions);
                    intents.putExtras(bundle);
                    KLog.e("上传内容" + fication);
                    startActivity(intents);
                }
            }
        });
    }


    //分享
    private void showShare() {
        // The SDK is initialised on every share call rather than once.
        ShareSDK.initSDK(getContext());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("特爱学");
        // 此处设置 titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://media.example/share/640.jpeg");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我的dream");
        //分享网络图片
        oks.setImageUrl("http://media.example/share/640.jpeg");
        // The same address serves as the shared link and as the site address below.
        String shareUrl = "http://article.example/share";
        oks.setUrl(shareUrl);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我的dream");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareUrl);
        oks.show(getContext());
    }

    @Override
    public void inflaterView(LayoutInflater inflater) {
        KLog.e("网络是否22可用" + NetworkStateService.isNetworkAvailable(getContext()));
        KLog.e("网络 22+++" + NetworkStateService.networkStatus);
        //fragment标题
        view = inflater.inflate(R.layout.fragment_my, null);
        LinearLayout hear_my = (LinearLayout) view.findViewById(R.id.hear_my);

        title = (TextView) hear_my.findViewById(R.id.title);
        title.setText("我的dream");

        right = (ImageView) hear_my.findViewById(R.id.right);
        left = (ImageView) hear_my.findViewById(R.id.left);
        left.setImageResource(R.drawable.shezhi);
        right.setOnClickListener(this);
        left.setOnClickListener(this);
        //上方内容
        hearImage = (CircleImageView) view.findViewById(R.id.timage);
        jb = (ImageView) view.findViewById(R.id.my_jbzp);
        myname = (TextView) view.findViewById(R.id.my_name);
        godnumber = (TextView) view.findViewById(R.id.goldnumber);
        jb.setOnClickListener(this);
        hearImage.setOnClickListener(this);
        beijing = (ImageView) view.findViewById(R.id.my_beijing);
        KLog.e("呵呵哒" + url);
        shuji = (Button) view.findViewById(R.id.shuji);//分类
        shuji.setOnClickListener(this);
        Glide.with(getContext()).load(R.drawable.dream_bj).centerCrop().into(beijing);
        view.findViewById(R.id.jinbi).setOnClickListener(this);
        //下方
        RelativeLayout my_convert = (RelativeLayout) view.findViewById(R.id.my_convert); //兑换中心
        RelativeLayout my_task = (RelativeLayout) view.findViewById(R.id.my_task);       //任务

        // Both rows reuse one item layout, so each label is found through its own row's R.id.name
        // and set here.
        TextView my_convert_name = (TextView) my_convert.findViewById(R.id.name);
        TextView my_task_name = (TextView) my_task.findViewById(R.id.name);
        my_convert_name.setText("@爱特商城");
        my_task_name.setText("VIP任务");
        my_convert.setOnClickListener(this);
        my_task.setOnClickListener(this);
        KLog.e("唯一ID 值" + MainApplication.wyid);
        // Offline, only a toast is shown and the header keeps its layout defaults; onResume fills
        // it later once the network is available.
        if (!NetworkStateService.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "网络异常,请查看网络连接", Toast.LENGTH_SHORT).show();
        } else {
            AVUser currentUser = AVUser.getCurrentUser();
            if (currentUser != null) {
                // Copying the id into the static field lets onResume and other code find the user;
                // a null id leaves the earlier value unchanged.
                myid = currentUser.getObjectId();
                if (myid != null) {
                    MainApplication.wyid = myid;
                }
                KLog.e("已登录");
                // An empty or missing id skips the fetch, so no header data is requested for
                // logged-out users.
                if (MainApplication.wyid != null && !MainApplication.wyid.equals("")) {
                    getgr();
                }
            } else {
                KLog.e("还未登录");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline resumes change nothing, keeping whatever the header last showed.
        if (NetworkStateService.isNetworkAvailable(getContext())) {
            try {
                if (MainApplication.wyid != null && !MainApplication.wyid.equals("")) {
                    getgr();
                } else {
                    // With no stored id the header shows the default avatar and a login prompt.
                    Glide.with(getContext()).load(R.drawable.jm).centerCrop().into(hearImage);
                    myname.setText("请登录");
                }
            } catch (Exception e) {
                KLog.e("检查网络" + e);
            }
        }
    }

    //获取个人信息
    public void getgr() {
        //获取id
        AVObject user = AVObject.createWithoutData("_User", MainApplication.wyid);
        //异步获取
        user.fetchInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject aVObject, AVException e) {
                // A fragment that has left its activity has no header to fill.
                if (getContext() == null) {
                    return;
                }
                // On success name, atb and urls are refreshed and then pushed into the views by
                // huoqu.
                if (e == null) {
                    name = aVObject.getString("name"); //获取名字
                    atb = aVObject.getInt("AtB");
                    KLog.e("金币" + atb);
                    JSONObject userphoto = aVObject.getJSONObject("userphoto");// 获取头像
                    if (userphoto != null) {
                        try {
                            // If userphoto is absent or has no "url", urls keeps its previous
                            // value, so the last known avatar is shown again.
                            urls = userphoto.getString("url");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    huoqu();
                } else {
                    // Any fetch error, such as a stale id, resets the header to the logged-out
                    // prompt and default avatar.
                    myname.setText("请登录");
                    Glide.with(getContext()).load(R.drawable.jm).asBitmap().centerCrop().placeholder(R.drawable.kdream).into(hearImage);
                }

            }
        });
    }

    //加载完成数据
    private void huoqu() {
        myname.setText(name);
        // Concatenating with "" turns the int into text, e.g. 120 becomes "120"; setText(int)
        // would treat it as a resource id.
        godnumber.setText("" + atb);
        // Shows the jm drawable while the avatar loads.
        Glide.with(getContext()).load(urls).asBitmap().centerCrop().placeholder(R.drawable.jm).into(hearImage);
    }

}
