/*
 * Binds shop cells from BShop entries in the inherited list. Each cell shows the entry's bPage
 * value followed by "币兑换", plus its bUrl image cropped to fill the ImageView, with kdream shown
 * while the image loads.
 */
package com.zalvonex.iting.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonex.iting.R;
import com.zalvonex.iting.base.BaseAdapter2;
import com.zalvonex.iting.entity.BShop;
import com.bumptech.glide.Glide;

public class ShopAdapter extends BaseAdapter2{
	
	private Context context;
	
	public ShopAdapter(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
	    if (convertView == null) {
	    	viewHolder = new ViewHolder();
	    	// A recycled view reuses its holder from the default tag, so findViewById runs only
	    	// once per inflated view.
	    	convertView = inflater.inflate(R.layout.item_shop, null);
	    	viewHolder.bImage=(ImageView) convertView.findViewById(R.id.b_imag);
	    	viewHolder.b_page=(TextView) convertView.findViewById(R.id.b_page);
	        
	        convertView.setTag(viewHolder);
	    }else{
	    	viewHolder = (ViewHolder) convertView.getTag();
	    }
	    // The cast expects each list element at this position to be a BShop; any other type throws
	    // ClassCastException here.
	    BShop cc=(BShop) list.get(position);
	    viewHolder.b_page.setText(cc.getbPage()+"币兑换");
	    Glide.with(context)
	         .load(cc.getbUrl())
	         .asBitmap()
	         .centerCrop()
	         .placeholder(R.drawable.kdream)
	         .into(viewHolder.bImage);
	    return convertView;
	}
	
	private class ViewHolder{
		public ImageView bImage;
		public TextView b_page;
	     
	}
}
