/*
 * Binds grid cells that show a picture, a name, a like count, a heart toggle and a play button for
 * a voice clip. With no network, the first seven cells use bundled drawables and names; otherwise
 * each cell reads a Beautiful from the base adapter's list and loads its pictures with Glide. One
 * MediaPlayer serves the whole adapter: a play tap starts, stops or switches clips through
 * startPlay and stopPlay, and music_play remembers which position last took the player. The heart
 * and play icons flip through the adapter-wide tag and tags fields rather than per-cell state.
 */
package com.zalvonex.iting.Adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonex.iting.R;
import com.zalvonex.iting.Server.NetworkStateService;
import com.zalvonex.iting.base.BaseAdapter2;
import com.zalvonex.iting.entity.Beautiful;
import com.zalvonex.iting.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.socks.library.KLog;

import java.io.IOException;

public class GradAdapter extends BaseAdapter2{

    /**
     * Seven bundled pictures indexed by position in the offline branch, so only positions 0 to 6
     * can use them; the seventh entry repeats x1.
     */
    private  int[] lian={R.drawable.x1,R.drawable.x2,R.drawable.x3,R.drawable.x4,R.drawable.x5,R.drawable.x6,R.drawable.x1 };
    /**
     * Display names paired with lian by index in the offline branch.
     */
    private  String []name={"达达","空空","色色","万万","白菜","波波","小强"};
    private Context context;

    /**
     * Heart state shared by every cell: 0 means the next picture tap shows xin1, 1 means it shows
     * xin. Each tap on any picture flips it, and startPlay and stopPlay also write it.
     */
    private int tag=0;
    private String musicpath;
    private boolean Mussic=false;
    /**
     * Position whose clip was last started; -1 before any play, so the first tap always takes the
     * different-item path.
     */
    private int music_play = -1;
    /**
     * Created lazily in startPlay and reused for every clip.
     */
    private MediaPlayer mPlayer;
    /**
     * Play-icon state shared by every cell and flipped on each play tap: 0 switches the icon to
     * s_2, 1 switches it back to s_1.
     */
    private int tags=0;

