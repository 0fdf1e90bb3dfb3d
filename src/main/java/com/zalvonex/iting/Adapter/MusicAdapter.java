/*
 * Fills the rows of a music list from three parallel in-code arrays (cover drawable, title, play
 * count), indexed by row position, and draws each row's play icon. The caller marks a selected row
 * through setSeclection or setss. The next getView for that row flips its icon between guan1 and
 * kai1, using clickedList to remember which one was last drawn, while every other row is reset to
 * kai1. Row views are recycled through a ViewHolder kept under a keyed tag.
 */
package com.zalvonex.iting.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonex.iting.R;
import com.zalvonex.iting.base.BaseAdapter2;
import com.bumptech.glide.Glide;

public class MusicAdapter extends BaseAdapter2 {
	private Context context;
	private LayoutInflater layoutInflater;
	private ImageView musicImage;
	private String title[] = { "艾米儿歌", "科普", "绘本", "启蒙", "成语", "英文", "性格",
			"经典", "国学", "名著", "早教", "搞笑", "日漫", "80后" };
	private String bfnumber[] = { "8888", "6666", "3636", "1288", "1236",
			"1100", "6886", "7236", "1298", "8868", "3324", "8765", "5678",
			"12306" };
	private int back[] = { R.drawable.c1, R.drawable.c2, R.drawable.t5,
			R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.a5,
			R.drawable.a10, R.drawable.a11, R.drawable.a6, R.drawable.a1,
			R.drawable.a3, R.drawable.a9, R.drawable.a4 };

	/**
	 * Size of clickedList, which has 18 slots, while title, bfnumber and back each hold 14
	 * entries.
	 */
	final int itemLength = 18;
	/**
	 * Position of the selected row; -1 matches no row, so until a setter is called every row shows
	 * kai1.
	 */
	private int clickTemp = -1;
	private int[] clickedList = new int[itemLength];
	private static final int CURR_TIME_VALUE = 1;
	private static final int IDLE = 0;
	private static final int PAUSE = 1;
	private static final int START = 2;
	private int currState = 0;

	public MusicAdapter(Context context) {
		super(context);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		for (int i = 0; i < itemLength; i++) {
			clickedList[i] = 0;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh view is inflated and its children are looked up once. A recycled view brings its
		// holder back from the glide_tag key, which leaves the view's default tag slot free.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_music, parent, false);
			musicImage = (ImageView) convertView.findViewById(R.id.Music_p);
			viewHolder.m_name = (TextView) convertView
					.findViewById(R.id.mu_name);
			viewHolder.m_play = (ImageView) convertView
					.findViewById(R.id.m_play);
			viewHolder.b_number = (TextView) convertView
					.findViewById(R.id.playnumber);
			viewHolder.l_tu = musicImage;
			convertView.setTag(R.id.glide_tag, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.glide_tag);
		}
		Glide.with(context).load(back[position]).centerCrop()
				.into(viewHolder.l_tu);
		viewHolder.m_name.setText(title[position]);
		viewHolder.b_number.setText(bfnumber[position]);
		// the selected item toggles between the two play icons on each refresh
		if (clickTemp == position) {
			// clickedList records the icon last drawn for the row: 0 means kai1 and 1 means guan1.
			// For example, after setSeclection(3), the first refresh of row 3 shows guan1 and
			// stores 1, and a second refresh shows kai1 and stores 0.
			if (clickedList[position] == 0) {
				Glide.with(context).load(R.drawable.guan1).centerCrop()
						.into(viewHolder.m_play);
				clickedList[position] = 1;
			} else {
				Glide.with(context).load(R.drawable.kai1).centerCrop()
						.into(viewHolder.m_play);
				clickedList[position] = 0;
			}
		} else {
			// Unselected rows always go back to kai1 and clear their flag, so a row that loses the
			// selection starts again from guan1 when it is next selected.
			Glide.with(context).load(R.drawable.kai1).centerCrop()
					.into(viewHolder.m_play);
			clickedList[position] = 0;
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView l_tu;
		public TextView m_name;
		public TextView b_number;
		public ImageView m_play;
	}

	/**
	 * Both setters only store the position and redraw nothing; the icon changes only when getView
	 * next runs for that row.
	 */
	public void setSeclection(int posiTion) {
		clickTemp = posiTion;

	}

	public void setss(int posiTion) {
		clickTemp = posiTion;

	}

}
