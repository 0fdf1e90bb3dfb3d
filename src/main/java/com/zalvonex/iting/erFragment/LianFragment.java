/*
 * Shows a picture book as swipeable pages and lets a logged-in user record up to a minute of
 * narration for the current page, play it back, discard it or upload it with their name and
 * avatar. Pages come from a cloud relation query, with four bundled drawables used when that query
 * returns no list. A bundled narration track can be toggled on, and a Timer task then turns the
 * page every six seconds through the main-thread handler. A separate button fetches the book shop
 * categories and opens the shop screen with them. Recording, playback, discard and upload share
 * the recorded file path in paths and the page list imageSlides, whose index matches the pager
 * position.
 */
package com.zalvonex.iting.erFragment;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvonex.iting.LogoinActivity;
import com.zalvonex.iting.R;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.Server.PlayMusicService;
import com.zalvonex.iting.UI.mytask.BookActivitys;
import com.zalvonex.iting.UI.mytask.ShopActivity;
import com.zalvonex.iting.app.MainApplication;
import com.zalvonex.iting.base.BaseFragment;
import com.zalvonex.iting.entity.ImageSlide;
import com.zalvonex.iting.entity.Shopclassification;
import com.zalvonex.iting.utils.SDCardUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//可替换的fragment单独放在此类中
public class LianFragment extends BaseFragment {

    /**
     * Tag used by the lifecycle log lines below.
     */
    public static final String TAG=LianFragment.class.getCanonicalName();
    private ViewPager lianpage;
    private ServiceConnection conn;
    private PlayMusicService.MusicBinder musicBinder;
    private LianAdapter lianAdapter;
    /**
     * Cached instance returned by getInstance.
     */
    private LianFragment lianFragment;
    private ImageView lian_play,lian_lu;
    private Button chuangzuo;

    private ImageView lu_dui, lu_cha;//录音取消/对号
    private TextView ly_djs;
    private MediaPlayer mPlayer,mediaPlayer;
    private MediaRecorder mRecorder;//录音相关
    private File savaAudioDir;
    private String urls,names;
    private ImageView bookplay;//开始阅读
    /**
     * True while the bundled narration plays; the carousel task turns pages only while this is
     * set.
     */
    public boolean BPlay = false;
    /**
     * Recorder state read by play(): IDLE means no recording is running, PAUSE means one is
     * running.
     */
    private int currState = IDLE;
    private int recordState = 0;
    private static final int IDLE = 0;
    private static final int START = 2;
    private static final int PAUSE = 1;
    private AVFile file;//播放录音文件，文件名字
    /**
     * Fallback pages used by getphoto when the cloud query gives no list.
     */
    private int[] resid = {R.drawable.yinghuo1_1, R.drawable.yinghuo1_10, R.drawable.yinghuo1_12, R.drawable.yinghuo1_14};
    private String path, paths;
    private File files;
    private int minute;//分钟
    private String AUDIO_FILE_NAME ="AiTing";//定义录音文件名称

    private String url;
    private String obId;
    private String name;
    private int positions;
    /**
     * Shop categories, cleared and refilled on each getshuji result, then passed to ShopActivity
     * as a Serializable.
     */
    private ArrayList<Shopclassification> fication = new ArrayList<Shopclassification>();
    private TimeCount timeCount;
    private viweTask task;
    private Timer timer;

    /**
     * Page index shared by startRecord, updateAudioFile and the carousel task, which advances it
     * and wraps it back to the first page.
     */
    private int currentIndex;
    private int position;
    private String[] listFile;//录音目录中的文件列表
    /**
     * One slide per pager page, in pager order, so a pager position indexes straight into this
     * list.
     */
    private ArrayList<ImageSlide> imageSlides=new ArrayList<>();//tiaozhuan详情

    /**
     * The cache lives in an instance field, so the first call on a fragment creates a second
     * fragment and later calls on that same fragment return it.
     */
    public LianFragment getInstance() {
        if (lianFragment == null) {
            lianFragment = new LianFragment();
        }
        return lianFragment;
    }

