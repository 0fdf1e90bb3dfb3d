/*
 * Shows one image per Urls entry from the base adapter's list in item_pa rows. Glide loads each
 * URL either as an animated GIF or as a centre-cropped bitmap with a placeholder, depending on its
 * extension. A ViewHolder stored in each row's tag lets recycled rows skip the view lookup.
 */
package com.zalvonex.iting.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvonex.iting.R;
import com.zalvonex.iting.base.BaseAdapter2;
import com.zalvonex.iting.erFragment.Urls;
import com.bumptech.glide.Glide;

public class MessageAdapter extends BaseAdapter2 {
    private  static int[] looks={R.drawable.x1,R.drawable.x2,R.drawable.x3,R.drawable.x4,R.drawable.x5,R.drawable.x6,R.drawable.x1};

  private   String cc="3";
    private Urls lo;
    private Context context;
    private ImageView look_item;

    public MessageAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates item_pa and stores its single ImageView in the holder; a recycled row
        // reads the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pa, null);
            look_item= (ImageView) convertView.findViewById(R.id.pa_item);
            viewHolder.look_k=look_item;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
         lo=(Urls)  list.get(position);

        Log.d("ff", "getView: "+position+"888"+lo.getUrls());


       // 扩展名为 gif 时按动图加载
       if (  lo.getUrls().substring(lo.getUrls().lastIndexOf(".") + 1, lo.getUrls().lastIndexOf(".") + 4).equals("gif"))
       {
           Glide
                   .with(context)
                   .load(lo.getUrls())
                   .asGif()
                   .into(viewHolder.look_k);
       }
       else {
           Glide
                   .with(context)
                   .load(lo.getUrls())
                   .asBitmap()
                   .centerCrop()
                   .placeholder(R.drawable.wdream)
                   .into(viewHolder.look_k);
       }



        return convertView;
    }

    private class ViewHolder {
        public  ImageView look_k;

    }
}
