/*
 * Builds a shop screen with a horizontal strip of tab buttons over a ViewPager of two
 * ConverFragment pages, plus an underline image that slides under the checked tab. onCreate must
 * call getTitleInfo before initView, because initGroup creates one RadioButton per titleList entry
 * and the pager adapter serves pages from fragmentList. Button i has id _id + i and stands for
 * page i. A swipe fires onPageSelected, which recolours the buttons and clicks the one for the new
 * page. Checking a button, by tap or by that click, animates the underline, scrolls the strip and
 * sets the pager's page.
 */
package com.zalvonex.iting.UI.mytask.set;

import android.app.LocalActivityManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvonex.iting.Adapter.ConVertAdapter;
import com.zalvonex.iting.R;
import com.zalvonex.iting.UI.mytask.Video.ShophearAdapter;
import com.zalvonex.iting.app.BasicActivity;
import com.zalvonex.iting.entity.Shopclassification;
import com.zalvonex.iting.erFragment.ShopFragment;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvertActivity extends BasicActivity {
    /**
     * Start x of the next underline animation; 0 until the first check change, then the left edge
     * of the last checked button.
     */
    private float mCurrentCheckedRadioLeft;//当前被选中的RadioButton距离左侧的距离
    private LinearLayout titleLayout;
    private HorizontalScrollView conhear;

    private LinearLayout layouts;
    private ImageView mImageView;
    private RadioGroup myRadioGroup;
    private FragmentTabAdapter fragmentTabAdapter;
    // Tab页面列表
    private ArrayList<Fragment> fragmentList;
    private ViewPager cViewPager;
    private TextView title;

    private LocalActivityManager manager = null;

    private ArrayList<View> mViews;
    private ArrayList<Shopclassification> fications = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private ShophearAdapter hearadaptr;
    private ConVertAdapter conVertAdapter;
    private Handler handler;
    private String name, obId;

    //RadioButton的起始id
    private int _id = 1000;
    /**
     * Tab count used by onPageSelected and getBT; it must not exceed the number of buttons
     * initGroup creates (two here), since a missing id makes findViewById return null.
     */
    private int positions = 2;

    /**
     * Each entry holds an id and a title; the title becomes a button's text and the whole map its
     * tag.
     */
    private List<Map<String, Object>> titleList = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert);
        RelativeLayout hear = (RelativeLayout) findViewById(R.id.convert);
        title = (TextView) hear.findViewById(R.id.title);
        title.setText("爱特商城");

        hear.findViewById(R.id.left).setOnClickListener(this);


        //实例化布局对象
        conhear= (HorizontalScrollView) findViewById(R.id.con_hear);
        cViewPager = (ViewPager) findViewById(R.id.converpager);

        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        // titleList and fragmentList must be filled before initView builds the buttons and the
        // adapter.
        getTitleInfo();
        initView();

    }



    private void initView() {

        initGroup();
        iniListener();
        // A failure while creating or attaching the adapter is only logged, leaving the pager
        // without pages.
        try {
            iniVariable();
        } catch (Exception e) {
            KLog.e("检查网络" + e);
        }

        // 默认为第一张页面
        cViewPager.setCurrentItem(0);
    }

    private void iniVariable() {
        fragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager());

        cViewPager.setAdapter(fragmentTabAdapter);
    }

    private void getTitleInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", 0);
        map.put("title", "男");
        titleList.add(map);

        map = new HashMap<String, Object>();
        map.put("id", 1);
        map.put("title", "女");
        titleList.add(map);

        fragmentList = new ArrayList<Fragment>();
        // Index 0 makes the first page run getSJ, and index 1 makes the second run the
        // tag-filtered getNv, matching the 男 and 女 titles above by position.
        fragmentList.add(new ConverFragment(ConvertActivity.this, 0));
        fragmentList.add(new ConverFragment(ConvertActivity.this, 1));
    }

    /**
     * 初始化各种Listener监听
     */
    private void iniListener() {
        cViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());

    }

    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // With two tabs, selecting page 1 colours button 1001 with R.color.arg and resets
            // button 1000 to the selector and black; page 0 does the reverse. The bounds checks
            // keep neighbour ids between 1000 and 1000 + positions - 1.
            RadioButton radioButton = (RadioButton) findViewById(_id + position);
            radioButton.setTextColor(getResources().getColorStateList(R.color.arg));
            if (position > 0) {
                RadioButton previousButton = (RadioButton) findViewById(_id + (position - 1));
                previousButton.setBackgroundResource(R.drawable.shophear_selector);
                previousButton.setTextColor(getResources().getColorStateList(R.color.black));
            }
            if (position < positions - 1) {
                RadioButton nextButton = (RadioButton) findViewById(_id + (position + 1));
                nextButton.setBackgroundResource(R.drawable.shophear_selector);
                nextButton.setTextColor(getResources().getColorStateList(R.color.black));
            }
            //模拟点击
            radioButton.performClick();

        }
    }

    class FragmentTabAdapter extends FragmentPagerAdapter {

        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        //得到每个页面
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment; FragmentPagerAdapter calls this only for positions it
            // has no fragment for yet.
            return fragmentList.get(position);
        }

        //页面的总个数
        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }

    public void getBT() {
        // Replaces fragmentList with one ShopFragment per index from 0 to positions - 1; getItem
        // and getCount read whichever list the field holds when they are called.
        fragmentList = new ArrayList<Fragment>();
        KLog.e("控件数量" + positions);
        for (int i = 0; i < positions; i++) {
            fragmentList.add(new ShopFragment(i));

        }
    }

   //题头RadioButton被选择时的操作
    private void initGroup() {
        titleLayout = (LinearLayout) findViewById(R.id.title_lay);
        layouts = (LinearLayout) findViewById(R.id.lay);
        mImageView = (ImageView) findViewById(R.id.img1);

        myRadioGroup = new RadioGroup(this);
        myRadioGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        myRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
        layouts.addView(myRadioGroup);
        for (int i = 0; i < titleList.size(); i++) {
            Map<String, Object> map = titleList.get(i);
            RadioButton radio = new RadioButton(this);
            radio.setBackgroundResource(R.drawable.shophear_selector);
            radio.setButtonDrawable(android.R.color.transparent);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 17);
            radio.setLayoutParams(params);
            radio.setGravity(Gravity.CENTER);
            radio.setPadding(270, 0, 270, 0);
            // Button i gets id 1000 + i, and both listeners turn an id back into a page as id -
            // _id, so 1001 means page 1.
            radio.setId(_id + i);
            radio.setText("" + map.get("title"));
            radio.setTextSize(15);

            if (i == 0) {
                radio.setTextColor(Color.RED);
            } else {
                radio.setTextColor(Color.BLACK);
            }
            //给RadioButton设置Tag 便于之后传递数据
            radio.setTag(map);
            //设置第一个RadioButton被选
            if (i == 0) {
                // Checked before the listener is attached below, so the initial selection neither
                // animates the underline nor moves the pager.
                radio.setChecked(true);
                // The width comes from the text plus both paddings because the button has not been
                // laid out yet in onCreate; for text w pixels wide the underline is w + 540 by 4.
                int itemWidth = (int) radio.getPaint().measureText("" + map.get("title"));
                mImageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth + radio.getPaddingLeft() + radio.getPaddingRight(), 4));

            }
            myRadioGroup.addView(radio);
        }
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int rbtId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(rbtId);

                Map<String, Object> map = (Map<String, Object>) rb.getTag();

                AnimationSet animationSet = new AnimationSet(true);
                // Deltas are relative to the underline's laid-out position, so going from the last
                // button's left to this one's slides it under the new tab, and setFillAfter keeps
                // it there.
                TranslateAnimation translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillBefore(true);
                animationSet.setFillAfter(true);//停在动画结束位置
                animationSet.setDuration(300);
                mImageView.startAnimation(animationSet);

                //ViewPager和RadioGroup联动
                cViewPager.setCurrentItem(rbtId - _id);


                mCurrentCheckedRadioLeft = rb.getLeft();//更新当前横条距离左边的距离

               // Scrolls the strip so the checked button starts rdo2 from its left edge; a
               // negative target, as for a button near the start, is clamped by the scroll view.
               conhear.smoothScrollTo(((int) mCurrentCheckedRadioLeft) - (int) getResources().getDimension(R.dimen.rdo2), 0);

                //设置横条的长度等于按钮的长度
                mImageView.setLayoutParams(new LinearLayout.LayoutParams(rb.getRight() - rb.getLeft(), 4));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }
}
