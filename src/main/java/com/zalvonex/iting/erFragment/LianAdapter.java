/*
 * ViewPager calls instantiateItem for each page it needs. That method creates a new ImageView,
 * starts a Glide load into it, adds it to the container, and returns the view itself as the page
 * key. isViewFromObject can therefore compare by identity, and destroyItem removes that same view.
 * Whether activity is null decides which ImageSlide getter feeds Glide.
 */
package com.zalvonex.iting.erFragment;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvonex.iting.entity.ImageSlide;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Pager of book pages, one ImageView per ImageSlide. Built with an Activity it shows each slide's
 * image address (getImgRes); built without one it shows each slide's bundled drawable (getIamg).
 */
public class LianAdapter extends PagerAdapter {

    private ArrayList<ImageSlide> list;
    private Activity activity;

    public LianAdapter(ArrayList<ImageSlide> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    /**
     * activity stays null, which selects the drawable branch in instantiateItem.
     */
    public LianAdapter(ArrayList<ImageSlide> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The page count follows the list size. Changes to the list need notifyDataSetChanged
        // before the pager sees them.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(container.getContext());
        if (activity != null) {
            // Glide is tied to the activity here and to the container's context in the other
            // branch.
            Glide.with(activity)
                    .load(list.get(position).getImgRes())
                    .centerCrop()
                    .into(iv);
        } else {
            Glide.with(container.getContext())
                    .load(list.get(position).getIamg())
                    .centerCrop()
                    .into(iv);
        }
        // The view must be in the container before it is returned, or the page would show nothing.
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