    public GradAdapter(Context context) {
      super(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Only a new cell inflates item_grad and looks up its six views; a recycled cell gets its
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_grad, null);
            viewHolder.x_tu = (ImageView) convertView.findViewById(R.id.item_tu);
            viewHolder.x_xin = (ImageView) convertView.findViewById(R.id.item_x);
            viewHolder.x_music = (ImageView) convertView.findViewById(R.id.item_bf);
            viewHolder.x_user= (CircleImageView) convertView.findViewById(R.id.item_user);
            viewHolder.x_name = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.x_zan=(TextView) convertView.findViewById(R.id.item_zan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //加载图片
            if (!NetworkStateService.isNetworkAvailable(context)){

                // Offline, only positions below 7 are bound, matching the seven entries in lian
                // and name; the like text is a fixed placeholder string.
                if (position<7){
                    Glide.with(context).load(lian[position])
                            .centerCrop()
                            .into(viewHolder.x_tu);

                    viewHolder.x_name.setText(name[position]);
                    viewHolder.x_zan.setText("暂无");
                    viewHolder.x_tu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (tag == 0) {
                                viewHolder.x_xin.setImageResource(R.drawable.xin1);
                                tag = 1;
                            } else {
                                if (tag == 1) {
                                    viewHolder.x_xin.setImageResource(R.drawable.xin);
                                    tag = 0;
                                }
                            }

                        }
                    });
                }
            }else{
                // A failure while reading or casting the list entry is only logged, and the
                // bindings after it are skipped for this cell.
                try{
                    Beautiful beautiful = (Beautiful) list.get(position);
                    if (list.size()<1){
                        Glide.with(context).load(lian[position])
                                .centerCrop()
                                .into(viewHolder.x_tu);

                        viewHolder.x_name.setText(name[position]);
                        viewHolder.x_zan.setText(beautiful.getZan());
                        viewHolder.x_tu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tag == 0) {
                                    viewHolder.x_xin.setImageResource(R.drawable.xin1);
                                    tag = 1;
                                } else {
                                    if (tag == 1) {
                                        viewHolder.x_xin.setImageResource(R.drawable.xin);
                                        tag = 0;
                                    }
                                }

                            }
                        });
                    }
                    else{

                        // Online, the picture and the round avatar load from the entry's two URLs
                        // with separate placeholders, and the name and like count come from the
                        // same Beautiful.
                        Glide.with(context).load(beautiful.getUrl())
                                .asBitmap().placeholder(R.drawable.kdream).into(viewHolder.x_tu);
                        Glide.with(context).load(beautiful.getUserurl())
                                .asBitmap().placeholder(R.drawable.jm).into(viewHolder.x_user);
                        viewHolder.x_name.setText(beautiful.getName());

                        viewHolder.x_zan.setText(beautiful.getZan());
                        viewHolder.x_tu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tag == 0) {
                                    viewHolder.x_xin.setImageResource(R.drawable.xin1);
                                    tag = 1;
                                } else {
                                    if (tag == 1) {
                                        viewHolder.x_xin.setImageResource(R.drawable.xin);
                                        tag = 0;
                                    }
                                }

                            }
                        });
                    }
                }catch (Exception e){KLog.e("请检查网络"+e);}

            }


        // This listener is set on every bind, online or offline, and captures this cell's position
        // and holder.
        viewHolder.x_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder cells hold no Beautiful and have nothing to play.
                if (!(list.get(position) instanceof Beautiful)) {
                    return;
                }
               Beautiful buff= (Beautiful)list.get(position);
                musicpath=buff.getYin();
                KLog.e("录音途径222"+musicpath+"播放殡勋"+position);
                // The icon flips before the player is touched; startPlay and stopPlay then set it
                // again to s_2 or s_1.
                if (tags == 0) {
                    viewHolder.x_music.setImageResource(R.drawable.s_1);
                    tags=1;
                } else if (tags == 1) {
                    viewHolder.x_music.setImageResource(R.drawable.s_2);
                    tags = 0;
                }
                // On the same position the existing player is toggled; if no player exists yet,
                // this tap only flips the icon.
                if (music_play == position) {
                    KLog.e("////表示点击的是同一个item");
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            stopPlay(viewHolder);
                        } else {
                            startPlay(viewHolder);
                        }
                    }

                } else {
                    KLog.e("点击不同的position");
                    // 如果是点击不同的item
                    // Different item: a playing player is stopped first, and in every case this
                    // item's path starts.
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        KLog.e("不同的Item  点击闪退");
                        mPlayer.stop();
                        KLog.e("//重新创建");
                    }
                    startPlay(viewHolder);
                    //记录当前选中位置
                    music_play = position;
                    KLog.e("记录位置");
                    KLog.e("//如果正在播放那就应该销毁掉重新创建");

                }
                // Replaces the completion listener set in startPlay with one bound to this cell's
                // holder, so the cell's icon returns to s_1 when the clip ends.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        viewHolder.x_music.setImageResource(R.drawable.s_1);
                    }
                });
            }
        });



        return convertView;
    }


    private class ViewHolder {
        public ImageView x_music;
        public ImageView x_xin;
        public ImageView x_tu ;
        public CircleImageView x_user;
        public TextView x_name;
        public TextView x_zan ;

    }
    /**
     * 开始播放
     */
    public void startPlay(final ViewHolder viewHolder) {
        Mussic = false;
        KLog.e("录音途径" + musicpath);
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        if (musicpath != null) {
            try {
                KLog.e("录音"+mPlayer);
                // MediaPlayer accepts setDataSource() only in the idle state, and the player may
                // still be prepared, playing or stopped from the previous clip, so reset() has to
                // come first.
                mPlayer.reset();
                mPlayer.setDataSource(musicpath);
                // prepareAsync() returns at once, so the click handler does not wait while a
                // remote file loads; playback starts once it is ready.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mPlayer.prepareAsync();

                tag=1;
                viewHolder.x_music.setImageResource(R.drawable.s_2);
                KLog.e("开始播放");
            } catch (IOException e) {
                // An unreadable path is only logged, and the s_2 icon and tag update above are
                // skipped.
                Log.e("hyy", "播放异常");
            }
        } else {
            Log.e("hyy", "录音文件不存在!");
        }
        // This listener is installed even when the path is null, so it is always in place when the
        // click handler replaces it.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                viewHolder.x_music.setImageResource(R.drawable.s_1);
            }
        });
    }

    /**
     * 停止播放
     */
    public void stopPlay(final ViewHolder viewHolder) {
        Mussic = true;
        if (mPlayer == null) {
            mPlayer.release();
            mPlayer.stop();

            tag=0;
            viewHolder.x_music.setImageResource(R.drawable.s_1);
            KLog.e("播放暂停");

        } else {
            // Stops the current clip but keeps the player object, so the next startPlay can reset
            // and reuse it.
            mPlayer.stop();

            tag=0;
            viewHolder.x_music.setImageResource(R.drawable.s_1);
        }
    }

}
