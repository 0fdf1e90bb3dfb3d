/*
 * Lets a signed-in user record a spoken reading over a book's page images, play it back and
 * publish it through the AVOS cloud SDK. On creation it reads the book id, purchase flag and
 * preview count from the launching Intent, and loads page images through the book's
 * "BookDecRelation" into a ViewPager, or uses four bundled drawables when the query returns no
 * list. The record button toggles currState between IDLE and PAUSE: starting writes the current
 * page's recording with a MediaRecorder and runs a 60 s countdown, and stopping reveals confirm
 * and cancel buttons. Confirming uploads the audio, fetches the user's name and avatar, then saves
 * a ShowDisplay record. While the guide audio plays, a Timer and Handler advance the pager every 6
 * s.
 */
package com.zalvonex.iting.UI.mytask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvonex.iting.LogoinActivity;
import com.zalvonex.iting.R;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.app.BasicActivity;
import com.zalvonex.iting.app.MainApplication;
import com.zalvonex.iting.entity.ImageSlide;
import com.zalvonex.iting.erFragment.LianAdapter;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends BasicActivity {

    /**
     * PAUSE marks a recording in progress: play() moves currState from IDLE to PAUSE when
     * recording starts and back to IDLE when it stops.
     */
    private static final int IDLE = 0;
    private static final int PAUSE = 1;
    private static final int START = 2;
    private String names;
    /**
     * The audio AVFile built by PostLuyin; it is kept as a field so ersc(), reached later through
     * the user-fetch callback, can attach it as RecordMusic.
     */
    private AVFile file;

    /**
     * Purchase flag from the "bookBuy" extra; getphoto limits the page query to yls pages when it
     * is "0" and to 100 otherwise.
     */
    private String bookBuy;
    /**
     * Avatar URL read from the user's "userphoto" JSON; ersc() saves only when both this and names
     * are non-null.
     */
    private String urls;

    private ViewPager recordpage;
    private ImageView lu_dui, lu_cha, lian_lu;
    private String bookid, url;


    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;

    /**
     * Drives play(): IDLE means the next record tap starts a recording, PAUSE means it stops the
     * running one.
     */
    private int currState = IDLE;

    /**
     * Fallback pages, used only when the cloud query hands back a null list.
     */
    private int[] resid = {R.drawable.yinghuo1_1, R.drawable.yinghuo1_10, R.drawable.yinghuo1_12, R.drawable.yinghuo1_14};
    /**
     * Folder created under the SD root by prepareAudioFile; startRecord writes recordings into a
     * separate "/AITNG" folder instead.
     */
    private String AUDIO_FILE_NAME = "AiTing";
    private TimeCount timeCount;
    private ImageView lian_play, bplay;
    private TextView ly_djs, title;


    /**
     * Set in startRecord from the current slide's image value, then wrapped in an AVFile and
     * stored as Sphotos by ersc().
     */
    private String imageUrl;//传给ersc的图片URL

    private LianAdapter lianAdapter;
    /**
     * Target page computed on the Timer thread by viweTask and applied to the pager by the Handler
     * on the main thread.
     */
    private int currentIndex;
    private Timer timer;
    private viweTask task;
    private String ylss; //预览页数
    /**
     * Preview page count parsed from the "bookYl" extra; stays 0 when the extra is missing or not
     * a number, because initview ignores the exception.
     */
    private int yls;
    private LianAdapter recordAdapter;
    /**
     * Backing list of the pager adapter; filled by getphoto and edited in place by
     * updateAudioFile.
     */
    private ArrayList<ImageSlide> imageSlides = new ArrayList<ImageSlide>();
    private MediaPlayer mediaPlayer;    //自动播放音频
    public boolean BPlay = false;//控制自动播放和暂停
    private Context context;
    private Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity);
        initview();
    }


    /**
     * Reads the extras, wires every click listener to onClick, creates the audio folder and then
     * starts the asynchronous page load. Example: bookYl "5" with bookBuy "0" gives yls 5, so
     * getphoto asks for only the first five pages.
     */
    private void initview() {
        String bookName = getIntent().getStringExtra("bookName");
        // One try covers both extras and the parse: a null or non-numeric "bookYl" makes parseInt
        // throw after bookBuy has already been read, leaving yls at 0.
        try {
            bookBuy = getIntent().getStringExtra("bookBuy");
        String ylss =getIntent().getStringExtra("bookYl");
            KLog.e("图书页数"+ylss+"购买状态" +bookBuy);
           yls =Integer.parseInt(ylss);
        }catch (Exception e){
        }

        KLog.e("图书名字"+bookName+"图书页数 "+yls+"图书状态"+bookBuy);

        // 标题
        LinearLayout hear = (LinearLayout)findViewById(R.id.record);
        title = (TextView) hear.findViewById(R.id.title);
        title.setText(bookName);
         //返回键
        ImageView left = (ImageView) hear.findViewById(R.id.left);
        left.setImageResource(R.drawable.left_back);
        left.setOnClickListener(this);
        //右上角的按钮
        ImageView right = (ImageView) hear.findViewById(R.id.right);
        right.setVisibility(View.GONE);

        // 接受传过来的图书id
        bookid = getIntent().getStringExtra("bookId");
       // 创建文件夹
       prepareAudioFile();
       // 播放或暂停
        lian_play = (ImageView) findViewById(R.id.lian_play);
        lian_play.setOnClickListener(this);
        // 导读播放
        bplay = (ImageView) findViewById(R.id.bookplay);
        bplay.setOnClickListener(this);
        //取消
        lu_cha = (ImageView) findViewById(R.id.lu_cha);
        lu_dui = (ImageView) findViewById(R.id.lu_dui);
        //oncleck()集合
        lu_dui.setOnClickListener(this);
        lu_cha.setOnClickListener(this);
        // 录制或停止
        lian_lu = (ImageView) findViewById(R.id.lian_lu);
        //录音倒计时
        ly_djs = (TextView) findViewById(R.id.ly_djs);
        lian_lu.setOnClickListener(this);
        findViewById(R.id.chuangzuo).setOnClickListener(this);
        //录音轮播图
        recordpage = (ViewPager) findViewById(R.id.lian_page);
        // Keeps three pages on each side of the current one alive, so nearby images are not
        // rebuilt while swiping or auto-advancing.
        recordpage.setOffscreenPageLimit(3);
        //跳转到图书页
        findViewById(R.id.bookleft).setOnClickListener(this);


        // Only errors raised before the query is sent are caught here, such as a null bookId
        // failing at length(); the query result arrives later in a callback outside this try.
        try {
            getphoto();
       }catch (Exception e){
         KLog.e("检查网络"+e);
        }

    }
    /**
     * Single listener for every button on the screen; the view id picks the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            // 播放的按钮
            case R.id.lian_play:
                // The user counts as signed in only when getInformation() is non-null and longer
                // than 7 characters; otherwise the login screen opens. A tap during playback stops
                // it, and any other tap plays the file at paths.
                if(MainApplication.getInformation()!= null&&MainApplication.getInformation().length()>7) {
                    ly_djs.setVisibility(View.GONE);
                    try {
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            stopPlay();
                        } else {
                            startPlay();
                        }
                    } catch (Exception e) {
                        KLog.e("检查网络" + e);
                    }

                }else {
                    Intent intent = new Intent(RecordActivity.this, LogoinActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.bookleft:
                // Opens the book screen, passing the id, purchase flag and preview count as
                // strings under the keys "bb", "buy" and "yulan".
                Intent intent = new Intent(this, BookActivitys.class);
                intent.putExtra("cc", "1");
                intent.putExtra("bb", bookid);
                intent.putExtra("buy", bookBuy);
                intent.putExtra("yulan", String.valueOf(yls));
                startActivity(intent);
                break;

            case R.id.chuangzuo:
                finish();
                break;

            //录制的按钮
            case R.id.lian_lu:
                KLog.e("保证录音id" + MainApplication.wyid);
                if(MainApplication.getInformation()!= null&&MainApplication.getInformation().length()>7){
                    // Created once and reused; each start() restarts the count from 60 s.
                    if (timeCount == null) {
                        //开始计时的view
                        timeCount = new TimeCount(60000, 1000);
                    }
                    ly_djs.setTextColor(Color.parseColor("#999999"));
                    //开启计时线程
                    timeCount.start();
                    //显示计时View
                    ly_djs.setVisibility(View.VISIBLE);
                    try {
                        play();
                    }catch (Exception e){
                        KLog.e("检查网络"+e);
                        // Recording could not start or stop: the recorder and the countdown go, so
                        // the next tap starts afresh.
                        timeCount.cancel();
                        ly_djs.setVisibility(View.GONE);
                        if (mRecorder != null) {
                            mRecorder.release();
                            mRecorder = null;
                        }
                        currState = IDLE;
                    }
                }else {

                    Intent intent1 = new Intent(RecordActivity.this, LogoinActivity.class);
                    startActivity(intent1);
                }
                break;

            //上传
            case R.id.lu_dui:
                try {
                    // The upload starts only when NetworkStateService reports a connection;
                    // otherwise a toast asks the user to check the network.
                    if(!NetworkStateService.isNetworkAvailable(this)) {
                        Toast.makeText(RecordActivity.this, "网络异常,请查看网络连接", Toast.LENGTH_SHORT).show();
                    }else {
                        PostLuyin();
                    }
                }catch (Exception e) {
                    KLog.e("检查网络" + e);
                }
                break;

            //上传取消
            case R.id.lu_cha:
                // Discards the take: hides confirm and cancel and deletes the file at paths, the
                // most recent recording.
                lu_cha.setVisibility(View.GONE);
                lu_dui.setVisibility(View.GONE);
                KLog.e("文件" + paths);
                new File(paths).delete();
                Toast.makeText(RecordActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                break;

            case R.id.bookplay:
                // Toggles the bundled R.raw.bplay guide audio. BPlay records whether it plays, and
                // viweTask moves pages only while it is true. Pausing releases the player, so the
                // next start builds a new one with MediaPlayer.create.
                if (BPlay) {
                    KLog.e("Bplay   "+BPlay);
                    BPlay = false;
                    mediaPlayer.pause();
                    mediaPlayer.release();
                    bplay.setImageResource(R.drawable.kai1);
                } else {
                    KLog.e("Bplay+ else  "+BPlay);
                    BPlay = true;
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(RecordActivity.this, R.raw.bplay);
                    mediaPlayer.start();
                    bplay.setImageResource(R.drawable.guan1);
                }
                // Both branches restart the auto-advance from the page now shown; while BPlay is
                // false the task still fires but changes nothing.
                currentIndex = recordpage.getCurrentItem();
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                if (task != null) {
                    task.cancel();
                }
                task = new viweTask();
                // Starts after 6 s and repeats every 6 s. The previous timer is cancelled first, so
                // only one task moves the pager.
                timer.schedule(task, 6000, 6000);
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.e("保证录音id123" + MainApplication.wyid);
    }
    /**
     * path is the "/AITNG" folder on external storage; paths is the full file of the latest
     * recording, shared by playback, cancel and upload.
     */
    private String path, paths;

    /**
     * Runs two independent background steps: it uploads the file at paths as "dream.mp3", and it
     * fetches the _User row for MediaApplication.wyid. The fetch callback stores the name and
     * avatar URL, then calls ersc().
     */
    private void PostLuyin() {
        //上传到AVOS
        try {
            // withAbsoluteLocalPath declares FileNotFoundException; when it is thrown the
            // exception is printed and file keeps its earlier value.
            file = AVFile.withAbsoluteLocalPath("dream.mp3", paths);
            file.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    KLog.e("播放路径的url" + file.getUrl());

                }

            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 获取头像

        KLog.e("用户ID" + MainApplication.wyid);
        // Only an id longer than 8 characters is used; otherwise the flow ends after the audio
        // upload is started.
        if (MainApplication.wyid != null && MainApplication.wyid.length() > 8) {
            KLog.e("用户ID+idis" + MainApplication.wyid);
            AVObject user = AVObject.createWithoutData("_User", MainApplication.wyid);
            user.fetchInBackground(new GetCallback<AVObject>() {
                @Override
                public void done(AVObject object, AVException e) {
                    // A failed fetch gives a null object; the error is logged and no ShowDisplay
                    // record is created.
                    if (object == null) {
                        KLog.e("上传出错" + e);
                        return;
                    }
                    names = object.getString("name");
                    JSONObject userphoto = object.getJSONObject("userphoto");
                    try {
                        // Without a "userphoto" field, urls keeps its earlier value; if that is
                        // null, ersc() saves nothing.
                        if (userphoto != null) {
                            urls = userphoto.getString("url");
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    KLog.e("url+" + urls);
                    KLog.e("头像++" + urls + "姓名" + names);
                    ersc();
                }
            });
        }
    }


    private File savaAudioDir;
    // 上传到云服务
    private void ersc() {
        if (urls != null && names != null) {
            KLog.e("上传路径" + paths + "上传图片" + imageUrl);
            // This AVFile refers to the already hosted URL of the page image instead of uploading
            // local bytes.
            final AVFile imageFile = new AVFile("test.jpg", imageUrl, new HashMap());
            imageFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    KLog.e("上传图片" + imageFile.getUrl());

                }
            });
            AVObject showDisplay = new AVObject("ShowDisplay");
            showDisplay.put("Sphotos", imageFile);
            showDisplay.put("RecordMusic", file);

            showDisplay.put("Showzan", 0);
            showDisplay.put("User_photo", urls);
            showDisplay.put("User_name", names);
            KLog.e("头像+服务+" + urls + "姓名" + names);
            lu_cha.setVisibility(View.GONE);
            lu_dui.setVisibility(View.GONE);
            KLog.e("保存录音" + imageFile);
            // The toast and the hidden buttons come before the background save, which is called
            // without a callback.
            Toast.makeText(RecordActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
            showDisplay.saveInBackground();
        }
    }


    /**
     * A bookId longer than 5 characters counts as a listed book; its related pages are requested
     * in ascending "order". Example: bookBuy "0" and yls 3 fetch pages one to three, and any other
     * flag fetches up to 100.
     */
    private void getphoto() {
        if (bookid.length() > 5) {
            AVRelation<AVObject> relations = AVObject.createWithoutData("Books", bookid).getRelation("BookDecRelation");
            AVQuery<AVObject> query = relations.getQuery();
            query.addAscendingOrder("order");
            KLog.e("书籍"+bookBuy+"书页"+yls);
            if(bookBuy.equals("0")){
                query.limit(yls);
            }else {
                query.limit(100);
            }
            query.findInBackground(
                    new FindCallback<AVObject>() {
                        @Override
                        public void done(List<AVObject> list, AVException e) {
                            KLog.e("关联数据" + list + "数据错误" + e);
                            // A non-null list turns each record's image.url into a slide, shown
                            // through the two-argument adapter; a null list loads the four bundled
                            // drawables through the one-argument adapter.
                            if (list != null) {
                                for (AVObject avo : list) {

                                    JSONObject img_url = avo.getJSONObject("image");
                                    try {
                                        url = img_url.getString("url");

                                        KLog.e("关联数据url+" + url);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    ImageSlide bb = new ImageSlide();
                                    bb.setImgRes(url);
                                    imageSlides.add(bb);

                                }
                                KLog.e("打印列表" + imageSlides);
                                recordAdapter = new LianAdapter(imageSlides, RecordActivity.this);
                                recordpage.setAdapter(recordAdapter);
                            } else {
                                for (int i = 0; i < resid.length; i++) {
                                    ImageSlide img = new ImageSlide();
                                    img.setIamg(resid[i]);
                                    imageSlides.add(img);
                                }
                                KLog.e(imageSlides);
                                recordAdapter = new LianAdapter(imageSlides);
                                recordpage.setAdapter(recordAdapter);
                            }
                        }
                    }

            );
        }else {
            Toast.makeText(this, "书籍暂未上架，敬请期待", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Two-state switch behind the record button; currState changes only after startRecord returns,
     * so when it throws the state stays IDLE.
     */
    private void play() {
        switch (currState) {
            case IDLE:
                startRecord();
                KLog.e("开始录音：" + "+");
                currState = PAUSE;
                break;
            // 录制停止
            case PAUSE:
                stopRecord();
                currState = IDLE;
                ly_djs.setVisibility(View.GONE);
                timeCount.cancel();
                break;
        }
    }

    //创建录音文件夹
    private void prepareAudioFile() {
        try {
            if (SDCardUtils.isSDCardEnable()) {
                String rootDir = SDCardUtils.getRootDirectoryPath();
                savaAudioDir = new File(rootDir, AUDIO_FILE_NAME);
                KLog.e("创建文件夹" + savaAudioDir);
                if (!savaAudioDir.exists()) {
                    KLog.e(savaAudioDir);
                    savaAudioDir.mkdirs();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "内存已满，请清理内存", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Replaces the slide on the current page with a new ImageSlide holding the same image and the
     * given audio path, then tells the adapter to redraw. startRecord calls it before the recorder
     * starts.
     */
    public void updateAudioFile(String audioPath) {
        int currentIndex = recordpage.getCurrentItem();
        ImageSlide imageSlide = new ImageSlide();
        imageSlide.setImgRes(imageSlides.get(currentIndex).getImgRes());
        imageSlide.setAudioPath(audioPath);
        imageSlides.set(currentIndex, imageSlide);
        //确保修改录音实时显示
        recordAdapter.notifyDataSetChanged();
    }


    private String[] listFile;
    private File files;
    private int fen;
    private String fileKey;//录音文件名


    /**
     * Set to PAUSE by startRecord and to IDLE by stopPlay; play() and onClick read currState
     * instead.
     */
    private int recordingState = IDLE;

    /**
     * Configures a 3GP recorder with the AMR-NB encoder, makes sure "/AITNG" exists, names the
     * file after the current page's image and starts writing to it.
     */
    public void startRecord() {
        final int index = recordpage.getCurrentItem();
        recordingState = PAUSE;
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // 创建存放录音的文件夹
        // 检查SD状态
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            try {
                path = Environment.getExternalStorageDirectory()
                        .getCanonicalPath() + "/AITNG";
                files = new File(path);
                // 判断路径是否存在
                if (!files.exists()) {
                    files.mkdir();
                }
                listFile = files.list();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String s = String.valueOf(imageSlides.get(index).getImgRes());
        imageUrl =  String.valueOf(imageSlides.get(index).getImgRes());
        // 这里存的是图片对应的URL，截取URL末尾的一段作为文件名
        fileKey = s.substring(s.length() - 24, s.length() - 4);
        KLog.e("录音街舞++" + fileKey + "图片url" + imageUrl);
        Calendar now = Calendar.getInstance();
        fen = now.get(Calendar.MINUTE);
        // The name depends only on the page, so recording the same page again writes to the same
        // ".mp3" path, although the content is 3GP/AMR.
        paths = new File(path, fileKey) + ".mp3";
        mRecorder.setOutputFile(paths);

         updateAudioFile(paths);

        KLog.e("录音路径" + paths);
        try {
            // prepare() has to follow the source, format, encoder and output-file settings, and
            // start() has to follow prepare(), as MediaRecorder requires.
            mRecorder.prepare();
            mRecorder.start();
            KLog.e("开始录音");
            lian_lu.setImageResource(R.drawable.maii0);
        } catch (IOException e) {
            e.printStackTrace();
            KLog.e("录音失败");
            // onClick then releases the recorder, so the screen is not left as if recording.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stops playback, resets the play icon and marks recordingState IDLE; the player object is
     * kept so startPlay can reuse it.
     */
    public void stopPlay() {
        if (mPlayer == null) {
            mPlayer.release();
            mPlayer.stop();
            //播放之后修改imageView控件为播放状态
            lian_play.setImageResource(R.drawable.s_1);
            KLog.e("播放暂停");
            recordingState = IDLE;

        } else {
            recordingState = IDLE;
            mPlayer.stop();
            lian_play.setImageResource(R.drawable.s_1);
        }
    }

    /**
     * Reuses one MediaPlayer: reset() clears the previous source so the latest recording at paths
     * can be set, prepared synchronously and started. It then hides confirm and cancel, and the
     * completion listener puts the play icon back.
     */
    public void startPlay() {
        KLog.e("录音途径" + paths);
        KLog.a("播放路径+" + paths);
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        if (paths != null) {
            try {
                mPlayer.reset();
                mPlayer.setDataSource(paths);
                mPlayer.prepare();
                mPlayer.start();

                // The icon follows the player's state right after start(): s_2 while playing, s_1
                // otherwise.
                if (mPlayer.isPlaying()) {
                    lian_play.setImageResource(R.drawable.s_2);
                    KLog.e("开始播放");
                }else {
                    lian_play.setImageResource(R.drawable.s_1);
                }

            } catch (IOException e) {
                Log.e("record", "播放异常");
            }
        } else {
            Log.e("record", "录音文件不存在!");
        }
        lu_cha.setVisibility(View.GONE);
        lu_dui.setVisibility(View.GONE);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //修改播放按钮图片
                lian_play.setImageResource(R.drawable.s_1);
            }
        });
    }

    /**
     * Does nothing when no recorder exists; otherwise stops and releases it, nulls the field for
     * the next startRecord, and shows confirm and cancel for the new take.
     */
    public void stopRecord() {
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
            lian_lu.setImageResource(R.drawable.mai1);
            KLog.e("停止录音：" + "+");
            lu_cha.setVisibility(View.VISIBLE);
            lu_dui.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 60 s recording limit, ticking once a second. onTick shows whole seconds left by integer
     * division, so 42800 ms remaining displays "42".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // 记录录音时间
            ly_djs.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {  //计时完毕时触发
            ly_djs.setClickable(true);

            lu_cha.setVisibility(View.VISIBLE);
            lu_dui.setVisibility(View.VISIBLE);
            ly_djs.setTextColor(getResources().getColor(R.color.back));
            ly_djs.setBackgroundResource(R.drawable.goldrim);
            stopRecord();
            currState = IDLE;
        }
    }
    /**
     * Built as a field while the activity is constructed on the main thread, so handleMessage runs
     * there; message 1 moves the pager to currentIndex, which viweTask sets on the Timer thread,
     * where views must not be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recordpage.setCurrentItem(currentIndex);

                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Timer task that, while BPlay is true, picks the next page and posts message 1. Example: with
     * four slides, page 3 wraps to 0 and page 1 goes to 2.
     */
    private class viweTask extends TimerTask {

        @Override
        public void run() {
            if (BPlay) {
                KLog.e("点击了  才执行" + BPlay);
                // Goes on from the page shown, which the user may have swiped to.
                currentIndex = recordpage.getCurrentItem();
                //若是自动播放 下面就执行
                if (currentIndex == imageSlides.size() - 1) {
                    currentIndex = 0;

                } else {
                    currentIndex += 1;
                    KLog.e("轮播++" + currentIndex);
                }
                handler.sendEmptyMessage(1);
            }
        }
    }
}
