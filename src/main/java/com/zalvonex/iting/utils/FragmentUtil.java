package com.zalvonex.iting.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * One fragment transaction per call, committed at once.
 */
public class FragmentUtil {

    /**
     * Adds fragment into the container view under tag, so findFragmentByTag finds it later.
     */
    public static void addFragment(FragmentManager manager, Fragment fragment, String tag, int containerId) {
        manager.beginTransaction().add(containerId, fragment, tag).commit();
    }

    public static void showFragment(FragmentManager manager, Fragment fragment) {
        manager.beginTransaction().show(fragment).commit();
    }

    public static void hideFragment(FragmentManager manager, Fragment fragment) {
        manager.beginTransaction().hide(fragment).commit();
    }
}