    @Override
    public void inflaterView(LayoutInflater inflater) {
        // Builds the view, wires every clickable control to onClick and starts loading the pages.
        view = inflater.inflate(R.layout.item_lian, null);
        prepareAudioFile();
        lian_play = (ImageView) view.findViewById(R.id.lian_play);//连版·播放录音
        lian_play.setOnClickListener(this);
        lu_cha = (ImageView) view.findViewById(R.id.lu_cha);
        lu_dui = (ImageView) view.findViewById(R.id.lu_dui);
        bookplay = (ImageView) view.findViewById(R.id.book_play);//播放绘本
        lu_dui.setOnClickListener(this);
        lu_cha.setOnClickListener(this);
        bookplay.setOnClickListener(this);
        lian_lu = (ImageView) view.findViewById(R.id.lian_lu);//连版·开始录音
        ly_djs = (TextView) view.findViewById(R.id.ly_djs);
        lian_lu.setOnClickListener(this);
        chuangzuo = (Button) view.findViewById(R.id.chuangzuo);
        lianpage = (ViewPager) view.findViewById(R.id.lian_page);
        // Keeps up to three pages on each side of the current one alive, so their images are not
        // rebuilt while swiping.
        lianpage.setOffscreenPageLimit(3);//预加载
        chuangzuo.setOnClickListener(this);
        view.findViewById(R.id.bookleft).setOnClickListener(this);
        // A view built again (e.g. after paging away and back) loads its pages afresh.
        imageSlides.clear();

        try {
            // getphoto runs only when the network is up; otherwise no adapter is set here and the
            // pager stays empty.
            if (NetworkStateService.isNetworkAvailable(getContext())) {//检查网络是否可用
                try {
                    getphoto();
                } catch (Exception e) {
                    KLog.e("请检查网络"+e);
                }
            }
        } catch (Exception e) {
            KLog.e("检查网络"+e);
        }
    }

