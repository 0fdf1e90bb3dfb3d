/*
 * Shows one image per Looks entry from the base adapter's list. Glide loads it as an animated GIF
 * or as a centre-cropped bitmap with a placeholder, chosen by the file extension in the entry's
 * URL. Rows are reused through a ViewHolder stored in the view's tag.
 */
package com.zalvonex.iting.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvonex.iting.R;
import com.zalvonex.iting.base.BaseAdapter2;
import com.zalvonex.iting.entity.Looks;
import com.bumptech.glide.Glide;

public class LookAdapter extends BaseAdapter2 {
    private  static int[] looks={R.drawable.x1,R.drawable.x2,R.drawable.x3,R.drawable.x4,R.drawable.x5,R.drawable.x6,R.drawable.x1};

  private   String cc="3";
    private Looks lo;
    private Context context;
    private ImageView look_item;

    public LookAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates item_look and keeps its single ImageView in the holder; a recycled
        // row reads the holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_look, null);
            look_item= (ImageView) convertView.findViewById(R.id.look_item);
            viewHolder.look_k=look_item;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
         lo=(Looks)  list.get(position);

        Log.d("ff", "getView: "+position+"888"+lo.getLookphoto());


       // 扩展名为 gif 时按动图加载
       if (  lo.getLookphoto().substring(lo.getLookphoto().lastIndexOf(".") + 1, lo.getLookphoto().lastIndexOf(".") + 4).equals("gif"))
       {
           Glide
                   .with(context)
                   .load(lo.getLookphoto())
                   .asGif()
                   .into(viewHolder.look_k);
       }
       else {
           Glide
                   .with(context)
                   .load(lo.getLookphoto())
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
