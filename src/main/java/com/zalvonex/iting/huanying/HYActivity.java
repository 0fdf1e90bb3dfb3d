package com.zalvonex.iting.huanying;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zalvonex.iting.R;

/**
 * 启动页 (launcher). The first start shows the five guide pages and records in the default
 * preferences that the guide was shown; page 5's button opens this activity again. Every later
 * start goes straight to the splash ad, HYErActivity.
 */
public class HYActivity extends FragmentActivity {

    /**
     * Kept in the default preferences, not in "aiting", which logging out clears.
     */
    private static final String GUIDE_SHOWN = "guide_shown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean(GUIDE_SHOWN, false)) {
            startActivity(new Intent(this, HYErActivity.class));
            finish();
            return;
        }
        preferences.edit().putBoolean(GUIDE_SHOWN, true).commit();

        setContentView(R.layout.activity_hy);
        ViewPager pager = (ViewPager) findViewById(R.id.hy_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Guide pages are numbered from 1.
                return new huanyingFragment(position + 1);
            }

            @Override
            public int getCount() {
                return 5;
            }
        });
    }
}