    /**
     * Makes sure the app's folder exists on external storage. mkdirs also creates any missing
     * parent folders, and any exception is reported as a toast that storage is full.
     */
    private void prepareAudioFile() {
        try {
            if (SDCardUtils.isSDCardEnable()) {
                String rootDir = SDCardUtils.getRootDirectoryPath();
                savaAudioDir = new File(rootDir, AUDIO_FILE_NAME);
                KLog.e("创建文件夹"+savaAudioDir);
                if (!savaAudioDir.exists()) {
                    //文件夹不存在时，创建文件夹
                    KLog.e(savaAudioDir);
                    savaAudioDir.mkdirs();
                }
            }

        } catch (Exception e) {
            Toast.makeText(getContext(), "内存已满，请清理内存", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 页面生命周期部分
     */
    @Override
    public void onDestroy() {
        KLog.e("暂停播放onDstory");
        // Stops the narration, the recording, the playback and both timers with the screen.
        if (timer != null) {
            // Cancelling the Timer drops any page-turn runs still scheduled on it.
            timer.cancel();
        }
        if (timeCount != null) {
            timeCount.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mRecorder != null) {
            mRecorder.release();
        }
        super.onDestroy();
    }

    /**
     * 与本地文件相关的播放类
     */
    //根据ImageViewPager当前页，更新AudioFile
    public void updateAudioFile(String audioPath) {
        // Replaces the current page's slide with a new one that keeps the page's image address and
        // records audioPath. Only the image address is copied, so fields the old slide had beyond
        // that are not carried into the new one. notifyDataSetChanged makes the pager pick up the
        // change.
        currentIndex = lianpage.getCurrentItem();
        ImageSlide slide = new ImageSlide();
        KLog.e("图片路2222径" + imageSlides.get(currentIndex).getImgRes());
        slide.setImgRes(imageSlides.get(currentIndex).getImgRes());
        slide.setAudioPath(audioPath);
        imageSlides.set(currentIndex, slide);
        lianAdapter.notifyDataSetChanged();
    }


    int luyin_position = -1; // 标识符
    private String imageUrl, audioName;//图片url，录音文件名
    /**
     * Starts recording narration for the page now shown and points that page's slide at the new
     * file.
     */
    public void startRecord() {
        currentIndex = lianpage.getCurrentItem();
        recordState = 1;
        mRecorder = new MediaRecorder();
        // MediaRecorder needs source, then output format, then encoder, all set before
        // setOutputFile and prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {

                // Recordings go into the AITNG folder on external storage; the folder is created
                // if it is missing.
                path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/AITNG";
                files = new File(path);

                if (!files.exists()) {
                    files.mkdir();
                }
                //获取文件根路径，为获取创建之前做准备
            listFile = files.list();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String s = String.valueOf(imageSlides.get(currentIndex).getImgRes());//图片地址
        imageUrl = String.valueOf(imageSlides.get(currentIndex).getImgRes());
        //从图片地址截取录音文件名
        audioName = s.substring(s.length() - 24, s.length()-4 );

        KLog.e("录音街舞++"+audioName+"图片url" + imageUrl);

            minute = Calendar.getInstance().get(Calendar.MINUTE);
            //本地sd卡录音文件路径
            paths =new File(path, audioName)+".mp3";

            //设置录音文件路径
            mRecorder.setOutputFile(paths);

            //设置路径
            updateAudioFile(paths);
            KLog.e("录音路径" + paths);

            try {
                //准备
                mRecorder.prepare();
                //开始录音
                mRecorder.start();
                KLog.e("开始录音");
                // The microphone icon changes only after start() has succeeded.
                lian_lu.setImageResource(R.drawable.maii0);
            } catch (IOException e) {
                e.printStackTrace();
                KLog.e("录音失败");
                // play() then releases the recorder, so the screen is not left as if recording.
                throw new IllegalStateException(e);
            }

        }


    //停止播放录音
    public void stopPlay() {
        // onClick calls this only when mPlayer exists and is playing.
        if (mPlayer == null) {
            mPlayer.release();
            mPlayer.stop();//结束播放
            lian_play.setImageResource(R.drawable.s_1);//显示暂停图标
            KLog.e("播放暂停");
            recordState = 0;
        }else {
            recordState = 0;
            // stop() leaves the player in the Stopped state; startPlay calls reset() before
            // reusing it.
            mPlayer.stop();//结束播放
            lian_play.setImageResource(R.drawable.s_1);//显示暂停图标
         }


    }

    //开始播放
    public void startPlay() {
        // Plays the most recent recording named by paths, creating the player on first use.
        KLog.e("录音途径" + paths);
        KLog.a("播放路径+" + paths);
        //mPlayer是否未空
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        //开始播放
        if (paths != null) {
            try {//已停止或者创建时调用用此方法
                // reset() returns the player to Idle, which setDataSource requires whether it was
                // stopped, completed or new.
                mPlayer.reset();

                //重新获取新的路径
                mPlayer.setDataSource(paths);
                //准备好之后，装载到内存
                mPlayer.prepare();
                //开始播放
                mPlayer.start();
                // The icon follows the real playing state, so a start that did not take leaves the
                // play icon showing.
                if (mPlayer.isPlaying()) {
                    lian_play.setImageResource(R.drawable.s_2);
                    KLog.e("开始播放");
                } else {
                    lian_play.setImageResource(R.drawable.s_1);
                }
            } catch (IOException e2) {
                Log.e("audio", "播放异常");
            }


        } else {//录音文件不存在
            Log.e("audio", "录音文件不存在!");
        }
        // Playback hides the confirm and discard buttons, so a take can be uploaded or discarded
        // only before it is played back, or once a later recording stops.
        lu_cha.setVisibility(View.GONE);
        lu_dui.setVisibility(View.GONE);
        //播放监听
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                lian_play.setImageResource(R.drawable.s_1);
            }
        });
    }

