/*
 * Shows ShowDisplay rows from the cloud in a pull-to-refresh grid, most recently updated first,
 * with each row turned into a Beautiful. inflaterView makes the grid refreshable in both
 * directions and runs the first getSJ. Both pull callbacks empty gridlist, query again when a
 * network is available, and close the refresh indicator after one second. getSJ works in a
 * background callback and reuses the fields photo, music, url, urlMusic, name, userurl and zans
 * across rows. onResume does no loading, so the data changes only on inflation or on a pull.
 */
package com.zalvonex.iting.erFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalvonex.iting.Adapter.GradAdapter;
import com.zalvonex.iting.R;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.base.BaseFragment;
import com.zalvonex.iting.entity.Beautiful;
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

public class MphotoFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView> {
    private MphotoFragment mphotoFragmet;
    private GradAdapter xiuadapter;
    private PullToRefreshGridView mphoto;
    private JSONObject photo;
    private String url;
    private String name;
    private int zans;
    private JSONObject music;
    private String urlMusic;
    private String userurl;
    private String zan;
    private ArrayList<String> grid = new ArrayList<>();
    /**
     * Holds what the adapter shows after a successful load; after a null result the adapter gets
     * grid instead.
     */
    private ArrayList<Beautiful> gridlist = new ArrayList<>();

    /**
     * Not static: it lazily creates one other MphotoFragment and stores it in the calling
     * instance.
     */
    public MphotoFragment getInstance() {
        if (mphotoFragmet == null) {
            mphotoFragmet = new MphotoFragment();
        }
        return mphotoFragmet;
    }

    /**
     * The lifecycle overrides from here to onActivityCreated only log and call super.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KLog.e("onCreate  " + "+ mmPHOTO");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.e("onCreateView  " + "+ mmPHOTO");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.e("关闭   " + "onDestroyView  " + "+ mmPHOTO");
    }

    @Override
    public void onStart() {
        super.onStart();
        KLog.e("onStart  " + "+ mmPHOTO");
    }

    @Override
    public void onStop() {
        super.onStop();
        KLog.e("onStop  " + "+ mmPHOTO");
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.e("onPause  " + "+ mmPHOTO");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KLog.e("onDetach  " + "+ mmPHOTO");
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        KLog.e("onDestroyOptionsMenu  "+"+ mmPHOTO");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.e("onActivityCreated  " + "+ mmPHOTO");
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void inflaterView(LayoutInflater inflater) {

        view = inflater.inflate(R.layout.fragment_mphoto, null);
        mphoto = (PullToRefreshGridView) view.findViewById(R.id.grow_mphoto);
        // Mode.BOTH enables pulling both down and up, so both OnRefreshListener2 methods
        // registered on the next line get called.
        mphoto.setMode(PullToRefreshBase.Mode.BOTH);
        mphoto.setOnRefreshListener(this);
        // The adapter is created before getSJ, whose callback passes it a list and attaches it to
        // the grid.
        xiuadapter = new GradAdapter(getContext());

        // Only exceptions thrown while starting the query reach this catch; the query itself
        // finishes later in done.
        try {
            getSJ();
        } catch (Exception e) {
            KLog.e("请检查网络" + e);
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Ignores its argument and appends "1" to "6" to grid on each call, so grid grows by six every
     * time.
     */
    private void list(String shopAll) {
        grid.add("1");
        grid.add("2");
        grid.add("3");
        grid.add("4");
        grid.add("5");
        grid.add("6");

    }

    public void getSJ() {
        AVQuery<AVObject> query = new AVQuery<AVObject>("ShowDisplay");
        // Only these columns are fetched for each row.
        query.selectKeys(Arrays.asList("Showzan", "RecordMusic", "User_name", "User_photo", "Sphotos", "RecordMusic"));
        query.orderByDescending("updatedAt");//倒序查询
        query.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> avObjects, AVException avException) {
                // For a null list, grid is cleared only when it holds two or more strings. The
                // adapter then gets grid rather than gridlist, and six more strings are appended
                // before the grid is attached.
                if (avObjects == null) {
                    if (grid.size() > 1) {
                        grid.clear();
                    }
                    xiuadapter.setList(grid);
                    list("1");
                    mphoto.setAdapter(xiuadapter);
                } else {
                    // music, photo, url and urlMusic are fields, not loop locals, so they are reset
                    // for each row: a row without RecordMusic or Sphotos has no music or photo.
                    gridlist.clear();
                    for (AVObject avObject : avObjects) {
                        music = photo = null;
                        url = urlMusic = null;
                        if ((avObjects != null) && (avObject.containsKey("RecordMusic"))) {
                            music = avObject.getJSONObject("RecordMusic");
                        }
                        avObject.getAVFile("Sphotos");
                        if ((avObjects != null) && (avObject.containsKey("Sphotos"))) {
                            photo = avObject.getJSONObject("Sphotos");
                        }
                        // A single try covers both reads, so if the music url is missing, that
                        // row's photo url is not read and url stays null.
                        try {
                            if (music != null) {
                                urlMusic = music.getString("url");

                            }
                            if (photo != null) {
                                url = photo.getString("url");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        name = avObject.getString("User_name");

                        userurl = avObject.getString("User_photo");

                        zans = avObject.getInt("Showzan");

                        Beautiful bb = new Beautiful();
                        bb.setUserurl(userurl);
                        bb.setName(name);
                        // The int becomes text for Beautiful; for example, 12 becomes "12".
                        bb.setZan(zans + "");
                        bb.setUrl(url);
                        // izan is never set here, so it stays null in every row this loop builds.
                        bb.setYin(urlMusic);
                        // gridlist is cleared above, so a reload replaces the rows.
                        gridlist.add(bb);

                        avObject.getString("location");
                    }
                    // The adapter gets gridlist, which the pull callbacks empty before reloading,
                    // and the adapter is attached to the grid again after each load.
                    xiuadapter.setList(gridlist);

                    mphoto.setAdapter(xiuadapter);
                }
            }
        });
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView) {
        // Emptied, and the grid refreshed, before the request. Without network the list stays
        // empty.
        if (gridlist != null) {
            gridlist.clear();
            xiuadapter.notifyDataSetChanged();
        }
        if (NetworkStateService.isNetworkAvailable(getContext())) {
            try {
                getSJ();
            } catch (Exception e) {
                KLog.e("请检查网络" + e);
            }
        }
        // onRefreshComplete is posted 1000 ms later whether or not done has run, so the indicator
        // can close before the rows arrive.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                   /*关闭刷新*/
                refreshView.onRefreshComplete();
            }
        }, 1000);
    }

    /**
     * 上拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView) {
        // Same steps as onPullDownToRefresh: pulling up also reloads the whole list rather than
        // adding rows after the current ones.
        if (gridlist != null) {
            gridlist.clear();
            xiuadapter.notifyDataSetChanged();
        }
        // With no network the list stays empty and only the indicator is closed.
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
                   /*关闭刷新*/
                refreshView.onRefreshComplete();
            }
        }, 1000);
    }
}
