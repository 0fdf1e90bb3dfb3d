/*
 * Binds photo-grid cells in two ways, depending on the network. With no network, the first seven
 * cells show bundled pictures and names with a fixed "暂无" count. With a network, each cell shows a
 * Photo entry from the inherited list, and Glide loads its picture and the user's avatar with
 * fallback drawables. Each bound cell's picture gets a click listener that swaps its heart icon
 * between xin1 and xin, driven by a single tag field shared by all cells. Exceptions while binding
 * online cells are caught and logged rather than thrown.
 */
package com.zalvonex.iting.Adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonex.iting.R;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.base.BaseAdapter2;
import com.zalvonex.iting.entity.Photo;
import com.zalvonex.iting.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.socks.library.KLog;

public class PhotoGradAdapter extends BaseAdapter2 {
	private Context context;
	private int lian[] = { R.drawable.x1, R.drawable.x2, R.drawable.x3,
			R.drawable.x4, R.drawable.x5, R.drawable.x6, R.drawable.x1 };
	private String name[] = {"达达", "空空", "色色", "万万",  "白菜", "波波", "小强" };
	/**
	 * Heart state for the whole adapter, not for each cell: 0 means the next tap shows xin1, and 1
	 * means it shows xin. For example, after a tap on cell 0 sets it to 1, a tap on cell 2 shows
	 * xin, not xin1.
	 */
	private int tag = 0;
	private MediaPlayer mPlayer;
	private boolean Mussic = false;
	private String musicpath;
	private int music_play = -1;

	public PhotoGradAdapter(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_photo, null);
			viewHolder.x_tu = (ImageView) convertView.findViewById(R.id.item_tu);
			viewHolder.x_xin = (ImageView) convertView
					.findViewById(R.id.item_x);
			viewHolder.x_user = (CircleImageView) convertView.findViewById(R.id.item_user);
			viewHolder.x_name = (TextView) convertView
					.findViewById(R.id.item_name);
			viewHolder.x_zan = (TextView) convertView.findViewById(R.id.item_zan);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The network check runs on every getView call, so cells bound before and after a change
		// in connectivity can come from different branches.
		if (!NetworkStateService.isNetworkAvailable(context)) {
			// lian and name each hold seven entries. Offline cells at position 7 or beyond are not
			// rebound and keep whatever a recycled view last showed.
			if (position < 7) {

				Glide.with(context).load(lian[position]).centerCrop()
						.into(viewHolder.x_tu);
				viewHolder.x_name.setText(name[position]);
				viewHolder.x_zan.setText("暂无");
				// The listener captures this final copy of the holder, so a tap changes the heart
				// view of this cell.
				final ViewHolder holder = viewHolder;
				viewHolder.x_tu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tag == 0) {
							holder.x_xin
									.setImageResource(R.drawable.xin1);
							tag = 1;
						} else if (tag == 1) {
							holder.x_xin
									.setImageResource(R.drawable.xin);
							tag = 0;
						}

					}
				});
			}
		} else {
			try {
				// A null list leaves the cell unbound. get(position) throws when position is
				// beyond the list, and the catch below handles it.
				if(list!=null){
				Photo ph = (Photo) list.get(position);
			
				if (list.size() < 1) {

					Glide.with(context).load(lian[position]).centerCrop()
						.into(viewHolder.x_tu);
				viewHolder.x_name.setText(name[position]);
				viewHolder.x_zan.setText(ph.getZan());
				final ViewHolder holder = viewHolder;
				viewHolder.x_tu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tag == 0) {
							holder.x_xin
									.setImageResource(R.drawable.xin1);
							tag = 1;
						} else if (tag == 1) {
							holder.x_xin
									.setImageResource(R.drawable.xin);
							tag = 0;
						}

					}
				});
				} else {
					// Both images are decoded as bitmaps and show kdream or jm while loading and
					// when a load fails.
					Glide.with(context).load(ph.getTuphoto()).asBitmap()
							.placeholder(R.drawable.kdream)
							.error(R.drawable.kdream).into(viewHolder.x_tu);
					
					Glide.with(context).load(ph.getUserPhoto()).asBitmap()
								.placeholder(R.drawable.jm)
								.error(R.drawable.jm).into(viewHolder.x_user);
					
					viewHolder.x_name.setText(ph.getName());
					viewHolder.x_zan.setText(ph.getZan());
					final ViewHolder holder = viewHolder;
					viewHolder.x_tu.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (tag == 0) {
								holder.x_xin
										.setImageResource(R.drawable.xin1);
								tag = 1;
							} else if (tag == 1) {
								holder.x_xin
										.setImageResource(R.drawable.xin);
								tag = 0;
							}

						}
					});
				}
				}
			} catch (Exception e) {
				// Exceptions from the list or from the Photo getters end here, leaving the cell
				// with its previous contents.
				KLog.e("请检查网络" + e);
			}
		}
		return convertView;
	}

	private class ViewHolder {

		public ImageView x_tu;
		public TextView x_name;
		public TextView x_zan;
		public ImageView x_xin;
		public CircleImageView x_user;
	}
}
