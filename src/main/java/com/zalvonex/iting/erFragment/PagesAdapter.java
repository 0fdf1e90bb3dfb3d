/*
 * Backs an image pager with one ImageView per page, fed from one of two lists depending on the
 * constructor used: Urls items with a context, or ImageSlide items without one. Each page loads
 * its image through Glide, center-cropped, with a placeholder drawable. Pages built from Urls open
 * WaiLianActivity when tapped, passing that page's link as the "URL" extra.
 */
package com.zalvonex.iting.erFragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvonex.iting.R;
import com.zalvonex.iting.entity.ImageSlide;
import com.zalvonex.iting.huanying.WaiLianActivity;
import com.bumptech.glide.Glide;
import com.socks.library.KLog;

import java.util.ArrayList;

public class PagesAdapter extends PagerAdapter {

    private ArrayList<Urls> images;
    private ArrayList<ImageSlide> imag;
    private Context context;

    public PagesAdapter(ArrayList<Urls> images, Context context) {
        this.images = images;
        this.context = context;
    }

    public PagesAdapter(ArrayList<ImageSlide> imag) {
        this.imag = imag;
    }


    @Override
    public int getCount() {
        // A null images list means the ImageSlide constructor was used, so the count comes from
        // imag; for example, three slides give three pages.
        return images == null ? imag.size() : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison
        // matches a page to its view.
        return view == object;
    }

    /**
     * 加载 View
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView iv;
        // The ImageSlide constructor takes no context, so it comes from the container.
        if (context == null) {
            context = container.getContext();
        }
        iv = new ImageView(context);
        if (images != null) {
            Glide.with(context)//
                    .load(images.get(position).getUrls())//
                    .asBitmap()//
                    .centerCrop()
                    .placeholder(R.drawable.wdream)//
                    .into(iv);
            KLog.e("images +" + images);
        } else {
            Glide.with(context)//
                    .load(imag.get(position).getIamg())//
                    .asBitmap()//
                    .centerCrop()
                    .placeholder(R.drawable.wdream)//
                    .into(iv);
            KLog.e("路径+" + imag.get(position));
        }

        // The view must be in the container before it is returned; destroyItem later removes the
        // same object.
        container.addView(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the Urls pages carry a link to open.
                if (images == null) {
                    return;
                }

                Intent intent = new Intent(context, WaiLianActivity.class);
                // position is captured as final, so each click reads the link of the page this
                // view was built for.
                intent.putExtra("URL", images.get(position).getUrl());
                context.startActivity(intent);

            }
        });

        return iv;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // object is the ImageView returned by instantiateItem for this position.
        container.removeView((View) object);

    }
}
