/*
 * Shows a bookshop screen: a scrollable strip of category tabs over a ViewPager with one
 * ShopFragment per category. onCreate reads the tab count and category list from the intent;
 * getTitleInfo and getBT turn them into title maps and fragments. initGroup then builds one
 * RadioButton per title, with ids starting at 1000, plus an underline ImageView. Tapping a tab
 * animates the underline, switches the page and scrolls the strip. Swiping a page recolours the
 * tabs and clicks the matching one, so the strip and the pager follow each other.
 */
package com.zalvonex.iting.UI.mytask;

import android.app.LocalActivityManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.zalvonex.iting.R;
import com.zalvonex.iting.UI.mytask.Video.ShophearAdapter;
import com.zalvonex.iting.app.BasicActivity;
import com.zalvonex.iting.app.MainApplication;
import com.zalvonex.iting.entity.Shopclassification;
import com.zalvonex.iting.erFragment.ShopFragment;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.socks.library.KLog;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 爱特书城界面
 */
public class ShopActivity extends BasicActivity {

    private LinearLayout layouts;
    private RadioGroup myRadioGroup;
    private ImageView mImageView;

    private ViewPager mViewPager;
    private ArrayList<View> mViews;
    private ShophearAdapter hearadaptr;

    private TextView title;
    /**
     * Replaced in onCreate by the "fication" extra; getTitleInfo reads entries 0 to positions-1,
     * so the list must have at least positions entries.
     */
    private ArrayList<Shopclassification> fications = new ArrayList<Shopclassification>();
    /**
     * Filled with category names by Title.
     */
    private ArrayList<String> names = new ArrayList<String>();
    private LinearLayout titleLayout;
    private Handler handler;
    private LocalActivityManager manager = null;
    private HorizontalScrollView bookhear;
    private FragmentTabAdapter fragmentTabAdapter;
    /**
     * Holds one ShopFragment per tab, in tab order, and backs FragmentTabAdapter.
     */
    private ArrayList<Fragment> fragmentList;
    private String name;
    private String obId;
    /**
     * Number of tabs and pages. It bounds the loops in getTitleInfo, getBT and onPageSelected, and
     * Title overwrites it with its result count.
     */
    private int positions;

    /**
     * Tab i gets id _id+i, so subtracting _id from a checked id gives the page index and adding it
     * to a page index finds the tab; e.g. the third tab has id 1002 and maps to page 2.
     */
    private int _id = 1000;//第一条item id为1000

    /**
     * 存放标题
     */
    private List<Map<String, Object>> titleList = new ArrayList<Map<String, Object>>();

    /**
     * Start x of the next underline animation; it begins at 0, the left edge of the first tab.
     */
    private float mCurrentCheckedRadioLeft;//当前被选中的RadioButton距离左侧的距离

