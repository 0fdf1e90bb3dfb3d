package com.zalvonex.iting.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab and page fragments. Each fragment builds its content in inflaterView and is its
 * own click listener.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * The fragment's content. inflaterView must set it, since onCreateView returns it.
     */
    protected View view;

    public abstract void inflaterView(LayoutInflater inflater);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflaterView(inflater);
        return view;
    }
}
