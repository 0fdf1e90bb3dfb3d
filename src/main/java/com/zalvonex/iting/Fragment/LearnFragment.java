/*
 * Shows a pull-to-refresh grid of "ShowDisplay" records from the LeanCloud backend, above a
 * two-page pager of child fragments, and lets a user who passes the login check upload a
 * watermarked photo. The photo comes either from the camera, which writes it to a timestamped file
 * on external storage, or from the gallery. getBitmapFormUri downsamples and JPEG-compresses it,
 * WaterMask draws a logo into its bottom-right corner and stores the output in the static result,
 * and bitmap saves that image locally and uploads it. The upload becomes a "Dreamshow1" record
 * only through uploadPhotoRecord, which needs the user name and avatar URL that PostLuyin fetches
 * in the background, so these steps share state through the fields result, file, names and urls.
 * Pulling the grid in either direction re-runs the same query.
 */
package com.zalvonex.iting.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvonex.iting.Adapter.GradAdapter;
import com.zalvonex.iting.LogoinActivity;
import com.zalvonex.iting.R;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.app.MainApplication;
import com.zalvonex.iting.base.BaseFragment;
import com.zalvonex.iting.entity.Beautiful;
import com.zalvonex.iting.erFragment.MphotoFragment;
import com.zalvonex.iting.erFragment.PhotoFragment;
import com.zalvonex.iting.utils.dialogs.PromptDialog;
import com.zalvonex.iting.utils.dialogs.ShowXJDialog;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the grid's refresh listener and the pager's page listener, and its onClick handles the
 * header icon and both tab buttons.
 */
public class LearnFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView>, ViewPager.OnPageChangeListener {
    /**
     * Placeholder strings the grid shows when the query returns no list; list fills it.
     */
    private ArrayList<String> grid = new ArrayList<>();
    private TextView learns;
    private LearnFragment learnFragment;
    public static final String TAG = LearnFragment.class.getSimpleName();
    private ImageView right;
    /**
     * File URI the camera is told to write to; creaDi sets it on each capture and yasuo reads the
     * file back from it.
     */
    public Uri imageUri;
    /**
     * Request codes for startActivityForResult; onActivityResult acts only on SELECT_A_PICTURE,
     * and the camera result is handled through creatDialog instead.
     */
    private static final int SELECT_A_CAMERA = 1001;
    private static final int SELECT_A_PICTURE = 1002;
    private static final int SELECT_A_CROP = 1003;
    private Intent intent;
    private PullToRefreshGridView xiu_grid;
    private GradAdapter xiuadapter;
    private JSONObject photoFile;
    private String url;
    private String name;
    private String userurl;
    private String zan;
    /**
     * Rows built from the last query; reload clears it before fetching again.
     */
    private ArrayList<Beautiful> gridlist = new ArrayList<>();
    private Uri Url;
    /**
     * MMddHHmmss stamp of the last camera launch; it names both the capture file and the file
     * saveBitmap writes, so both use the same path.
     */
    private String now;
    private Bitmap photoBmp = null;
    /**
     * Output of the last WaterMask call; static, and read by bitmap and saveBitmap instead of
     * being passed to them.
     */
    private static Bitmap result;
    /**
     * Uploaded image, handed from bitmap's save callback to uploadPhotoRecord.
     */
    private AVFile file;
    /**
     * Avatar URL and display name of the current user, filled in the background by PostLuyin;
     * uploadPhotoRecord saves nothing while urls is null.
     */
    private String urls, names;
    /**
     * Built on the first creaDi call and reused after that.
     */
    ShowXJDialog xjDialog;
    private String urlMusic;
    private JSONObject music;
    private ViewPager pager;
    private FragmentTabAdapter fragmentTabAdapter;
    /**
     * Pager pages in order: index 0 is MphotoFragment, index 1 is PhotoFragment, matching the
     * indexes switchPager uses.
     */
    private ArrayList<Fragment> fragmentList;
    private Button photo, m_photo;
    private View vmphoto, vphoto;

    /**
     * Caches the instance in this object's own field, not a static one, so each LearnFragment
     * returns its own separate copy.
     */
    public LearnFragment getInstance() {
        if (learnFragment == null) {
            learnFragment = new LearnFragment();
        }
        return learnFragment;
    }

