/*
 * Loads remote images into ImageViews through one shared Volley ImageLoader backed by an
 * LruBitmapCache. initImageLoad must store a context before the first getImageLoader or loadImage
 * call, because the request queue is built from that context when the loader is first created.
 */
package com.zalvonex.iting.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public abstract class ImageLoad {

    public static final String TAG = ImageLoad.class.getSimpleName();

    private static ImageLoader imageLoader;

    private static Context context;

    public static void initImageLoad(Context context) {
        ImageLoad.context = context;
    }

    public static ImageLoader getImageLoader() {
        if(imageLoader == null) {
            // Created lazily on first use; every later call reuses this loader, so all images
            // share one request queue and one bitmap cache.
            imageLoader = new ImageLoader(Volley.newRequestQueue(context), new LruBitmapCache());
        }
        return imageLoader;
    }

    public static void loadImages(String url, ImageView imageView) {

    }

    public static void loadImage(final String imageUrl, final ImageView imageView) {

        getImageLoader().get(imageUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                // Volley can call onResponse with no bitmap yet, so the view keeps its current
                // image until a bitmap arrives.
                if (imageContainer.getBitmap() != null) {
                    imageView.setImageBitmap(imageContainer.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged; the ImageView is left as it was.
                Log.e(TAG,imageUrl+"\n"+"Error:"+volleyError.getMessage());
            }
        });
    }

}
