package com.zalvonex.iting.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens: a support FragmentActivity that is its own click listener. Each
 * screen passes this to setOnClickListener and handles the taps in its onClick.
 */
public abstract class BasicActivity extends FragmentActivity implements View.OnClickListener {
}