    /**
     * Builds the child fragment list before any view exists, so the adapter created in
     * inflaterView already finds both pages.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KLog.e("onCreate  + LearnFragment");
        fragmentList = new ArrayList<>();
        fragmentList.add(new MphotoFragment());
        fragmentList.add(new PhotoFragment());
    }

    /**
     * This and the other lifecycle overrides below only log and defer to the superclass.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KLog.e("onCreate  + LearnFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.e("onCreateView  + LearnFragment");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.e("关闭" + "   onDestroyView  + LearnFragment");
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
    public void onResume() {
        super.onResume();
        KLog.e("onActivityCreated  + LearnFragment");
    }

    @Override
    public void inflaterView(LayoutInflater inflater) {
        // Inflates the layout, then wires the header, the pager with its two tab buttons, and the
        // refresh grid, and loads the grid only when a network is available.
        view = inflater.inflate(R.layout.fragment_learn, null);
        KLog.e("inflaterView  + LearnFragment");
        LinearLayout hear_my = (LinearLayout) view.findViewById(R.id.hear_le);
        TextView title = (TextView) hear_my.findViewById(R.id.title);
        learns = (TextView) view.findViewById(R.id.learns);
        title.setText("梦想show");

        right = (ImageView) hear_my.findViewById(R.id.right);
        right.setImageResource(R.drawable.xjs);
        right.setOnClickListener(this);

        pager = (ViewPager) view.findViewById(R.id.learn_vp);
        vmphoto = view.findViewById(R.id.v_mphoto);
        vphoto = view.findViewById(R.id.v_photo);
        fragmentTabAdapter = new FragmentTabAdapter(getChildFragmentManager());
        pager.setAdapter(fragmentTabAdapter);
        // With two pages, a limit of one keeps both child fragments alive while the user switches
        // between them.
        pager.setOffscreenPageLimit(1);
        pager.addOnPageChangeListener(this);
        photo = (Button) view.findViewById(R.id.photo);
        m_photo = (Button) view.findViewById(R.id.m_photo);
        m_photo.setOnClickListener(this);
        photo.setOnClickListener(this);

        xiu_grid = (PullToRefreshGridView) view.findViewById(R.id.grow_grid);
        xiu_grid.setMode(PullToRefreshBase.Mode.BOTH);
        xiu_grid.setOnRefreshListener(this);
        xiuadapter = new GradAdapter(getContext());
        // When offline, no query runs and the learns text view is made visible in place of grid
        // data.
        if (!NetworkStateService.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "网络异常,请查看网络连接", Toast.LENGTH_SHORT).show();
            learns.setVisibility(View.VISIBLE);
        } else {
            try {
                getSJ();
            } catch (Exception e) {
                KLog.e("检查网络" + e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tab buttons move the pager and update the highlight right away; swipes update it
        // through onPageScrollStateChanged.
        switch (v.getId()) {
            case R.id.m_photo:
                pager.setCurrentItem(0);
                switchPager(0);
                KLog.e("点击了照相0");
                break;
            case R.id.photo:
                pager.setCurrentItem(1);
                switchPager(1);
                break;
            case R.id.right:
                try {
                    // Opens the camera/gallery chooser only when the stored user information is
                    // longer than 7 characters; otherwise it sends the user to the login screen.
                    if (MainApplication.getInformation() != null && MainApplication.getInformation().length() > 7) {
                        creaDi();
                        KLog.e("弹框");
                    } else {
                        Intent intent = new Intent(getContext(), LogoinActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    KLog.e("检查网络" + e);
                }
                break;
        }
    }

    // 无数据时填充的占位列表
    private void list(String s) {
        // Adds six entries on every call; getSJ clears grid first when it already holds more than
        // one entry, so repeated failures do not pile up placeholders.
        grid.add("1");
        grid.add("2");
        grid.add("3");
        grid.add("4");
        grid.add("5");
        grid.add("6");
    }

    /**
     * 图片合成
     */
    public static Bitmap WaterMask(Bitmap src, Bitmap watermark) {
        // A null source returns null and clears the static result, so no earlier image is
        // uploaded in its place.
        if (src == null) {
            result = null;
            return null;
        }
        //创建新的图片
        int w = src.getWidth();
        int h = src.getHeight();
        //设置水印图片的width
        float w1 = w / 6;
        //设置水印图片的height
        float h1 = (float) (w1 / 2.1);
        // The logo is scaled to one sixth of the source width (integer division) and that width
        // divided by 2.1 in height. For a 500x375 source, w1 = 83 and h1 ≈ 39.5, so a 166x79 logo
        // is scaled by 0.5 in both directions.
        int w2 = watermark.getWidth();
        int h2 = watermark.getHeight();
        //缩放比
        float scalewidth = w1 / w2;
        float scaleheight = h1 / h2;
        //取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scalewidth, scaleheight);
        watermark = Bitmap.createBitmap(watermark, 0, 0, w2, h2, matrix, true);
        // The size is read again after scaling, because the drawn size sets the offset that pins
        // the logo to the bottom-right corner.
        w2 = watermark.getWidth();
        h2 = watermark.getHeight();
        // The canvas has the source's size and ARGB_8888 format, so the logo adds no border.
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        //画源图
        Canvas cv = new Canvas(result);
        cv.drawBitmap(src, 0, 0, null);
        //画水印图
        cv.drawBitmap(watermark, w - w2, h - h2, null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return result;
    }

    /*
    * 图片压缩
    * */
    private void yasuo() {
        // Camera path: runs only when the file at imageUri exists, which means the camera has
        // written the capture there.
        if (imageUri != null) {
            KLog.e("压缩1");
            File imgfile = new File(imageUri.getPath());
            if (imgfile.exists()) {
                KLog.e("压缩2" + imgfile.exists());
                try {
                    // Downsamples, compresses and watermarks the capture, then uploads it at once;
                    // the user already confirmed in creatDialog.
                    photoBmp = getBitmapFormUri(getActivity(), imageUri);
                    KLog.e("压缩2++" + imageUri + "压缩流++" + photoBmp);
                    Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.logdream);
                    // The return value is not needed here, because bitmap reads the static result
                    // that WaterMask sets.
                    WaterMask(photoBmp, bitmap);
                    KLog.e("压缩6666" + result);
                    bitmap();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                KLog.e(result);
            }
        }
    }

    /*
    * 图片合成--保存
    * */
    public void saveBitmap() {
        KLog.e(TAG, "保存图片");
        // In the camera flow this is the same path creaDi gave the camera, so the capture is
        // deleted and replaced by the watermarked image.
        File f = new File(Environment.getExternalStorageDirectory() + "/dream", now + "dream.jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // Writes PNG data, for which the quality argument 90 has no effect; if the file cannot
            // be opened or written, the stack trace is printed and nothing is saved.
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

    //   上传图片——显示
    private void bitmap() {
        // Only logs when WaterMask produced no image, for example because the decoder returned
        // null.
        if (result != null) {
            // The uploaded bytes are a fresh JPEG of result at quality 100, made apart from the
            // file saveBitmap writes.
            byte[] imageBytes = getImageBytes(result);
            saveBitmap();
            Base64.encodeToString(imageBytes, Base64.DEFAULT);
            // file is assigned before the background save, so the callback and uploadPhotoRecord
            // both see the same object.
            file = new AVFile("adream.jpg", imageBytes);
            // uploadPhotoRecord runs in the callback once the save has succeeded; e is logged.
            file.saveInBackground(new SaveCallback() {
                public void done(AVException e) {
                    KLog.e("文件地址" + e + "文件的url" + file.getUrl());
                    if (e == null) {
                        uploadPhotoRecord();
                    }
                }
            });
        } else
            KLog.e("bitmap = null");
    }


    /**
     * Returns null for a null bitmap; otherwise returns the bitmap as JPEG bytes at full quality.
     */
    public byte[] getImageBytes(Bitmap bmp) {
        if (bmp == null)
            return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /*
       * 图片压缩
       * */
    public static Bitmap getBitmapFormUri(Activity ac, Uri uri) throws FileNotFoundException, IOException {
        // Two decoding passes: the first reads only the image size to choose a sample factor, and
        // the second decodes the pixels at that factor.
        InputStream input = ac.getContentResolver().openInputStream(uri);
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        // With inJustDecodeBounds set, this returns no bitmap; it fills only outWidth and
        // outHeight.
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        KLog.e("开始压缩");
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // -1 means the header could not be read; the null return makes WaterMask clear result, so
        // nothing is uploaded.
        if ((originalWidth == -1) || (originalHeight == -1))
            return null;
        //图片分辨率以480x800为标准
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Landscape images wider than 480 scale by width and portrait images taller than 800 scale
        // by height; square images are never scaled. A 4000x3000 image gives be = (int) 8.33 = 8,
        // and a 3000x4000 image gives 4000/800 = 5.
        if (originalWidth > originalHeight && originalWidth > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (originalHeight / hh);
        }
        if (be <= 0)
            be = 1;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // The decoder may round inSampleSize down to a power of two, so the decoded size can be
        // larger than the factor suggests.
        bitmapOptions.inSampleSize = be;//设置缩放比例
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        // The stream is opened again because the first one was read and closed by the bounds pass.
        input = ac.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        KLog.e("压缩4++");
        return compressImage(bitmap);//再进行质量压缩
    }


    /**
     * The first compress at quality 80 only decides whether the loop runs. The loop restarts at
     * quality 100 and drops by 10 per pass until length/1024 is at most 80, which means fewer than
     * 82944 bytes. The bitmap returned is decoded from the last pass.
     */
    public static Bitmap compressImage(Bitmap image) {
        KLog.e("压缩5++" + image);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);//质量压缩方法，把压缩后的数据存放到baos中
        int options = 100;
        // Example: if quality 80 gives 120 KB, the loop tries 100, then 90, then 80 and so on, and
        // stops at the first quality whose output is under 82944 bytes.
        while (baos.toByteArray().length / 1024 > 80) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }


    private void creaDi() {
        KLog.e("弹框");
        // The dialog and both of its listeners are created once, so every later tap reuses the
        // same handlers, and each tap builds a fresh timestamp and URI.
        if (xjDialog == null) {
            xjDialog = new ShowXJDialog(getContext(), ShowXJDialog.PromptMode.OPERATION);
            xjDialog.setCancelText("拍照");
            xjDialog.setOnPromptCancelListener(new ShowXJDialog.OnPromptCancelListener() {
                @Override
                public void onCancelPrompt(View view) {
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
                    // A second-level timestamp names the file, so two captures in the same second
                    // share one path.
                    now = dateFormat.format(date);
                    KLog.e("当前时间" + now + "格式时间" + dateFormat);
                    // Files go under a "dream" folder on external storage; if that folder is
                    // missing, the camera cannot write there, and yasuo then finds no file.
                    imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/dream", now + "dream.jpg"));
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //指定图片输出地址
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, SELECT_A_CAMERA);
                    // The upload confirmation is shown right after the camera is launched, so it
                    // is waiting when the user comes back; the camera's own result reaches only
                    // the default branch of onActivityResult.
                    creatDialog();
                    xjDialog.dismiss();
                    KLog.e("照相路径" + imageUri);
                }
            });
            xjDialog.setConfirmText("相册");
            xjDialog.setOnPromptConfirmListener(new ShowXJDialog.OnPromptConfirmListener() {
                @Override
                public void onConfirmPrompt(View view) {

                    // Gallery path: ACTION_GET_CONTENT limited to images; its result comes back to
                    // onActivityResult under SELECT_A_PICTURE.
                    intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); //mimetype是媒体类型的意思，这里确保只显示Image文件夹
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, SELECT_A_PICTURE);
                    xjDialog.dismiss();
                }
            });
        }
        xjDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. A cancelled pick leaves data null, and the exception that
        // follows is caught by the outer catch and only logged.
        switch (requestCode) {
            case SELECT_A_PICTURE://相册
                KLog.e("10002");
                try {
                    // Starts the user fetch before compressing so urls and names have time to
                    // arrive before the upload reaches uploadPhotoRecord.
                    PostLuyin();
                } catch (Exception e) {
                    KLog.e("10001" + e);
                }
                try {
                    if (data.getData() != null) {
                        KLog.e("压缩1");
                        try {
                            // Watermarking happens before the prompt appears, so result already
                            // holds the image the confirm button uploads; cancelling leaves result
                            // set but uploads nothing.
                            photoBmp = getBitmapFormUri(getActivity(), data.getData());
                            KLog.e("压缩2++" + imageUri + "压缩流++" + photoBmp);
                            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.logdream);
                            WaterMask(photoBmp, bitmap);
                            KLog.e("压缩6666" + result);
                            KLog.e("压缩2++" + data.getData() + "压缩流++" + photoBmp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        final PromptDialog promptDialog = new PromptDialog(getContext(), PromptDialog.PromptMode.OPERATION);
                        promptDialog.setMessageText("您确定上传图片么？？");
                        promptDialog.setCancelText("取消");
                        promptDialog.setOnPromptCancelListener(new PromptDialog.OnPromptCancelListener() {
                            @Override
                            public void onCancelPrompt(View view) {
                                promptDialog.dismiss();
                            }
                        });
                        promptDialog.setConfirmText("确定");
                        promptDialog.setOnPromptConfirmListener(new PromptDialog.OnPromptConfirmListener() {
                            @Override
                            public void onConfirmPrompt(View view) {
                                try {
                                    bitmap();
                                } catch (Exception e) {
                                    KLog.e("意义" + e);
                                }
                                promptDialog.dismiss();
                            }
                        });
                        promptDialog.show();
                        KLog.e(photoBmp);
                    }
                } catch (Exception ex) {
                    KLog.e("未选择路径" + ex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Confirmation for the camera flow. Confirming starts the user fetch and then yasuo, and both
     * finish in the background. If urls is still null when the file save completes, no record is
     * written.
     */
    private void creatDialog() {
        final PromptDialog promptDialog = new PromptDialog(getContext(), PromptDialog.PromptMode.OPERATION);
        promptDialog.setMessageText("您确定上传图片么？？");
        promptDialog.setCancelText("取消");
        promptDialog.setOnPromptCancelListener(new PromptDialog.OnPromptCancelListener() {
            @Override
            public void onCancelPrompt(View view) {
                promptDialog.dismiss();
            }
        });
        promptDialog.setConfirmText("确定");
        promptDialog.setOnPromptConfirmListener(new PromptDialog.OnPromptConfirmListener() {
            @Override
            public void onConfirmPrompt(View view) {
                try {
                    PostLuyin();
                } catch (Exception e) {
                    KLog.e("10001" + e);
                }
                yasuo();
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    private void PostLuyin() {
        KLog.e("用户ID" + MainApplication.wyid);
        // Fetches only when the stored user information is longer than 8 characters; otherwise
        // names and urls keep whatever they held before.
        if (MainApplication.getInformation() != null && MainApplication.getInformation().length() > 8) {
            KLog.e("用户ID+idis" + MainApplication.getInformation());
            try {
                KLog.e("网络请求头像");
                // Builds a reference to the "_User" row with id wyid and loads its fields in the
                // background.
                AVObject user = AVObject.createWithoutData("_User", MainApplication.wyid);
                user.fetchInBackground(new GetCallback<AVObject>() {
                    @Override
                    public void done(AVObject avObject, AVException e) {
                        // A failed fetch or a user without a name leaves names and urls unchanged
                        // from any earlier fetch.
                        if (avObject == null || !avObject.containsKey("name")) {
                            KLog.e("上传出错" + (avObject != null && avObject.containsKey("name")));
                        } else {
                            names = avObject.getString("name");
                            JSONObject userphoto = avObject.getJSONObject("userphoto");
                            try {
                                // A user without a userphoto object keeps the previous urls, which
                                // may still be null.
                                if (userphoto != null) {
                                    urls = userphoto.getString("url");
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            KLog.e("头像++" + urls + "姓名" + names);
                        }
                    }
                });
            } catch (Exception ex) {
                KLog.e("网络异常，请稍后再试");
            }

        }
    }

    /*
    * 上传图片信息
    * */
    private void uploadPhotoRecord() {
        // Runs from bitmap's save callback, so file is already stored. The record links the file,
        // the user name, the avatar URL and a starting Praise of 1.
        try {
            KLog.e("上传头像" + urls);
            if (urls != null) {
                AVObject dreamShow = new AVObject("Dreamshow1");// 构建对象
                dreamShow.put("Photo", file);
                KLog.e("照相结果" + file);
                dreamShow.put("Users", names);
                dreamShow.put("Headportrait", urls);
                dreamShow.put("Praise", 1);

                KLog.e("照相S+" + urls + "姓名" + names + "文件" + file);
                // The toast is shown as soon as the record is built; saveInBackground is given no
                // callback, so its outcome is not reported.
                Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();
                dreamShow.saveInBackground();
            }
        } catch (Exception ex) {
            KLog.e("网络异常" + ex);
        }
    }

    public void getSJ() {

        // Reads only the listed fields of "ShowDisplay", newest first by updatedAt, and the
        // callback replaces the grid's contents.
        AVQuery<AVObject> query = new AVQuery<>("ShowDisplay");
        query.selectKeys(Arrays.asList("Showzan", "RecordMusic", "User_name", "User_photo", "Sphotos", "RecordMusic"));
        query.orderByDescending("updatedAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // A null list, as on a failed query, shows the placeholder grid instead of
                // records.
                if (list == null) {
                    if (grid.size() > 1) {
                        grid.clear();
                    }
                    xiuadapter.setList(grid);
                    list("1");
                    xiu_grid.setAdapter(xiuadapter);

                } else {
                    KLog.e("list" + list + "++++e+" + e);
                    // Cleared before rebuilding, so each query result replaces the rows instead of
                    // adding to them.
                    gridlist.clear();
                    for (AVObject avo : list) {
                        if (list != null) {
                            music = avo.getJSONObject("RecordMusic");
                        }
                        if (list != null) {
                            try {
                                photoFile = avo.getJSONObject("Sphotos");
                            } catch (Exception e1) {
                            }
                        }

                        // Both URLs are reset for each row, so a row without a music or photo
                        // object gets null rather than the previous row's URL.
                        urlMusic = null;
                        url = null;
                        try {
                            if (music != null) {
                                urlMusic = music.getString("url");
                            }
                            if (photoFile != null) {
                                url = photoFile.getString("url");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // User_name, User_photo and Showzan are copied as strings into a
                        // Beautiful, together with the photo and music URLs.
                        name = avo.getString("User_name");
                        userurl = avo.getString("User_photo");

                        zan = avo.getString("Showzan");
                        Beautiful bb = new Beautiful();
                        bb.setUserurl(userurl);
                        bb.setName(name);
                        bb.setZan(zan);
                        bb.setUrl(url);
                        bb.setYin(urlMusic);
                        KLog.e(zan);
                        gridlist.add(bb);
                        String location = avo.getString("location");
                    }
                    xiuadapter.setList(gridlist);
                    xiu_grid.setAdapter(xiuadapter);
                }
            }
        });
    }


    /*
   * 上拉刷新和下拉加载
   * */
    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView) {
        // Reloads the grid, then ends the refresh animation after one second.
        reload();
        // The refresh animation ends after one second whether or not the query has returned.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();

            }
        }, 1000);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView) {
        // Same full reload as pull-down.
        reload();
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();

            }
        }, 1000);
    }

    /**
     * Cleared, with the grid showing it, before the request so results replace rather than
     * append, as MphotoFragment does.
     */
    private void reload() {
        gridlist.clear();
        xiuadapter.notifyDataSetChanged();
        // When offline, the grid stays empty after the clear until a later refresh succeeds.
        if (NetworkStateService.isNetworkAvailable(getContext())) {
            try {
                getSJ();
            } catch (Exception e) {
                KLog.e("请检查网络" + e);
            }
        }
    }

    /*
        * 切换页面
        * */
    private void switchPager(int checkedId) {
        // 0 highlights the m_photo tab and its indicator, 1 highlights the photo tab and its
        // indicator; any other index changes nothing.
        switch (checkedId) {
            case 0:
                m_photo.setTextColor(getResources().getColor(R.color.orange));
                vmphoto.setVisibility(View.VISIBLE);
                vphoto.setVisibility(View.GONE);
                photo.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                photo.setTextColor(getResources().getColor(R.color.orange));
                vmphoto.setVisibility(View.GONE);
                vphoto.setVisibility(View.VISIBLE);
                m_photo.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Left empty; the tab highlight is updated from onPageScrollStateChanged and onClick.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // Updating here moves the tab highlight after a swipe once the target page is known.
            case ViewPager.SCROLL_STATE_SETTLING:
                switchPager(pager.getCurrentItem());
                break;
        }
    }

    /**
     * Serves the pages from fragmentList, two pages in order; FragmentPagerAdapter keeps them in
     * the child fragment manager, and destroyItem only defers to the superclass.
     */
    class FragmentTabAdapter extends FragmentPagerAdapter {

        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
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
            super.destroyItem(container, position, object);
        }

    }
}
