/*
 * Shows a grid of LookViewPhoto rows from the cloud and shows a toast when the network state
 * changes. inflaterView builds the grid and adapter and binds ReceiveMsgService, whose state
 * callback posts message 1 or 2 to the handler. Each onResume with a network clears looklist and
 * runs getSJ; its background query adds one Looks per row and hands looklist to the grid. A click
 * opens GGActivity with that row's Look_URL, and onDestroy unbinds the service.
 */
package com.zalvonex.iting.erFragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.zalvonex.iting.Adapter.LookAdapter;
import com.zalvonex.iting.R;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.Server.ReceiveMsgService;
import com.zalvonex.iting.app.Config;
import com.zalvonex.iting.base.BaseFragment;
import com.zalvonex.iting.entity.Looks;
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

public class LookFragment extends BaseFragment {

    public static final String TAG = LookFragment.class.getSimpleName();
    private  LookFragment lookFragment;
    private LookAdapter lookAdapter;
    private GridView lists;

    private ArrayList<String> look = new ArrayList<>();
    private ArrayList<Looks> looklist = new ArrayList<>();
    private String url;
    private String lookurl;
    /**
     * Sent unchanged as the "aa" extra on every click.
     */
    private String cc="3";
    /**
     * Starts true, so a first report of "connected" posts nothing; only a report that differs from
     * the value stored here triggers a toast.
     */
    private boolean conncetState = true;
    /**
     * Not static, so it needs an existing instance; the first call creates another LookFragment,
     * which this instance then keeps returning.
     */
    public LookFragment getInstance() {
        if (lookFragment == null) {
            lookFragment = new LookFragment();
        }

        return lookFragment;
    }


    @Override
    public void inflaterView(LayoutInflater inflater) {

        // Fills view (from BaseFragment), lists and lookAdapter; getSJ later uses lists and
        // lookAdapter directly.
        view = inflater.inflate(R.layout.fragment_look, null);
        KLog.e("网络状态" + Config.Net.NET_TYPE);
        lists = (GridView) view.findViewById(R.id.looklist);
        lookAdapter = new LookAdapter(getContext());
        bind();

    }

