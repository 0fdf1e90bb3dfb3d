/*
 * Shows a grid of labels and plays a bundled audio clip for the tapped cell through a single
 * MediaPlayer. The grid position indexes both the label list and the clips array. Tapping the same
 * cell again pauses or resumes that clip. Tapping a different cell releases the current player and
 * creates a new one. The fields history_position, pause and mediaPlayer carry this state between
 * taps, and the adapter's selection is refreshed after each change so the grid can mark the
 * playing cell.
 */
package com.zalvonex.iting.erFragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalvonex.iting.Adapter.MusicAdapter;
import com.zalvonex.iting.R;
import com.zalvonex.iting.base.BaseFragment;
import com.zalvonex.iting.entity.BFNumber;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TingFragment extends BaseFragment implements MediaPlayer.OnErrorListener{
    private static final int CURR_TIME_VALUE = 1;
    private TingFragment tingFragment;
    /**
     * Indexed by grid position, so position p plays clips[p]; it has 14 entries, the same number
     * of labels the list method adds, and several resources appear more than once.
     */
    private int[] clips = new int[]{R.raw.abcd, R.raw.aa, R.raw.bb, R.raw.cc, R.raw.ff, R.raw.ww, R.raw.qq, R.raw.aa, R.raw.abcd, R.raw.qq, R.raw.ww, R.raw.bb, R.raw.cc, R.raw.ff};  //播放的数据源
    private static final int IDLE = 0;
    /**
     * Only play() reads currState and only play() and start() write it, with IDLE (0), PAUSE (1)
     * and START (2) as the values.
     */
    private int currState = IDLE;
    public static final String TAG = TingFragment.class.getSimpleName();
    ExecutorService es = Executors.newSingleThreadExecutor();
    private GridView tinggrid;
    private ArrayList<String> list = new ArrayList<>();   //测试数据

    private ArrayList<BFNumber> bfNumbers = new ArrayList<BFNumber>();   //测试数据  播放数目
    private MusicAdapter musicAdapter;

    /**
     * Starts at -1 so the first tap can never match a real position and always takes the
     * create-a-player branch.
     */
    int history_position = -1;// 记录上次点击的位置

    /**
     * Set true only when a same-cell tap paused a playing clip, and reset to false whenever a clip
     * starts from a tap, so the next same-cell tap knows to resume.
     */
    boolean pause =false;
    /**
     * Creates a TingFragment on the first call and returns that same object on later calls made on
     * this instance.
     */
    public TingFragment getInstance() {
        if (tingFragment == null) {

            tingFragment = new TingFragment();

        }

        return tingFragment;
    }

    @Override
    public void inflaterView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.ting_fragment, null);
        tinggrid = (GridView) view.findViewById(R.id.ting_grid);
        musicAdapter = new MusicAdapter(getActivity());
        // The list is cleared and filled after being handed to the adapter, and
        // notifyDataSetChanged below asks the grid to draw the 14 labels.
        musicAdapter.setList(list);
        list.clear();
        list("1");
        tinggrid.setAdapter(musicAdapter);
        musicAdapter.notifyDataSetChanged();
        tinggrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap on the current cell toggles playback instead of recreating the
                // player; with no player yet, nothing happens.
                if (history_position == position) {

                    KLog.e("////表示点击的是同一个item");
                        if (mediaPlayer != null) {
                            KLog.e("////表示点击的是同一个item" + pause);
                            // If the clip was paused it resumes; if it is playing it pauses; if it
                            // is neither, such as after a one-shot clip ended, only the selection
                            // is refreshed.
                            if (pause) {
                                mediaPlayer.start();
                                KLog.e("////表示点击的是同一个item1" + pause);
                                pause = false;
                            } else{
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                    KLog.e("////表示点击的是同一个item2" + pause);
                                    pause = true;
                                }else {
                                    KLog.e("////表示点击的是同一个item3" + pause);
                                }
                        	}
                            musicAdapter.setSeclection(position);
                            musicAdapter.notifyDataSetChanged();
                        }

                } else {
                    // The previous position, -1 on the first switch, goes to the adapter before
                    // the new selection is set.
                    musicAdapter.setss(history_position);
                    if (mediaPlayer != null) {
                        // A playing clip is stopped before release; creating and starting the new
                        // player sits in a try block so a failure there is only logged.
                        if (mediaPlayer.isPlaying()) {
                            //先停止 再开始 释放资源
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            KLog.e("//重新创建");
                            try {
                                mediaPlayer = MediaPlayer.create(getContext(), clips[position]);
                                mediaPlayer.start();
                            } catch (Exception e) {
                                KLog.e("打印++" + e);

                            }
                            musicAdapter.setSeclection(position);
                            musicAdapter.notifyDataSetChanged();
                        }else {
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getContext(), clips[position]);
                            mediaPlayer.start();
                            musicAdapter.setSeclection(position);
                            musicAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mediaPlayer = MediaPlayer.create(getContext(), clips[position]);
                        mediaPlayer.start();
                        pause = false;
                        musicAdapter.setSeclection(position);
                        musicAdapter.notifyDataSetChanged();
                        KLog.e("//表示还未创建meidiaplay对象");
                    }
                    // Whichever branch ran, the new clip is playing, so pause is cleared and the
                    // position recorded; a later tap on the same cell then toggles this clip.
                    pause = false;
                    history_position = position;
                    KLog.e("//如果正在播放那就应该销毁掉重新创建");
                }

            }
        });

    }

    private MediaPlayer mediaPlayer;

    /**
     * Frees the player's resources but keeps the reference, and any exception is only logged.
     */
    public void  release(){
        try {
            if (mediaPlayer!=null){
                mediaPlayer.release();
            }
        }catch (Exception e){
            KLog.e("检查释放资源");
        }

    }



    /**
     * Appends 14 labels in runs of three, the same count as clips, so every grid position has a
     * clip.
     */
    private void list(String s) {
        list.add("哼");
        list.add("哼");
        list.add("哼");
        list.add("哈");
        list.add("哈");
        list.add("哈");
        list.add("哼");
        list.add("哼");
        list.add("哼");
        list.add("哈");
        list.add("哈");
        list.add("哈");
        list.add("哼");
        list.add("哼");
    }

    private static final int PAUSE = 1;
    private static final int START = 2;

    /**
     * With currState IDLE the clip starts and start() sets PAUSE; a second call then pauses the
     * player and moves to START; a third releases it, starts the clip again and ends in PAUSE.
     */
    private void play(int postion) {
        switch (currState) {
            case IDLE:
                start(postion);
                break;
            case PAUSE:
                mediaPlayer.pause();
                currState = START;
                break;
            case START:
                mediaPlayer.release();
                start(postion);
                currState= PAUSE;
                break;
            default:
                break;
        }

    }

    /**
     * Builds a looping player for the position; if the fresh player reports that it is playing, it
     * is stopped, released and rebuilt. It is then started, and currState becomes PAUSE so the
     * next play() call pauses it.
     */
    private void start(int postion) {
        mediaPlayer = MediaPlayer.create(getContext(), clips[postion]);
        mediaPlayer.setLooping(true);
        KLog.e("数据源" + clips[postion]);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                KLog.e("停止");
                mediaPlayer.stop();
                mediaPlayer.release();
                KLog.e("停止1");
                mediaPlayer = null;
                pause = false;

                mediaPlayer = MediaPlayer.create(getContext(), clips[postion]);
                KLog.e("停止"+mediaPlayer+"数据+"+ clips[postion]);
                mediaPlayer.setLooping(true);

                mediaPlayer.start();
            }
        }
        mediaPlayer.start();
        currState = PAUSE;
    }


    /**
     * Stops and releases the player only while it is playing, then drops the reference so later
     * taps create a new one; a paused player is left as it is.
     */
    public void stopPlayMusic() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                KLog.e("停止");
                mediaPlayer.stop();
                mediaPlayer.release();
                KLog.e("停止1");
                mediaPlayer = null;

                pause = false;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The refresh is posted through handler from a worker thread, so the adapter update runs
        // on the thread that owns the handler, not on the worker.
        new TingThread().start();

    }

    class TingThread extends Thread {
        @Override
        public void run() {
            // what = 1 is the only value the handler acts on; any other value is ignored.
            Message msg = new Message();
            msg.what = 1;
            try {
                handler.sendMessage(msg);
            }catch (Exception e){
                KLog.e("我的"+e);
            }

        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 刷新上次选中的条目
                    musicAdapter.setSeclection(history_position);
                    // Re-marks the last tapped position and redraws the grid.
                    musicAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }


    };
    /**
     * Releases the field player and logs; returning false reports the error as unhandled, which
     * under the MediaPlayer contract leads to the completion listener being called.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mediaPlayer.release();
        KLog.e("播放异常" + mp);
        return false;
    }

    @Override
    public void onPause(){
        // This and the lifecycle overrides below only log the callback name and defer to the
        // superclass.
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
    public void onStop(){
        super.onStop();
        KLog.e("播放暂停" + TAG+"onStop");
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        KLog.e("播放暂停" + TAG+"onDestroyView");
    }

    @Override
    public void onDetach(){
        super.onDetach();
        KLog.e("播放暂停" + TAG+"onDetach");
    }
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        KLog.e("播放暂停" + TAG+"onAttach");
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.e("播放暂停" + TAG+"onActivityCreated");
    }

    @Override
    public void onStart(){
        super.onStart();
        KLog.e("播放暂停" + TAG+"onStart");
    }

    @Override
    public void onResume(){
        super.onResume();
        KLog.e("播放暂停" + TAG+"onResume");
    }

}
