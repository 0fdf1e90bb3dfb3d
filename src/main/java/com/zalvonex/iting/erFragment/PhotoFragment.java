/*
 * Shows a pull-to-refresh grid of photo records fetched with an AVOSCloud query on the
 * "Dreamshow1" class, newest updatedAt first. inflaterView inflates the layout, enables pulling in
 * both directions and runs the first query. Each pull empties photolist, queries again only if the
 * network is available, and closes the refresh indicator after one second. The query callback
 * turns each returned object into a Photo and hands the list to the grid adapter. When no list
 * comes back, the adapter gets the placeholder strings in photo instead. The lifecycle overrides
 * only log.
 */
package com.zalvonex.iting.erFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalvonex.iting.Adapter.PhotoGradAdapter;
import com.zalvonex.iting.R;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.base.BaseFragment;
import com.zalvonex.iting.entity.Photo;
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

public class PhotoFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView> {
    private JSONObject photoFile;
    private String url;
    private String name;
    private String zan;
    private ArrayList<String> photo = new ArrayList<>();
    private ArrayList<Photo> photolist = new ArrayList<>();
    private PullToRefreshGridView mphoto;
    private PhotoGradAdapter xiuadapter;
    private JSONObject music;
    private String urlMusic;
    private PhotoFragment photoFragmet;
    private String userurl;

    /**
     * The cached instance lives in an instance field, so repeated calls return the same object
     * only when made on the same PhotoFragment.
     */
    public PhotoFragment getInstance() {
        if (photoFragmet == null) {
            photoFragmet = new PhotoFragment();
        }
        return photoFragmet;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KLog.e("onCreate  + pHOTO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.e("onCreateView  + pHOTO");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.e("关闭   onDestroyView  + pHOTO");
    }

    @Override
    public void onStart() {
        super.onStart();
        KLog.e("onStart  + pHOTO");
    }

    @Override
    public void onStop() {
        super.onStop();
        KLog.e("onStop  + pHOTO");
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.e("onPause  + pHOTO");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KLog.e("onDetach  + pHOTO");
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        KLog.e("onDestroyOptionsMenu  + pHOTO");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.e("onActivityCreated  + pHOTO");
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.e("onActivityCreated  + pHOTO");
    }

    @Override
    public void inflaterView(LayoutInflater inflater) {

        // view is the inherited field that the base fragment returns from onCreateView.
        view = inflater.inflate(R.layout.fragment_mphoto, null);
        mphoto = (PullToRefreshGridView) view.findViewById(R.id.grow_mphoto);
        // BOTH makes pulling down and pulling up call onPullDownToRefresh and onPullUpToRefresh
        // respectively.
        mphoto.setMode(PullToRefreshBase.Mode.BOTH);
        mphoto.setOnRefreshListener(this);
        // The adapter is attached to the grid only later, inside the query callback.
        xiuadapter = new PhotoGradAdapter(getContext());

        // Exceptions thrown while starting the query are caught and logged here. A failed fetch
        // instead reaches done with a null list.
        try {
            getSJ();
        } catch (Exception e) {
            KLog.e("检查网络" + e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The url argument is not read; each call appends the six strings "1" to "6" to photo.
     */
    private void list(String url) {
        photo.add("1");
        photo.add("2");
        photo.add("3");
        photo.add("4");
        photo.add("5");
        photo.add("6");

    }
    /**
     * 从服务器获取数据
     */
    public  void getSJ(){

        AVQuery<AVObject> query = new AVQuery<AVObject>("Dreamshow1");

        // Only these five keys are fetched for each object.
        query.selectKeys(Arrays.asList("Photo", "Users", "Headportrait", "order", "Praise"));
        query.orderByDescending("updatedAt");

        query.findInBackground(new FindCallback<AVObject>() {
            // These callback fields are shared across rows and overwritten on each pass of the
            // loop.
            public int zans;
            public String userPhoto;
            public JSONObject user;


            @Override
            public void done(List<AVObject> list, AVException e) {
                if (list == null) {
                    // photo is cleared only when it holds more than one entry, so the placeholder
                    // list does not keep growing. After a first failure it holds six entries; a
                    // second failure clears them and refills them to six.
                    if (photo.size() > 1) {
                        photo.clear();
                    }
                    xiuadapter.setList(photo);
                    list("1");
                    mphoto.setAdapter(xiuadapter);
                } else {
                    // Clearing first makes a repeated query replace the earlier rows instead of
                    // adding duplicates.
                    photolist.clear();
                    for (AVObject avObject : list) {
                        // photoFile, url and name are fields, not loop locals, so photoFile and url are
                        // reset for each row: a row without "Photo", or with an unreadable url,
                        // has no image url.
                        photoFile = null;
                        url = null;
                        if (list != null && avObject.containsKey("Photo")) {
                            photoFile = avObject.getJSONObject("Photo");
                        }
                        try {
                            if (photoFile != null) {
                                url = photoFile.getString("url");
                            }
                            KLog.e("url+" + url);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        userPhoto = avObject.getString("Headportrait");
                        name = avObject.getString("Users");
                        zans = avObject.getInt("Praise");
                        Photo bb = new Photo();
                        bb.setTuphoto(url);
                        bb.setName(name);
                        // The praise count is stored as text; for example, 12 becomes "12".
                        bb.setZan(zans + "");
                        bb.setUserPhoto(userPhoto);
                        photolist.add(bb);
                        avObject.getString("location");
                    }

                    // After the loop, name holds the value from the last row.
                    KLog.e("1" + name);
                    KLog.e("list" + photolist);
                    xiuadapter.setList(photolist);
                    mphoto.setAdapter(xiuadapter);
                }
            }
        });

    }

    //下拉刷新控件
    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView) {

        // The list is emptied first. With no network it stays empty.
        if (photolist != null) {
            photolist.clear();
        }

        // Without a network, no query is started and the grid keeps its adapter while photolist
        // stays empty.
        if (NetworkStateService.isNetworkAvailable(getContext())) {

            try {
                getSJ();
            } catch (Exception e) {
                KLog.e("请检查网络" + e);
            }

        }
        // The indicator closes after 1000 ms whether or not the background query has returned, so
        // the grid may update after the spinner is gone.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
            }
        }, 1000);

    }

    //上拉刷新控件
    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView) {

        // Pulling up reloads the whole list from the first row rather than appending a further
        // page.
        if (photolist != null) {
            photolist.clear();
        }
        if (NetworkStateService.isNetworkAvailable(getContext())) {

            try {
                getSJ();
            } catch (Exception e) {
                KLog.e("请检查网络" + e);
            }

        }
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
            }
        }, 1000);
    }


}