    /**
     * The "posi" extra is parsed into positions before getTitleInfo and getBT, because both loop
     * that many times. initGroup must run before iniListener and iniVariable, since
     * it assigns mViewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将活动添加到活动管理器。
        MainApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_shop);

        Bundle bundle = getIntent().getExtras();
        // "posi" must be a decimal integer string, or parseInt throws NumberFormatException.
        positions = Integer.parseInt(bundle.getString("posi"));
        fications = (ArrayList<Shopclassification>) bundle.getSerializable("fication");
        KLog.e(" 动态控件" + positions + "动态内容" + fications);
        getTitleInfo();
        getBT();
        manager = new LocalActivityManager(this, true);
        // The local activity manager is given the saved state so it is created alongside this
        // activity.
        manager.dispatchCreate(savedInstanceState);

        initGroup();
        iniListener();
        try {
            // Setting the pager adapter here needs fragmentList from getBT; a failure is only
            // logged.
            iniVariable();
        } catch (Exception e) {
            KLog.e("检查网络" + e);
        }
        mViewPager.setCurrentItem(0);
        RelativeLayout hear = (RelativeLayout) findViewById(R.id.shop_t);
        title = (TextView) hear.findViewById(R.id.title);
        title.setText("爱特书城");
        hear.findViewById(R.id.left).setOnClickListener(this);
        // bookhear is used only inside the checked-change listener. The first tab is checked in
        // initGroup before that listener is attached, so it is not needed during setup.
        bookhear = (HorizontalScrollView) findViewById(R.id.book_hear);
    }

    /**
     * 获取标题
     */
    private void Title() {
        // Queries BooksShop for typeName and objectId, newest update first, and appends each
        // typeName to names.
        AVQuery<AVObject> query = new AVQuery<>("BooksShop");
        query.selectKeys(Arrays.asList("typeName", "objectId"));
        query.orderByDescending("updatedAt");
        query.findInBackground(new FindCallback<AVObject>() {

            @Override
            public void done(List<AVObject> list, AVException e) {
                KLog.e("长度+长度" + list.size());
                // Overwriting positions here changes the loop bound used later in onPageSelected.
                positions = list.size();
                if (list != null) {
                    KLog.e("list" + list + "++++e+" + e);
                    for (AVObject avObject : list) {
                        //通过object对象获取到对象的属性！！！！
                        name = avObject.getString("typeName");//标题类型。
                        obId = avObject.getString("objectId");//Id
                        KLog.e(name);
                        KLog.e(obId);
                        //将对象保存到链表中
                        names.add(name);
                        Shopclassification bb = new Shopclassification();
                        bb.setFlID(obId);
                        bb.setFication(name);
                        avObject.getString("location");
                    }
                    KLog.e("1" + names);
                    KLog.e("长度 ， 长度" + positions);
                }
                // Message what=1 is sent at the end of the callback, for an empty list as for a
                // full one.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }

    private AbstractCollection<String> list;

    private void list(String s) {
        list.add("哼");
        list.add("哼");
        list.add("哼");
        list.add("哈");
        list.add("哈");
        list.add("哈");
        list.add("哼");
        list.add("哼");
        list.add("哼");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }

    }

    /**
     * 获取标题信息
     */
    private void getTitleInfo() {

        for (int i = 0; i < positions; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The stored id combines getFlID() with the loop index through +.
            map.put("id", fications.get(i).getFlID() + i);
            map.put("title", fications.get(i).getFication());
            titleList.add(map);
        }
    }

    /**
     * 初始化标题组件信息
     */
    private void initGroup() {
        titleLayout = (LinearLayout) findViewById(R.id.title_lay);
        layouts = (LinearLayout) findViewById(R.id.lay);
        mImageView = (ImageView) findViewById(R.id.img1);
        mViewPager = (ViewPager) findViewById(R.id.shoppager);
        // The radio group is created in code and added to the lay container; each title becomes
        // one button inside it.
        myRadioGroup = new RadioGroup(this);
        myRadioGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        layouts.addView(myRadioGroup);

        for (int i = 0; i < titleList.size(); i++) {
            Map<String, Object> map = titleList.get(i);
            RadioButton radio = new RadioButton(this);
            radio.setBackgroundResource(R.drawable.shophear_selector);
            radio.setButtonDrawable(android.R.color.transparent);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 17);
            radio.setLayoutParams(params);
            radio.setGravity(Gravity.CENTER);
            radio.setPadding(90, 0, 90, 0);
            radio.setId(_id + i);
            radio.setText(map.get("title") + "");
            radio.setTextSize(15);
            // The first tab starts red and checked, the rest black.
            if (i == 0) {
                radio.setTextColor(Color.RED);
            } else {
                radio.setTextColor(Color.BLACK);
            }
            radio.setTag(map);
            if (i == 0) {
                radio.setChecked(true);
                // Underline width is the left padding plus text width plus right padding, e.g. 90
                // + 60 + 90 = 240 px for a 60 px title, at 4 px high.
                int itemWidth = (int) radio.getPaint().measureText(map.get("title") + "");

                mImageView.setLayoutParams(new LinearLayout.LayoutParams(radio.getPaddingLeft() + itemWidth + radio.getPaddingRight(), 4));
            }
            myRadioGroup.addView(radio);
        }

        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is read back from the group; the RadioButton itself carries the
                // title map as its tag.
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                Map<String, Object> map = (Map<String, Object>) rb.getTag();

                //自动滚动的动画
                AnimationSet animationSet = new AnimationSet(true);

                TranslateAnimation translateAnimation;
                //当前按钮距离左侧的距离
                translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
                animationSet.addAnimation(translateAnimation);
                animationSet.setFillBefore(true);
                animationSet.setFillAfter(true);
                animationSet.setDuration(300);
                mImageView.startAnimation(animationSet);
                // Page index is the button id minus 1000, e.g. id 1003 selects page 3.
                mViewPager.setCurrentItem(radioButtonId - _id);

                // Must follow the animation setup, so the next animation starts from this tab.
                mCurrentCheckedRadioLeft = rb.getLeft();
                // Scrolls the strip so the tab sits rdo2 in from the left edge, e.g. a tab at 600
                // px with rdo2 of 200 px scrolls to 400.
                bookhear.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
                // The underline is resized to the tab's laid-out width, which can differ from the
                // first tab's measured width.
                mImageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(rb.getRight() - rb.getLeft(), 4));
            }
        });
    }

    /**
     * 初始化变量
     */
    private void iniVariable() {
        // Must run after getBT, since the adapter reads fragmentList for every page and for the
        // count.
        fragmentTabAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fragmentTabAdapter);
    }

    /**
     * 绑定监听器
     */
    private void iniListener() {
        // Page swipes are reported to MyPagerOnPageChangeListener, which keeps the tab strip in
        // step.
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
    }

    /**
     * 页卡切换监听
     */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            RadioButton radioButton = (RadioButton) findViewById(_id + position); //当滑动页卡时，同时选中对应的标题
            // The selected tab gets the arg colour list; the loops below give every other tab the
            // selector background and black text.
            radioButton.setTextColor(getResources().getColorStateList(R.color.arg));
            // Every other tab is reset, since a tapped tab can be several pages away from the
            // last one. Ids stay inside 0..positions-1.
            for (int i = 0; i < position; i++) {
                RadioButton earlierButton = (RadioButton) findViewById(_id + i);//  滑动页卡时去掉前面页卡选中字体
                earlierButton.setBackgroundResource(R.drawable.shophear_selector);
                earlierButton.setTextColor(getResources().getColorStateList(R.color.black));
            }
            for (int i = position + 1; i < positions; i++) {

                RadioButton laterButton = (RadioButton) findViewById(_id + i);// 滑动页卡时去掉后面页卡的选中字体
                laterButton.setBackgroundResource(R.drawable.shophear_selector);
                laterButton.setTextColor(getResources().getColorStateList(R.color.black));
            }

            // Clicking checks this tab, which fires the checked-change listener to move the
            // underline and scroll the strip. If the page change came from tapping that tab, it is
            // already checked and the click changes nothing.
            radioButton.performClick();//自己根据位置进行点击
        }
    }

    /**
     * Builds one ShopFragment per index from 0 to positions-1, passing the index to each.
     */
    public void getBT() {
        fragmentList = new ArrayList<>();
        KLog.e("控件数量" + positions);
        for (int i = 0; i < positions; i++) {
            fragmentList.add(new ShopFragment(i));
        }
    }

    /**
     * Serves the prebuilt fragments by position, so the page count equals the size of
     * fragmentList.
     */
    class FragmentTabAdapter extends FragmentPagerAdapter {
        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

}