    private  void bind(){
        Intent intent=new Intent(getContext(),ReceiveMsgService.class);
        KLog.e("网络111");
        // BIND_AUTO_CREATE starts the service if needed. receiveMsgService stays null until
        // onServiceConnected runs, so before that unbind does nothing.
        getContext().bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
    }
    /**
     * Calls unbindService only once onServiceConnected has stored the service, and takes this
     * fragment's listener off it first so no later change reaches the fragment.
     */
    private   void unbind(){
        if (receiveMsgService!=null){
            receiveMsgService.setOnGetConnectState(null);
            getContext().unbindService(serviceConnection);
            Log.i("mylog","执行unbind()");
        }

    }
    ReceiveMsgService receiveMsgService;
    private ServiceConnection serviceConnection=new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            receiveMsgService=((ReceiveMsgService.MyBinder)service).getService();
            KLog.e("网络状态改变网络111");
            receiveMsgService.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {
                @Override
                public void GetState(boolean isConnected) {
                    // Example: with true stored, GetState(false) stores false and posts 2. A
                    // second GetState(false) matches and posts nothing, and GetState(true) then
                    // posts 1.
                    if(conncetState!=isConnected){
                        conncetState=isConnected;
                        if(conncetState){
                            handler.sendEmptyMessage(1);
                        }else{
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            });
        };
    };
    /**
     * Built with no Looper argument, it uses the looper of the thread that created it, so the
     * toasts show on that thread even when GetState is called from another.
     */
    Handler handler =new Handler(){
        public void  handleMessage(Message msg){
            switch (msg.what){

                case 1:
                    KLog.e("网络111网络已连接");
                    Toast.makeText(getContext(),"网络已经连接",Toast.LENGTH_LONG).show();
                    break;
                case  2:
                    KLog.e("网络111网络未连接");
                    Toast.makeText(getContext(),"网络未连接",Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ignores its argument and appends six "1" strings to look on every call, so look grows by six
     * each time.
     */
    private void lists(String dataList) {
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
            case R.id.right:
                KLog.e("tag"+TAG);
                break;

            default:
                break;
        }
    }


    public void getSJ() {

        // Fetches LookPhoto, Look_URL and order from LookViewPhoto in ascending order, so grid
        // positions follow the order column.
        AVQuery<AVObject> query = new AVQuery<AVObject>("LookViewPhoto");
        query.orderByAscending("order");
        query.selectKeys(Arrays.asList("LookPhoto", "Look_URL","order"));
        // findInBackground returns at once and calls done later, so the lines after this call run
        // before any row is added.
        query.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> avObjects, AVException avException) {


                // For a null list, looklist is cleared only when it holds two or more items and is
                // then shown as it is, while look gets six more entries.
                if (avObjects == null) {
                    if (looklist.size()>1){
                        looklist.clear();
                    }
                    lookAdapter.setList(looklist);
                    lists("1");
                    lists.setAdapter(lookAdapter);
                } else {
                    for (AVObject avObject : avObjects) {
                        // LookPhoto is read as a JSON object and its url key is taken. If the key
                        // is missing, the exception is printed and url keeps the previous row's
                        // value, because url is a field.
                        JSONObject photo = avObject.getJSONObject("LookPhoto");
                        try {
                            url = photo.getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        lookurl=avObject.getString("Look_URL");

                        // Each row adds a new Looks to looklist; onResume clears the list first,
                        // so a reload does not repeat rows.
                        Looks bb = new Looks();
                        bb.setLookurl(lookurl);
                        bb.setLookphoto(url);
                        looklist.add(bb);

                        avObject.getString("location");
                    }

                    lookAdapter.setList(looklist);
                 lists.setAdapter(lookAdapter);


                }

            }
        });
        // Runs before the query has answered, so it redraws whatever looklist holds at that
        // moment.
        lookAdapter.notifyDataSetChanged();
        // Set again on each getSJ call, replacing the previous listener; position indexes
        // looklist, the list handed to lookAdapter.
        lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String urls =  looklist.get(position).getLookurl();
                    Intent intent=new Intent(getContext(),GGActivity.class);
                    // GGActivity receives "aa" set to cc and "lookurl" set to the clicked row's
                    // Look_URL.
                    intent.putExtra("aa",cc);
                    intent.putExtra("lookurl",urls);
                    startActivity(intent);
                    KLog.e("网络请求链接"+urls);

            }
        });
    }

    /**
     * The overrides from here to onStart only log and call super.
     */
    @Override
    public void onPause() {
        KLog.e("播放暂停" + TAG+"onPause");
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.e("播放暂停" + TAG+"onCreate");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KLog.e("播放暂停" + TAG+"onRequestPermissionsResult");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.e("播放暂停" + TAG+"onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        KLog.e("播放暂停" + TAG+"onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.e("播放暂停" + TAG+"onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KLog.e("播放暂停" + TAG+"onDetach");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KLog.e("播放暂停" + TAG+"onAttach");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.e("播放暂停" + TAG+"onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        KLog.e("播放暂停" + TAG+"onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        KLog.e("播放暂停" + TAG+"onResume");
        KLog.e("网络是否可用" + NetworkStateService.isNetworkAvailable(getContext()));// 网络监听
        KLog.e("网络 +++" + NetworkStateService.networkStatus);// 网络监听
        // Without a network nothing is cleared or fetched, so the grid keeps what it showed
        // before.
        if (NetworkStateService.isNetworkAvailable(getContext())) {
            // Catches only what getSJ throws while starting the query; failures inside done happen
            // later and are not caught here.
            try {
                if (looklist != null) {
                    // Cleared before each fetch, so returning to the fragment, for example from
                    // GGActivity, reloads the rows instead of adding them again.
                    looklist.clear();
                    getSJ();
                }
            } catch (Exception e) {
                KLog.e("请检查网络" + e);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Unbinds before super.onDestroy, matching the bind made in inflaterView.
        unbind();
        super.onDestroy();
    }
}
