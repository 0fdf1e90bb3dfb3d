/*
 * Shows a three-page tab area and two header actions: an eye-rest timer and a watermarked photo
 * upload. The pager pages come from fragmentList, filled in onCreate, and both tab clicks and
 * settled swipes repaint the header through switchPager. The photo path runs creaDi, then the
 * camera or gallery, then getBitmapFormUri, WaterMask and bitmap, whose upload callback calls
 * uploadPhotoRecord. That record also needs names and urls, which PostLuyin fills from an
 * asynchronous user fetch started earlier in the same path, while the image passes between steps
 * through the static result field. A TimeCount started from the wheel dialog calls huyan when it
 * runs out.
 */
package com.zalvonex.iting.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.widget.WheelView;

import com.zalvonex.iting.LogoinActivity;
import com.zalvonex.iting.R;
import com.zalvonex.iting.app.MainApplication;
import com.zalvonex.iting.base.BaseFragment;
import com.zalvonex.iting.erFragment.LianFragment;
import com.zalvonex.iting.erFragment.LookFragment;
import com.zalvonex.iting.erFragment.TingFragment;
import com.zalvonex.iting.utils.SDCardUtils;
import com.zalvonex.iting.utils.dialogs.PromptDialog;
import com.zalvonex.iting.utils.dialogs.ShowXJDialog;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.socks.library.KLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HearFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final String TAG = HearFragment.class.getSimpleName();
    private LinearLayout lkan,llian,lting;
    private TextView tkan,tlian,tting;
    private ImageView ikan,ilian,iting,right ,left;
    private FragmentTabAdapter fragmentTabAdapter;
    /**
     * Built in onCreate with three pages: index 0 LookFragment, 1 TingFragment, 2 LianFragment;
     * the adapter, the tab clicks and switchPager all use these indices.
     */
    private ArrayList<Fragment> fragmentList;
    private ViewPager pager;
    /**
     * Cache for getInstance only; no other shown code reads it.
     */
    private HearFragment hearFragment;
    /*拍照部分*/
    private static final int SELECT_A_PICTURE = 1002;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult: 1001
     * for the camera, 1002 for the gallery.
     */
    private static final int SELECT_A_CAMERA = 1001;
    private ShowXJDialog xjDialog;
    /**
     * File URI given to the camera as EXTRA_OUTPUT in creaDi; compressPhoto later reads the photo
     * from this path.
     */
    public Uri imageUri;
    private Bitmap photoBmp;
    /**
     * Static output of WaterMask, read later by bitmap and saveBitmap; WaterMask sets it to null
     * when it gets no photo, so a failed decode leaves nothing to upload.
     */
    private static Bitmap result ;
    private Intent intent;
    /**
     * User display name and avatar URL, written by the PostLuyin fetch callback and read by
     * uploadPhotoRecord; they keep their last values between uploads.
     */
    private String names, urls;
    /**
     * Uploaded image file, assigned in bitmap and stored into the record by uploadPhotoRecord from
     * the save callback.
     */
    private AVFile file;
    /**
     * Ten-digit month-to-second timestamp set when the camera option is picked; it names both the
     * camera output and the file saveBitmap writes.
     */
    private String now;
    //音频部分
    private static final String AUDIO_FILE_NAME = "dream";
    /**
     * Set only when the SD card is available; otherwise it stays null.
     */
    private File savaAudioDir;
    //护眼倒计时
    private TimeCount timeCount;
    //护眼时长选项
    private final static String[] TIME_LIMITS = new String[]{"无限制", "60min", "45min", "30min"};

    /**
     * Returns the fragment held in this instance's own field, creating it on the first call, so
     * each HearFragment keeps a separate cache.
     */
    public HearFragment getInstance() {
        if (hearFragment == null) {
            hearFragment = new HearFragment();
        }
        return hearFragment;
    }

    @Override
    public void inflaterView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_hear, null);
        //默认吧音频文件放到SD卡上面
        LinearLayout hear_my = (LinearLayout) view.findViewById(R.id.hear_he);
        TextView title= (TextView) hear_my.findViewById(R.id.title);
        title.setText("成长空间");
        title.setTextColor(Color.BLACK);
        //音频文件
        prepareAudioFile();
        right= (ImageView) hear_my.findViewById(R.id.right);
        right.setOnClickListener(this);
        right.setImageResource(R.drawable.xjs);
        left= (ImageView) hear_my.findViewById(R.id.left);
        left.setOnClickListener(this);
        left.setImageResource(R.drawable.huyan);
        lting = (LinearLayout) view.findViewById(R.id.l_ting);
        llian = (LinearLayout) view.findViewById(R.id.l_lian);
        lkan = (LinearLayout) view.findViewById(R.id.l_kan);
        pager = (ViewPager) view.findViewById(R.id.ting_pager);
        iting = (ImageView) view.findViewById(R.id.ting);
        ilian = (ImageView) view.findViewById(R.id.lian);
        ikan = (ImageView) view.findViewById(R.id.kan);
        tting = (TextView) view.findViewById(R.id.ting_t);
        tlian = (TextView) view.findViewById(R.id.lian_t);
        tkan = (TextView) view.findViewById(R.id.kan_t);
        lkan.setOnClickListener(this);
        lting.setOnClickListener(this);
        llian.setOnClickListener(this);

        // Child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        fragmentTabAdapter =new FragmentTabAdapter(getChildFragmentManager());
        pager.setAdapter(fragmentTabAdapter);
        // One page is kept on each side of the current one; with three pages and the middle one
        // shown, all three stay alive.
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(this);
        // Opens on the middle page, index 1 (TingFragment).
        pager.setCurrentItem(1);
        // Relies on onCreate having already filled fragmentList; an empty list here would throw
        // IndexOutOfBoundsException.
        Log.e("消息",String.valueOf(fragmentList.get(0)));
    }

    /**
     * Creates the AUDIO_FILE_NAME folder under the SD-card root when the card is available; any
     * exception from the check or mkdirs is reported with a storage-full toast and leaves
     * savaAudioDir unset.
     */
    private void prepareAudioFile(){
        try {
            if(SDCardUtils.isSDCardEnable()){
                String rootDir=SDCardUtils.getRootDirectoryPath();
                savaAudioDir=new File(rootDir, AUDIO_FILE_NAME);
                if(!savaAudioDir.exists()){
                    savaAudioDir.mkdirs();
                }
            }
        }catch (Exception e){
            Toast.makeText(getContext(), "内存已满，请清理内存", Toast.LENGTH_SHORT).show();
        }

    }


    //护眼功能
    public void huyan(){
        // Called when a TimeCount finishes; cancel only dismisses and starts no new countdown,
        // while confirm hands over to MainApplication.finishActivitys.
        final PromptDialog promptDialog = new PromptDialog(getContext(), PromptDialog.PromptMode.OPERATION);
        promptDialog.setMessageText("该休息啦，护眼模式时间到啦？");
        promptDialog.setCancelText("取消");
        promptDialog.setOnPromptCancelListener(new PromptDialog.OnPromptCancelListener() {
            @Override
            public void onCancelPrompt(View dia) {
                promptDialog.dismiss();
            }
        });
        promptDialog.setConfirmText("确定");
        promptDialog.setOnPromptConfirmListener(new PromptDialog.OnPromptConfirmListener() {
            @Override
            public void onConfirmPrompt(View dia) {
                MainApplication.getInstance().finishActivitys();
            }
        });
        promptDialog.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.e("播放暂停"+HearFragment.TAG+"onCreate");
        // Filled here, before the view is built, because inflaterView reads from this list and the
        // adapter serves these same instances.
        fragmentList = new ArrayList<>();
        fragmentList.add(new LookFragment());
        fragmentList.add(new TingFragment());
        fragmentList.add(new LianFragment());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.l_kan:
                pager.setCurrentItem(0);
                switchPager(0);
                break;
            case R.id.l_ting:
                pager.setCurrentItem(1);
                switchPager(1);
                break;
            case R.id.l_lian:
                pager.setCurrentItem(2);
                switchPager(2);
                break;
            //护眼模式
            case R.id.left:
                // Builds the wheel picker for TIME_LIMITS; its selection callback, not the
                // dialog's button, starts or stops the countdown.
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View outerView = inflater.inflate(R.layout.wheel_view, null);
                WheelView wv = (WheelView)outerView.findViewById(R.id.wheel_view_wv) ;
                wv.setOffset(2);
                wv.setItems(Arrays.asList(TIME_LIMITS));
                wv.setSelectedItem("呵呵哒");
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(boolean isUserScroll,int selectedIndex, String item) {
                        KLog.e("is222"+isUserScroll+"sele"+selectedIndex+"item"+item );
                        // The index follows TIME_LIMITS: 0 "no limit" starts no timer, while 1, 2 and
                        // 3 start 60, 45 and 30 minute countdowns.
                        if (timeCount != null) {
                            // Cancelling first keeps a single countdown, so choosing 45min after
                            // 60min replaces the earlier timer instead of adding one; index 0
                            // therefore just stops any running timer.
                            timeCount.cancel();
                        }
                        if (selectedIndex==0){

                        }else if (selectedIndex==1){
                            // 60 * 60 * 1000 = 3,600,000 ms, ticking every second with no work per
                            // tick; only onFinish acts.
                            timeCount = new TimeCount(60 * 60 * 1000,1000);
                            timeCount.start();
                        }else if(selectedIndex==2) {
                            timeCount = new TimeCount(45 * 60 * 1000, 1000);
                            timeCount.start();
                        }else if(selectedIndex==3){
                            timeCount = new TimeCount( 30* 60 * 1000, 1000);
                            timeCount.start();
                        }
                    }
                });
                // The positive button has no listener and only closes the dialog; any timer was
                // started by onSelected, not by this button.
                new AlertDialog.Builder(getContext())
                        .setTitle("                    锁屏休息")
                        .setView(outerView)
                        .setPositiveButton("好的", null)
                        .show();
                break;
            //上传照片
            case R.id.right:
                try {
                    // The upload is offered only when getInformation holds more than seven
                    // characters; otherwise the user is sent to LogoinActivity. Any exception here
                    // is logged and the click does nothing further.
                    if (MainApplication.getInformation()!=null && MainApplication.getInformation().length()>7){
                        creaDi();
                        KLog.e("弹框");
                    }else {
                        Intent intent=new Intent(getContext(),LogoinActivity.class);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    KLog.e("检查网络"+e);
                }

                break;
        }

    }

    //适配器
    class FragmentTabAdapter extends FragmentPagerAdapter {
        public FragmentTabAdapter(FragmentManager childFragmentManager) {
            super(childFragmentManager);
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Delegates unchanged; FragmentPagerAdapter detaches the page rather than removing it,
            // so its instance stays in the child manager.
            super.destroyItem(container, position, object);
        }
    }



    /**
     * Scales watermark to one sixth of the photo width with a 2.1:1 width-to-height box, then
     * draws it in the bottom-right corner. Returns null for a null src and clears result, so no
     * earlier image is uploaded in its place; watermark must not be null.
     */
    public static Bitmap WaterMask(Bitmap src, Bitmap watermark) {
        if (src == null) {
            result = null;
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        // w / 6 is integer division before the float conversion: a 1000-pixel-wide photo gives w1
        // = 166 and h1 = 166 / 2.1 ≈ 79.05.
        float w1=w/6;
        float h1= (float) (w1/2.1);
        int w2 = watermark.getWidth();
        int h2 = watermark.getHeight();
        // Separate x and y factors, so the watermark's own aspect ratio is not kept: a 400x200
        // logo is scaled by 0.415 and 0.395, to about 166x79.
        float scalewidth = w1 / w2;
        float scaleheight = h1 / h2;
        Matrix matrix = new Matrix();
        matrix.postScale(scalewidth, scaleheight);// 利用矩阵进行缩放
        Bitmap bitmap2 = Bitmap.createBitmap(watermark, 0, 0, w2, h2, matrix, true);
        w2 = bitmap2.getWidth();
        h2 = bitmap2.getHeight();
        // A fresh ARGB_8888 bitmap of the photo's size is drawn into, so src itself is left
        // unchanged.
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(result);
        cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
        //可以通过修改坐标来进行水印的位置
        cv.drawBitmap(bitmap2, w - w2, h - h2, null);// 在src的右下角画入水印
        cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        cv.restore();// 恢复
        return result;
    }
    /***
     * 调用系统相机拍照返回照片并且加水印功能
     */
    private void compressPhoto()  {
        // Camera path only: reads the photo the camera wrote to imageUri. If the file is absent,
        // for example when the camera was cancelled or has not returned yet, nothing is decoded or
        // uploaded.
        if (imageUri != null) {
            KLog.e("压缩1");
            File imgfile = new File(imageUri.getPath());
            if (imgfile.exists()) {
                KLog.e("压缩2"+imgfile.exists());

                try {
                    photoBmp = getBitmapFormUri(getActivity(), imageUri);

                    KLog.e("压缩2"+"++" + imageUri + "压缩流++" + photoBmp);
                    Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.logdream);
                    // The watermarked image is picked up through the static result field, not from
                    // the return value; bitmap uploads only when it is non-null.
                    WaterMask(photoBmp, bitmap);
                    KLog.e("压缩6"+"666"+result);
                    bitmap();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                KLog.e(result);
            }
        }
    }
    /**
     * Save image to the SD card
     *
     */
    public void saveBitmap() {
        KLog.e(HearFragment.TAG, "保存图片");
        // Same directory and name pattern as the camera output, so for a camera photo the
        // watermarked image replaces the original file. For a gallery pick now holds the last
        // camera timestamp, or null, which string concatenation turns into "null".
        File f = new File(Environment.getExternalStorageDirectory() + "/dream",now+  "dream.jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so the quality argument has no effect and the bytes are PNG
            // whatever the .jpg name says.
            result.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            KLog.e("打印图片");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //上传网络
    private void bitmap() {
        // result is the static field WaterMask filled; the local copy is written before the upload
        // starts.
        if (result!=null){
            byte[]imageBytes=getImageBytes(result);
            saveBitmap();
            Base64.encodeToString(imageBytes,Base64.DEFAULT);
            // Every upload uses the fixed file name adream.jpg with the JPEG bytes from
            // getImageBytes.
            file = new AVFile("adream.jpg", imageBytes);
            file.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    KLog.e("文件地址"+e+"文件的url"+file.getUrl());
                    // uploadPhotoRecord runs from this callback, so the record is built only after
                    // the file save has succeeded.
                    if (e == null) {
                        uploadPhotoRecord();
                    }
                }
            });

        }else {
            KLog.e("bitmap = null");
        }
    }
    /**
     * Full-quality JPEG encoding of the bitmap; a null bitmap gives null.
     */
    public byte[] getImageBytes(Bitmap bmp) {
        if (bmp == null){
            return null;
        }else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            return baos.toByteArray();
        }
    }

    //图片压缩
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws FileNotFoundException,IOException {
        // Two passes over the same URI: the first reads only the dimensions, the second decodes
        // with a sample size; the stream is reopened because the first pass consumed it.
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true; //optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        Bitmap bitmap = null;
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        KLog.e("开始压缩");
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // Bounds of -1 mean the data could not be read as an image; null is returned and WaterMask
        // then clears result.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        //图片分辨率以480x800为标准
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        //缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Only the longer side is compared with its limit: 4000x3000 gives be = (int)(4000 / 480)
        // = 8, and 3000x4000 gives (int)(4000 / 800) = 5. A square image matches neither branch
        // and keeps be = 1.
        if (originalWidth > originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        if (be <= 0)
            be = 1;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // BitmapFactory rounds inSampleSize down to a power of two, so be = 5 decodes at a quarter
        // of each side, turning 3000x4000 into 750x1000.
        bitmapOptions.inSampleSize = be;//设置缩放比例
        bitmapOptions.inDither = true; //optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        input = ac.getContentResolver().openInputStream(uri);
        bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        KLog.e("压缩4++");
        return compressImage(bitmap);//再进行质量压缩
    }
    /**
     * 质量压缩方法
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {
        KLog.e("压缩5++"+image);
        // First encode at quality 80; the loop runs only if that output is above 80 KB.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);//质量压缩方法，把压缩后的数据存放到baos中
        int options = 100;
        // The size test divides by 1024 in integer arithmetic, so anything under 81,920 bytes
        // passes. Each retry starts at quality 100 and drops by 10: 100, 90, 80, 70 and so on.
        while (baos.toByteArray().length / 1024 > 80) {  //循环判断如果压缩后图片是否大于80kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding the JPEG back gives a bitmap with the same pixel size; only the quality loss
        // from the last encode remains.
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }
    /**
     * The chooser dialog is built once and reused; its cancel button starts the camera and its
     * confirm button opens the gallery.
     */
    private void creaDi() {
        KLog.e("弹框");
        if (xjDialog == null) {
            xjDialog = new ShowXJDialog(getContext(), ShowXJDialog.PromptMode.OPERATION);
            xjDialog.setCancelText("拍照");
            xjDialog.setOnPromptCancelListener(new ShowXJDialog.OnPromptCancelListener() {
                @Override
                public void onCancelPrompt(View dia) {
                    Date date = new Date();
                    // MMddHHmmss gives a ten-digit name, so two photos taken in the same second
                    // share one file.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
                    now = dateFormat.format(date);
                    KLog.e("当前时间"+now+"格式时间"+dateFormat);
                    //Environment.getExternalStorageDirectory()这个路径 <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"/>
                    imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/dream", now+"dream.jpg"));
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, SELECT_A_CAMERA);
                    //图片上传之前需确定是否上传
                    creatDialog();
                    xjDialog.dismiss();
                    KLog.e("照相路径"+imageUri);
                }
            });
            xjDialog.setConfirmText("相册");
            xjDialog.setOnPromptConfirmListener(new ShowXJDialog.OnPromptConfirmListener() {
                @Override
                public void onConfirmPrompt(View dia) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Started on the fragment so the result reaches this fragment's
                    // onActivityResult with code SELECT_A_PICTURE.
                    HearFragment.this.startActivityForResult(intent, SELECT_A_PICTURE);
                    xjDialog.dismiss();
                }
            });
        }
        xjDialog.show();
    }

    /***
     * 拍照或选择图片返回后进行的操作
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read. The camera branch only logs, since its upload goes through
        // creatDialog.
        switch (requestCode) {
            //调用本期拍照的操作
            case SELECT_A_CAMERA:
                KLog.e("照片的悬着" + requestCode + "照片" + data);
                break;
            case SELECT_A_PICTURE:
                KLog.e("10002");
                /**消息上传**/
                try {
                    // The user fetch starts first so names and urls can arrive while the confirm
                    // dialog waits.
                    PostLuyin();
                }catch (Exception e){
                    KLog.e("10001"+e);
                }
                /*图片上传**/

                try {
                    // A cancelled pick usually returns null data; the resulting exception is
                    // caught by the outer catch and only logged.
                    if (data.getData() != null) {
                        KLog.e("压缩1");


                        try {
                            photoBmp = getBitmapFormUri(getActivity(), data.getData());
                            KLog.e("压缩2"+"++" + imageUri + "压缩流++" + photoBmp);
                            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.logdream);
                            // The watermark is composed before the dialog appears; confirming
                            // uploads whatever result holds at that time.
                            WaterMask(photoBmp, bitmap);
                            KLog.e("压缩6"+"666"+result);

                            KLog.e("压缩2" + "++" + data.getData() + "压缩流++" + photoBmp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        final PromptDialog promptDialog = new PromptDialog(getContext(), PromptDialog.PromptMode.OPERATION);
                        promptDialog.setMessageText("您确定上传图片么？？");
                        promptDialog.setCancelText("取消");
                        promptDialog.setOnPromptCancelListener(new PromptDialog.OnPromptCancelListener() {
                            @Override
                            public void onCancelPrompt(View dia) {
                                promptDialog.dismiss();
                            }
                        });
                        promptDialog.setConfirmText("确定");
                        promptDialog.setOnPromptConfirmListener(new PromptDialog.OnPromptConfirmListener() {
                            @Override
                            public void onConfirmPrompt(View dia) {
                                try {
                                    bitmap();

                                }catch (Exception e){
                                    KLog.e("意义"+e);
                                }
                                promptDialog.dismiss();
                            }
                        });
                        promptDialog.show();

                    }
                } catch (Exception e) {
                    KLog.e("未选择路径" + e);
                }
                break;
        }
    }

    /**
     * Confirm dialog for the camera path: confirm starts the user fetch and then compressPhoto,
     * which decodes, watermarks and uploads in one pass; cancel only dismisses.
     */
    private void creatDialog() {

        final PromptDialog promptDialog = new PromptDialog(getContext(), PromptDialog.PromptMode.OPERATION);
        promptDialog.setMessageText("您确定上传图片么？？");
        promptDialog.setCancelText("取消");
        promptDialog.setOnPromptCancelListener(new PromptDialog.OnPromptCancelListener() {
            @Override
            public void onCancelPrompt(View dia) {
                promptDialog.dismiss();
            }
        });
        promptDialog.setConfirmText("确定");
        promptDialog.setOnPromptConfirmListener(new PromptDialog.OnPromptConfirmListener() {
            @Override
            public void onConfirmPrompt(View dia) {
                try {
                    PostLuyin();

                }catch (Exception e){
                   KLog.e("10001"+e);
                }


                compressPhoto();

                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    /**
     * 获取当前用户的昵称和头像地址
     */
    private void PostLuyin() {
        KLog.e("用户ID"+MainApplication.wyid);
        // Needs getInformation longer than eight characters; otherwise names and urls keep their
        // earlier values.
        if (MainApplication.getInformation()!=null && MainApplication.getInformation().length() >8) {
            KLog.e("用户ID+idis"+MainApplication.getInformation());
            try {
                KLog.e("网络请求头像");
                    // A reference to the _User object with id wyid; fetchInBackground fills its
                    // fields and calls back on completion.
                    AVObject user = AVObject.createWithoutData("_User",MainApplication.wyid);
                    user.fetchInBackground(new GetCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            // names and urls are set only when the fetched object has a name; urls
                            // also needs a userphoto object with a url entry.
                            if (avObject!=null && avObject.containsKey("name")){
                                names=avObject.getString("name");
                                JSONObject userphoto=avObject.getJSONObject("userphoto");
                                try {
                                    if (userphoto != null) {
                                        urls=userphoto.getString("url");
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                KLog.e("头像++"+urls+"姓名"+names);
                            }else {
                                KLog.e("上传出错"+e);
                            }

                        }
                    });
            }catch (Exception e){
                KLog.e("网络异常，请稍后再试");
            }

        }

    }
    private void uploadPhotoRecord(){
        try {
            KLog.e("上传头像" + urls);
            // When urls is still null, for example because the PostLuyin fetch has not returned
            // yet, no record is written even though the file was saved.
            if (urls!=null){
                AVObject dreamShow = new AVObject("Dreamshow1");// 构建对象
                dreamShow.put("Photo",file);// 设置照片
                KLog.e("照相结果"+file);
                dreamShow.put("Users", names);// 设置用户名
                dreamShow.put("Headportrait", urls);
                // Each new record starts with a praise count of 1.
                dreamShow.put("Praise",1);//默认赞数量
                KLog.e("照相S+"+urls+"姓名"+names+"文件"+file);
                // The toast appears as soon as the save is queued; saveInBackground is given no
                // callback, so a later failure is not reported.
                Toast.makeText(getContext(),"上传成功" , Toast.LENGTH_SHORT).show();
                dreamShow.saveInBackground();// 保存到服务端/
            }

        }catch (Exception e){
            KLog.e("网络异常"+e);
        }
    }
    /**
     * Highlights the given tab with its alternate icon and black text and resets the other two to
     * their plain icons and white text; values other than 0, 1 and 2 change nothing.
     */
    private void switchPager(int item){
        switch (item){
            case 0:
                ilian.setImageResource(R.drawable.lian);
                tlian.setTextColor(getResources().getColor(R.color.white));
                iting.setImageResource(R.drawable.ting);
                tting.setTextColor(getResources().getColor(R.color.white));
                ikan.setImageResource(R.drawable.kan2);
                tkan.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                iting.setImageResource(R.drawable.ting1);
                tting.setTextColor(getResources().getColor(R.color.black));
                ikan.setImageResource(R.drawable.kan0);
                tkan.setTextColor(getResources().getColor(R.color.white));
                ilian.setImageResource(R.drawable.lian);
                tlian.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                ilian.setImageResource(R.drawable.lian2);
                tlian.setTextColor(getResources().getColor(R.color.black));
                iting.setImageResource(R.drawable.ting);
                tting.setTextColor(getResources().getColor(R.color.white));
                ikan.setImageResource(R.drawable.kan0);
                tkan.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // At SETTLING the pager's current item already holds the page a swipe will land on, so the
        // header changes as the swipe ends; onPageSelected stays empty.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            switchPager(pager.getCurrentItem());
        }
    }
    @Override
    public void onPause() {
        KLog.e("播放暂停" + HearFragment.TAG + "onPause");
        super.onPause();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KLog.e("播放暂停" + HearFragment.TAG + "onRequestPermissionsResult");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.e("播放暂停" + HearFragment.TAG + "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);

    }
    @Override
    public void onStop() {
        super.onStop();
        KLog.e("播放暂停"+HearFragment.TAG+"onStop");
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.e("播放暂停" + HearFragment.TAG + "onDestroyView");
        // Stops the countdown with the view so huyan does not open a dialog after this view is
        // gone.
        if (timeCount != null) {
            timeCount.cancel();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        KLog.e("播放暂停" + HearFragment.TAG + "onDetach");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KLog.e("播放暂停" + HearFragment.TAG + "onAttach");
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.e("播放暂停" + HearFragment.TAG + "onActivityCreated");
    }
    @Override
    public void onStart() {
        super.onStart();
        KLog.e("播放暂停" + HearFragment.TAG + "onStart");

    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.e("播放暂停" + HearFragment.TAG + "onResume");
    }
    //护眼倒计时

    class TimeCount extends CountDownTimer {
        /**
         * Inner class, so its onFinish calls huyan on this fragment; onTick does nothing.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {

        }
        @Override
        public void onFinish() {
            huyan();
        }
    }
}
