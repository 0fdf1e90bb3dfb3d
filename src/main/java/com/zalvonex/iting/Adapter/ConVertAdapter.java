/*
 * Fills list rows for Converts entries taken from the base adapter's list. Each row shows the
 * entry's name, page and number as text and loads its photo with Glide. Rows are reused, and a
 * ViewHolder stored in the view's tag saves the view lookups.
 */
package com.zalvonex.iting.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonex.iting.R;
import com.zalvonex.iting.base.BaseAdapter2;
import com.zalvonex.iting.entity.Converts;
import com.bumptech.glide.Glide;

public class ConVertAdapter extends BaseAdapter2 {
    private String curl;
    private Converts cc;

    private String bb="2";

    private Context context;

    public ConVertAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Only a new row inflates item_convert and looks up its four views; a recycled row gets
        // its holder back from the tag, so every field below is rebound for the current position.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_convert, null);

            viewHolder.c_tu= (ImageView) convertView.findViewById(R.id.c_image);
            viewHolder.c_name= (TextView) convertView.findViewById(R.id.c_name);
            viewHolder.c_page= (TextView) convertView.findViewById(R.id.c_page);
            viewHolder.c_number= (TextView) convertView.findViewById(R.id.c_number);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
       cc=  (Converts)list.get(position);
        viewHolder.c_name.setText(cc.getcName());
        viewHolder.c_page.setText(cc.getcPage());
        viewHolder.c_number.setText(cc.getcNummber());

        // The kdream drawable shows until the bitmap arrives; the text and image are set on every
        // bind, so a reused row does not keep the previous entry's content.
        Glide.with(context).load(cc.getcPhoto())
                .asBitmap().placeholder(R.drawable.kdream).into(viewHolder.c_tu);
        return convertView;
    }

    private class ViewHolder {
        public ImageView c_tu;
        public TextView c_page ;
        public TextView c_name ;
        public TextView c_number ;
    }
}