    /**
     * 与本地文件相关的播放类
     */
    public void stopRecord() {
        // Does nothing when no recorder is active, so the countdown's onFinish and play() can both
        // call it safely.
        if (mRecorder != null) {
            // stop() comes before release(). Cleared after release so a second stop is a no-op.
            mRecorder.stop();
            //释放资源
            mRecorder.release();
            mRecorder = null;
            lian_lu.setImageResource(R.drawable.mai1);
            KLog.e("停止录音：+");
            // Once a take ends, the user chooses between upload and discard.
            lu_cha.setVisibility(View.VISIBLE);
            lu_dui.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 与录音相关的交互接口
     */
    @Override
    public void onClick(View v) {
        // Routes every click on the fragment's controls.
        int id = v.getId();
        switch (id) {
            case R.id.lian_play://连版页面播放控制
                try {
                    ly_djs.setVisibility(View.GONE);
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        stopPlay();//暂停播放录音
                    } else {
                        startPlay();//开始播放录音
                    }
                } catch (Exception e) {
                    KLog.e("网络请求异常"+e);
                }

                break;

            case R.id.lian_lu://连版页面录音控制
                //点击录音后倒计时
                if (MainApplication.getInformation()== null||MainApplication.getInformation().length()<=7){
                    //未登录状态的跳转
                    Intent intent=new Intent(getContext(), LogoinActivity.class);
                    startActivity(intent);
                }
                else{
                    // One countdown of 60 seconds, ticking each second, is created once and
                    // reused. A second tap during a recording restarts it here, then play() finds
                    // PAUSE, stops the recorder and cancels it.
                    if (timeCount == null) {
                        timeCount = new TimeCount(60000, 1000);
                    }
                    ly_djs.setTextColor(Color.parseColor("#999999"));
                    timeCount.start();
                    ly_djs.setVisibility(View.VISIBLE);


                    // play() runs only with the network up; without it the method returns after
                    // the toast.
                    if (!NetworkStateService.isNetworkAvailable((getContext()))) {
                        Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        try {
                            play();
                        } catch (Exception e) {
                            KLog.e("网络请求异常"+e);
                        }
                    }
                }


                break;

            // Uploads the take that paths points to.
            case R.id.lu_dui://录音完成，点击对号
                try {
                    PostLuyin();//上传录音及图片绑定数据库
                } catch (Exception e) {
                    KLog.e("网络请求异常"+ e);
                }

                break;
            case R.id.lu_cha://取消符号
                lu_cha.setVisibility(View.GONE);
                lu_dui.setVisibility(View.GONE);
                KLog.e("文件"+paths);
                // Deletes the take that paths names on disk; the slide for that page still holds
                // the path.
                new File(paths).delete();//删除
                Toast.makeText(getContext(), "取消成功", Toast.LENGTH_SHORT).show();

                break;
            case R.id.book_play:
                // Toggles the bundled narration. Pausing releases the player, and starting creates
                // a fresh one from the raw resource after releasing any earlier one.
                if (BPlay){
                        KLog.e("Bplay   "+BPlay);
                    BPlay=false;
                    mediaPlayer.pause();
                    mediaPlayer.release();
                    bookplay.setImageResource(R.drawable.kai1);
                }else{
                    KLog.e("Bplay+ else  "+BPlay);
                    BPlay=true;
                    if (mediaPlayer != null ) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(getContext(), R.raw.bplay);
                    mediaPlayer.start();

                    bookplay.setImageResource(R.drawable.guan1);

                }
                // The carousel continues from the page now shown.
                currentIndex = lianpage.getCurrentItem();


                // Each tap schedules a new task. When BPlay is false the task keeps firing but
                // turns no page.
                timer = new Timer();
// 取消上一个轮播任务
                if (task != null) {
                    task.cancel();
                }
                task = new viweTask();
// 每6秒轮播一次
                timer.schedule(task, 6000, 6000);
                break;
            case R.id.bookleft:

                // Opens the book screen with fixed extras.
                Intent intent = new Intent(getContext(), BookActivitys.class);
                intent.putExtra("cc","2");
                intent.putExtra("bb","57b8009a79bc44005b98905c");
                startActivity(intent);

                break;
            case R.id.chuangzuo:

                // Disabled so repeated taps do not start parallel queries. The callback turns it
                // back on, whether a list arrives or not.
                chuangzuo.setEnabled(false);

                try {
                    getshuji();
                } catch (Exception e) {
                    KLog.e("加载失败"+e);
                }

                break;
        }
    }
    //将图片，音频，点赞状态，id发送到后台
    private void PostLuyin() {
        try {
            // The local file is uploaded under the name "resume.mp3"; the callback only logs the
            // resulting URL.
            file = AVFile.withAbsoluteLocalPath("resume.mp3", paths);
            file.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    //  将录音发送到后台
                    KLog.e("播放路径的url" + file.getUrl());
                }
            });
        }catch (FileNotFoundException e) {
        e. printStackTrace();
    }
        //id用来绑定头像姓名
                KLog.e("用户ID"+MainApplication.wyid);
                // The user record is fetched only when the user id is longer than eight
                // characters; otherwise only the audio upload above happens.
                if (MainApplication.wyid!=null&&MainApplication.wyid.length()>8) {
                    KLog.e("用户ID+idis"+MainApplication.wyid);
                    AVObject user = AVObject.createWithoutData("_User", MainApplication.wyid);
                    user.fetchInBackground(new GetCallback<AVObject>() {
                        @Override
                        public void done(final AVObject avObject, AVException e) {
                            // A failed fetch gives a null object, and the post stops there.
                            if (avObject == null) {
                                KLog.e("上传出错" + e);
                                return;
                            }
                            names = avObject.getString("name");
                            JSONObject userphoto = avObject.getJSONObject("userphoto");
                            try {
                                // urls changes only when the user has a userphoto object, so it
                                // may still hold a value from an earlier upload or stay null.
                                if (userphoto != null) {
                                    urls = userphoto.getString("url");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            KLog.e("url+"+urls);
                            KLog.e("头像++" + urls + "姓名" + names);
                            ersc();
                        }
                    });
                } }

    //上传数据库
    private void ersc() {
        // Posts a ShowDisplay entry only when both an avatar URL and a name are known. The page
        // image is wrapped as an AVFile from its URL and saved, and the entry links that image,
        // the recorded file, a like count of 0 and the user's avatar and name.
        if (urls!=null&&names!=null){
        KLog.e("上传路径"+paths+"上传图片"+imageUrl);
        final AVFile imageFile = new AVFile("test.jpg",imageUrl,new HashMap<String, Object>());
        imageFile.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                //  将图片发送到后台
                KLog.e("上传图片" + imageFile.getUrl() );
            }
        });
        AVObject showDisplay = new AVObject("ShowDisplay");// 构建对象
        showDisplay.put("Sphotos", imageFile);// 设置图片
        showDisplay.put("RecordMusic",file);//录音
        showDisplay.put("Showzan", 0);//点赞
        showDisplay.put("User_photo", urls);//头像
        showDisplay.put("User_name", names);//姓名

            KLog.e("头像+服务+" + urls + "姓名" + names);


        // The buttons are hidden and the toast is shown straight away; saveInBackground is called
        // without a callback.
        lu_cha.setVisibility(View.GONE);
        lu_dui.setVisibility(View.GONE);
        KLog.e("保存录音"+imageFile);
        Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();
        showDisplay.saveInBackground();// 保存到服务端
    }
    }
    /**
     * Called from the record button after the login and network checks.
     */
    private void play() {
        // Toggles the recorder: IDLE starts recording and, once it runs, moves to PAUSE. PAUSE,
        // which here means a recording is running, stops it and returns to IDLE. START is not
        // used in this switch.
        switch (currState) {
            case IDLE:
                //开始录音
                try {
                    startRecord();
                } catch (Exception e) {
                    KLog.e("网络请求异常"+e);
                    // Recording could not start: the recorder and the countdown go, so the next
                    // tap starts afresh.
                    timeCount.cancel();
                    // Hides the countdown text that onClick showed before calling play().
                    ly_djs.setVisibility(View.GONE);
                    if (mRecorder != null) {
                        mRecorder.release();
                        mRecorder = null;
                    }
                    break;
                }
                KLog.e("开始录音：+");
                currState = PAUSE;
                break;
            case PAUSE:
                //暂停录音
                try {
                    stopRecord();
                } catch (Exception e) {
                    KLog.e("网络请求异常"+e);
                }
                currState = IDLE;
                ly_djs.setVisibility(View.GONE);
                // Cancelling here stops onFinish from firing later and showing the confirm and
                // discard buttons again.
                timeCount.cancel();
                break;
        }
    }
    /**
     * Drives the recording time limit: onClick creates it with 60000 ms in steps of 1000 ms.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, so 59500 ms left displays as "59".
            ly_djs.setText("" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Runs when the minute is up. It stops the recording, shows the confirm and discard
            // buttons and resets currState to IDLE, so the next tap starts a new take.
            ly_djs.setClickable(true);
            lu_cha.setVisibility(View.VISIBLE);
            lu_dui.setVisibility(View.VISIBLE);
            ly_djs.setTextColor(getResources().getColor(R.color.back));//初始文字颜色
            ly_djs.setBackgroundResource(R.drawable.goldrim);
            stopRecord();
            currState = IDLE;

        }
    }

    /**
     * Retrive all the books shop catergory in LeanCloud.
     */
    public void getshuji() {
        // Asks only for each category's typeName and objectId, sorted ascending by order.
        AVQuery<AVObject> query = new AVQuery<AVObject>("BooksShop");
        query.selectKeys(Arrays.asList("typeName", "objectId"));
        query.orderByAscending("order");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // A null list means the query failed; the button is enabled again and a network
                // toast is shown.
                if (list == null) {
                    chuangzuo.setEnabled(true);
                    Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    KLog.e("长度+长度"+list.size());
                    //显示在ListView中显示全部分类
                    positions=list.size();
                    KLog.e("list"+list+"++++e+"+e);
                    fication.clear();
                    for (AVObject avObject: list) {
                        name = avObject.getString("typeName");
                        obId = avObject.getString("objectId");
                        Shopclassification bb=new Shopclassification();
                        bb.setFlID(obId);
                        bb.setFication(name);
                        fication.add(bb);
                        KLog.e(fication);
                        avObject.getString("location");

                    }

                    KLog.e(positions);

                    Intent intent=new Intent(getContext(),ShopActivity.class);

                    chuangzuo.setEnabled(true);


                    Bundle bundle=new Bundle();
                    bundle.putSerializable("fication",fication);
                    bundle.putString("posi",positions+"");

                    intent.putExtras(bundle);

                    KLog.e("上传内容"+fication);
                    startActivity(intent);

                }
            }
        });
    }

    //初始化添加数据
    private void getphoto(){
        // Loads the pages of one fixed book through its BookDecRelation relation, in ascending
        // order. Network pages carry their image URL and object id and are shown through the
        // two-argument adapter; the fallback pages carry drawable ids and use the single-argument
        // one.
        AVObject post = AVObject.createWithoutData("Books", "57b8009a79bc44005b98905c");
        AVRelation<AVObject> relation = post.getRelation("BookDecRelation");
        AVQuery<AVObject> imagequery = relation.getQuery();
        imagequery.addAscendingOrder("order");
        imagequery.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> imagelist, AVException e) {
                if (imagelist != null) {
                    for (AVObject object : imagelist) {
                         JSONObject image=object.getJSONObject("image");
                        try {
                             // url is a field, so when a row's image has no url the address from
                             // the row before is used.
                             url=image.getString("url");

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        String imageID = object.getObjectId();
                        final ImageSlide bb = new ImageSlide();
                        bb.setImgRes(url);
                        bb.setImageID(imageID);
                        imageSlides.add(bb);//将图片地址添加到集合
                    }
                    lianAdapter = new LianAdapter(imageSlides, getActivity());//数据传输，只传网络的
                    lianpage.setAdapter(lianAdapter);
                } else {
                    for (int i = 0; i < resid.length; i++) {
                        ImageSlide slide = new ImageSlide();
                        slide.setIamg(resid[i]);
                        imageSlides.add(slide);
                    }
                    KLog.e(imageSlides);
                    try {
                        lianAdapter = new LianAdapter(imageSlides);
                        lianpage.setAdapter(lianAdapter);
                    }catch (Exception e1){
                        KLog.e("qingjiancha"+e);

                    }

                }

            }
        });
        // Runs as soon as the query is queued, before its callback has built the adapter.
        lianAdapter.notifyDataSetChanged();
    }
    //    这段没有用上
    private void getMusic() {
        AVQuery<AVObject> imagequery = new AVQuery<AVObject>("BookDec");
        imagequery.selectKeys(Arrays.asList("image"));
        imagequery.addAscendingOrder("createdAt");
        imagequery.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> imagelist, AVException e) {
                if (imagelist == null) {
                    for (int i = 0; i < resid.length; i++) {
                        ImageSlide slide = new ImageSlide();
                        slide.setIamg(resid[i]);
                        imageSlides.add(slide);
                    }
                    KLog.e(imageSlides);

                    lianAdapter = new LianAdapter(imageSlides);
                    lianpage.setAdapter(lianAdapter);
                } else {
                    for (AVObject object : imagelist) {
                         JSONObject image=object.getJSONObject("image");
                        try {
                             url=image.getString("url");
                            KLog.e("url+" + url);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        final ImageSlide bb = new ImageSlide();
                        bb.setImgRes(url);
                        imageSlides.add(bb);
                        object.getString("location");
                    }
                    KLog.e("打印列表"+imageSlides);

                    lianAdapter = new LianAdapter(imageSlides, getActivity());
                    lianpage.setAdapter(lianAdapter);
                }
            }
        });
    }

    /**
     * Runs on the Timer's background thread, so it only moves currentIndex and leaves the page
     * change to the handler on the main thread.
     */
    private class viweTask extends TimerTask {
        @Override
        public void run() {
            KLog.e("二次"+task);
            if (BPlay){

                KLog.e("点击了  才执行"+BPlay);

                // Wraps from the last page to the first: with four slides, index 3 goes to 0 and
                // index 1 goes to 2.
                if ( currentIndex==  imageSlides.size()-1){
                    //切换到第一页
                    currentIndex=0;
                    KLog.e("轮播"+position);
                    }else { //切换到下一页
                    currentIndex ++;
                    KLog.e("轮播++" + currentIndex);
                }
                handler.sendEmptyMessage(1);
            }

        }
    }

    /**
     * Created on the thread that builds the fragment, so the pager is changed on the UI thread;
     * message 1 means show currentIndex.
     */
    private Handler handler = new Handler() {



        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    lianpage.setCurrentItem(currentIndex);//切换当前显示的图片
                    break;

            }
            super.handleMessage(msg);
        }

    };

    /**
     * This and the following lifecycle overrides only log and then hand over to the superclass.
     */
    @Override
    public void onPause() {
        KLog.e("播放暂停"+TAG+"onPause");

        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.e("播放暂停"+TAG+"onCreate");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KLog.e("播放暂停"+TAG+"onRequestPermissionsResult");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.e("播放暂停"+TAG+"onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        KLog.e("播放暂停"+TAG+"onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.e("播放暂停"+TAG+"onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KLog.e("播放暂停"+TAG+"onDetach");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KLog.e("播放暂停"+TAG+"onAttach");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.e("播放暂停"+TAG+"onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        KLog.e("播放暂停"+TAG+"onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NetworkStateService.isNetworkAvailable(getContext())) {


        }


    }
}
