/*
 * Shows a grid of goods fetched from the cloud GoodsPhoto table, choosing the query by an index
 * kept in the fragment's arguments. When the network is up, inflaterView starts getNv for index 1
 * or getSJ for any other index. Both callbacks turn each returned row into a Converts, append it
 * to the shared conList and then give that list to the grid's adapter. A tap on a cell reads that
 * row's GP_URL from conList and opens GGActivity with it unless it is null or "w". The fields url,
 * cname, cpage, cnumber and curl are scratch values overwritten for each row.
 */
package com.zalvonex.iting.UI.mytask.set;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvonex.iting.Adapter.ConVertAdapter;
import com.zalvonex.iting.R;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.base.BaseFragment;
import com.zalvonex.iting.entity.Converts;
import com.zalvonex.iting.huanying.GGActivity;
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

public class ConverFragment extends BaseFragment {
    private GridView graid;
    private ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * Grows with each completed query and is never cleared here, so a second query on the same
     * fragment would add its rows after the first's.
     */
    private ArrayList<Converts> conList = new ArrayList<>();
    private ConVertAdapter conVertAdapter;
    private ConverFragment shopFragment;
    /**
     * Sent unchanged as the "aa" extra with every GGActivity launch; nothing in this fragment
     * assigns it.
     */
    private String categoryCode = "2";
    private TextView conver;
    private TextView title;

    private String url, cname, cpage, cnumber, curl;
    private Context context;
    /**
     * Selects the query in inflaterView: 1 runs getNv, and every other value, including the
     * default 0, runs getSJ.
     */
    private int index;

    public ConverFragment() {
    }

    @SuppressLint({"NewApi", "ValidFragment"})
    public ConverFragment(Context context, int index) {
        // The context is held only in this field and is not restored when the fragment is
        // recreated; the shown code calls getContext() instead.
        this.context = context;
        this.index = index;
        // Kept in the arguments too, since a fragment the system recreates gets only those.
        Bundle args = new Bundle();
        args.putInt("index", index);
        setArguments(args);
    }

    @Override
    public void inflaterView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_shop, null);
        graid = (GridView) view.findViewById(R.id.b_shop);
        conver = (TextView)view.findViewById(R.id.convertww);
        conVertAdapter = new ConVertAdapter(getContext());
        // Arguments win over the field; if there are none, index keeps its current value, which is
        // 0 for a fragment built with the no-arg constructor.
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
        // When offline nothing is queried and no adapter is set, so the grid stays empty.
        if (NetworkStateService.isNetworkAvailable(getContext())) {//判断网络
            // Only exceptions thrown while starting a query land here; the callbacks run later,
            // outside this try.
            try {
                if (index == 1) {
                    getNv();
                } else {
                    getSJ();
                }

                KLog.e(index + "数字 ");
            } catch (Exception e) {
                KLog.e("检查网络" + e);
            }
        }
        //item子控件的点击事件
        graid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KLog.e("分类" + position + curl + "点击");
                // position is used directly as an index into conList, the list the adapter was
                // given.
                curl = conList.get(position).getcUrl();
                // Items whose GP_URL is "w" or missing do not open GGActivity.
                if(curl != null && !curl .equals("w")){
                    Intent intent = new Intent(ConverFragment.this.getContext(),GGActivity.class);
                    KLog.e("分类" + position + curl + "跳转");
                    intent.putExtra("aa", categoryCode);
                    intent.putExtra("convert", curl);
                    startActivity(intent);
                }
                }

        });



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /*查询女款商品*/
    public void getNv() {
        // Builds a reference to one tag object by its id without fetching it, so the query below
        // matches GoodsPhoto rows whose tag points at that object.
        AVObject ta = AVObject.createWithoutData("tag", "580364b75bbb50005b75a9e8");
        AVQuery<AVObject> query = new AVQuery<AVObject>("GoodsPhoto");
        query.whereEqualTo("tag", ta);
        // Unlike getSJ, this query has no ordering or key selection, and a null list simply
        // returns, leaving the grid empty and convertww untouched.
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                KLog.e("包含女的" + list);
                if (list == null) {
                    return;
                }
                for (final AVObject av : list) {
                    JSONObject photo = av.getJSONObject("Photos");
                    // A row without a photo or its url shows none, not the previous row's.
                    url = null;
                    try {
                        if (photo != null) {
                            // org.json getString throws JSONException when "url" is missing; the
                            // catch only logs it, so url stays null for that row.
                            url = photo.getString("url");
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    //获取名称
                    cname = av.getString("GP_Name");
                    //获取单价
                    cpage = av.getString("GP_Price");
                    //获取咦特币
                    cnumber = av.getString("GP_Sell");
                    //地址
                    curl = av.getString("GP_URL");

                    Converts con = new Converts();
                    con.setcName(cname);
                    con.setcPage(cpage);
                    con.setcNummber(cnumber);
                    con.setcPhoto(url);
                    con.setcUrl(curl);
                    conList.add(con);
                    String location = av.getString("location");


                }
                // The adapter is set once, after every row of this result has been appended.
                conVertAdapter.setList(conList);
                graid.setAdapter(conVertAdapter);

            }
        });
    }



    /*商家查询*/
    public void getSJ() {
        AVQuery<AVObject> query = new AVQuery<AVObject>("GoodsPhoto");
        query.orderByAscending("order");
        //取GP_URL和GP_Price的值
        query.selectKeys(Arrays.asList("GP_URL", "GP_Price", "GP_Sell", "GP_Name", "Photos"));
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // A null list shows the convertww view instead of filling the grid; e is not
                // inspected.
                if (list == null) {
                    conver.setVisibility(View.VISIBLE);
                    KLog.e("无网络 进行删除");
                } else {
                    for (final AVObject av : list) {
                        JSONObject photo = av.getJSONObject("Photos");
                        // A row without a photo or its url shows none, not the previous row's.
                        url = null;
                        try {
                            if (photo != null) {
                                url = photo.getString("url");
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        //获取名称
                        cname = av.getString("GP_Name");
                        //获取单价
                        cpage = av.getString("GP_Price");
                        //获取咦特币
                        cnumber = av.getString("GP_Sell");
                        //地址
                        curl = av.getString("GP_URL");

                        Converts con = new Converts();
                        con.setcName(cname);
                        con.setcPage(cpage);
                        con.setcNummber(cnumber);
                        con.setcPhoto(url);
                        con.setcUrl(curl);
                        conList.add(con);
                        String location = av.getString("location");
                    }
                    conVertAdapter.setList(conList);
                    graid.setAdapter(conVertAdapter);
                }
            }
        });
    }

}
