/*
 * Bottom popup that gets a photo from the camera or gallery, crops it to a propX:propY frame and
 * hands the result to OnChoosePhotosListener. showSelected first checks storage permission; the
 * host activity must forward its permission results to doNext and its activity results to this
 * window's onActivityResult, because every step is started through the activity's
 * startActivityForResult. The camera capture and the crop output both go to imageUri, and the crop
 * result is decoded from that file rather than from the returned intent.
 */
package com.zalvonex.iting.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvonex.iting.R;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 选择图片界面
 */
public class ChoosePhotosWindow extends PopupWindow implements View.OnClickListener {
    /**
     * These request codes come back through the host activity, so it must not reuse 10001 to 10004
     * for its own requests.
     */
    private static final int SELECT_A_CAMERA = 10001;
    private static final int SELECT_A_PICTURE = 10002;
    private static final int SELECT_A_CROP = 10003;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 10004;
    /**
     * Shared file for camera and crop output; showSelected creates the /dream directory before the
     * popup appears.
     */
    public Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/dream", "img.jpg"));// 原始头像图片路径，用于剪切
    public Uri uri;
    private TextView picturesText;//拍照
    private TextView albumText;//相册
    private TextView cancelText;//取消按钮

    private OnChoosePhotosListener onChoosePhotosListener;

    private Activity activity;
    private DisplayMetrics displayMetrics;

    private View rootView;

    //设置头像尺寸
    private int propX = 4;
    private int propY = 3;

    /**
     * activity must be an Activity, or the cast throws ClassCastException; pX and pY set the crop
     * aspect and choose the output size.
     */
    public ChoosePhotosWindow(Context activity, int pX, int pY) {
        this.activity = (Activity) activity;
        this.propX = pX;
        this.propY = pY;
        displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        //自定义ContentView
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.window_choose_photos, null);
        setContentView(rootView);

        picturesText = (TextView) rootView.findViewById(R.id.choose_photos_pictures_text);
        picturesText.setOnClickListener(this);

        albumText = (TextView) rootView.findViewById(R.id.choose_photos_album_text);
        albumText.setOnClickListener(this);

        cancelText = (TextView) rootView.findViewById(R.id.choose_photos_cancel_text);
        cancelText.setOnClickListener(this);

        init();
    }

    /**
     * 设置
     */
    void init() {
        //设置PopupWindow外可点击
        setOutsideTouchable(true);

        //设置布局的大小
        setHeight((int) (150 * displayMetrics.density));
        // The height is 150 dp in pixels, for example 300 px at density 2.0, and the width spans
        // the full screen.
        setWidth(displayMetrics.widthPixels);
    }

    /**
     * 显示在底部
     */
    public void showSelected(View rootView) {
        // Without write access it asks for three permissions and shows nothing yet; the popup
        // appears only once doNext sees the grant.
        if (ContextCompat.checkSelfPermission(rootView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                            Manifest.permission.CAMERA
                    }, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {

            File file = new File(Environment.getExternalStorageDirectory() + "/dream/");
            if (!file.exists()) {
                file.mkdirs();
            }
            showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * Only grantResults[0], the storage permission, decides the outcome; the camera and mount
     * results are not checked, and showSelected re-checks permission before showing.
     */
    public void doNext(int requestCode, int[] grantResults, View v) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.showSelected(v);
                } else {
                    this.dismiss();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_photos_pictures_text:
                // 通过照相获取图片
                // 跳转相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full photo to imageUri instead of returning it, so the
                // SELECT_A_CAMERA result carries no image data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                activity.startActivityForResult(intent, SELECT_A_CAMERA);
                break;
            case R.id.choose_photos_album_text:
                // 通过选择获取图片
                Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
                // The picked image comes back as a content Uri in the result intent's data.
                getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(getAlbum, SELECT_A_PICTURE);
                break;
            case R.id.choose_photos_cancel_text:
                dismiss();
                break;
        }
    }

    /**
     * 获取到图片返回调
     */
    public interface OnChoosePhotosListener {
        /**
         * 获取到图片回调
         */
        public void choosePhotosCallback(Bitmap headBitmap);
    }

    public void setOnChoosePhotosListener(OnChoosePhotosListener onChoosePhotosListener) {
        this.onChoosePhotosListener = onChoosePhotosListener;
    }

    private boolean mark = false;

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // 照相
        switch (requestCode) {
            case SELECT_A_CAMERA:
                // The camera saved to imageUri, so cropping reads from there. A cancelled capture
                // starts no crop.
                if (resultCode == Activity.RESULT_OK) {
                    cropPhoto(imageUri);
                    mark = true;
                }
                break;
            // 相册
            case SELECT_A_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful pick without an intent returns without cropping.
                    if (data == null) {
                        return;
                    } else {
                        // uri keeps the gallery source; the crop still writes its output to
                        // imageUri.
                        uri = data.getData();
                        cropPhoto(uri);
                    }
                }
                break;
            case SELECT_A_CROP:
                // A cancelled crop leaves the window open and delivers nothing.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                ContentResolver resolver = activity.getContentResolver();
                try {
                    KLog.e("zhaoxiang");
                    // With return-data off, the cropper leaves its result in imageUri, so the
                    // bitmap is decoded from that file, not from data.
                    Bitmap photo = BitmapFactory.decodeStream(resolver.openInputStream(imageUri));
                    // The window closes only after a bitmap reached a listener; a failed decode or
                    // a missing listener leaves it open.
                    if (photo != null && onChoosePhotosListener != null) {
                        onChoosePhotosListener.choosePhotosCallback(photo);
                        dismiss();
                    }
                } catch (FileNotFoundException e) {
                    // A missing output file is only logged and the listener is not called.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 裁切图片
     */
    void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
// crop=true是设置在开启的Intent中设置显示的View可以剪裁
        intent.putExtra("crop", "true");
// 设置剪裁框宽高的比例为propX:propY
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", propX);
        intent.putExtra("aspectY", propY);
// 设置剪裁后输出图片的尺寸大小
        if (propX == propY) {
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 400);
        } else {
            intent.putExtra("outputX", 400);
            intent.putExtra("outputY", 300);
        }
// 图片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);// 关闭人脸识别
        // For a camera photo this is also the source file, so the cropped image overwrites the
        // original capture.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);

        Log.e("URI", "uri :" + imageUri);
        KLog.e("ZHAOXIANG BITMAP" + Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, SELECT_A_CROP);

    }
}
