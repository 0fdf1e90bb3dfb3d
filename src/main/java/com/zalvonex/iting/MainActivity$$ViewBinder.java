/*
 * Copies the eight tab icon and label views of a MainActivity into its fields, and clears them
 * again later. bind looks up each view by resource id through the Finder, casts it into the
 * matching field, and returns an InnerUnbinder that holds the activity. Calling unbind on that
 * object sets the same eight fields to null and drops its reference.
 */
package com.zalvonex.iting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup. The quoted field name given with each lookup is
    // the description Finder uses when a required view is missing or has the wrong type.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_tab_hear, "field 'ivTabHear'");
    target.ivTabHear = finder.castView(view, R.id.iv_tab_hear, "field 'ivTabHear'");
    view = finder.findRequiredView(source, R.id.tv_tab_hear, "field 'tvTabHear'");
    target.tvTabHear = finder.castView(view, R.id.tv_tab_hear, "field 'tvTabHear'");
    view = finder.findRequiredView(source, R.id.iv_tab_learn, "field 'ivTabLearn'");
    target.ivTabLearn = finder.castView(view, R.id.iv_tab_learn, "field 'ivTabLearn'");
    view = finder.findRequiredView(source, R.id.tv_tab_learn, "field 'tvTabLearn'");
    target.tvTabLearn = finder.castView(view, R.id.tv_tab_learn, "field 'tvTabLearn'");
    view = finder.findRequiredView(source, R.id.iv_tab_elegant, "field 'ivTabElegant'");
    target.ivTabElegant = finder.castView(view, R.id.iv_tab_elegant, "field 'ivTabElegant'");
    view = finder.findRequiredView(source, R.id.tv_tab_elegant, "field 'tvTabElegant'");
    target.tvTabElegant = finder.castView(view, R.id.tv_tab_elegant, "field 'tvTabElegant'");
    view = finder.findRequiredView(source, R.id.iv_tab_my, "field 'ivTabMy'");
    target.ivTabMy = finder.castView(view, R.id.iv_tab_my, "field 'ivTabMy'");
    view = finder.findRequiredView(source, R.id.tv_tab_my, "field 'tvTabMy'");
    target.tvTabMy = finder.castView(view, R.id.tv_tab_my, "field 'tvTabMy'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Once the first call succeeds, target is null, so any later call throws instead of clearing
      // the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * A subclass that overrides this must clear the same fields. The final unbind() keeps doing
     * the null check and releases the reference afterward.
     */
    protected void unbind(T target) {
      target.ivTabHear = null;
      target.tvTabHear = null;
      target.ivTabLearn = null;
      target.tvTabLearn = null;
      target.ivTabElegant = null;
      target.tvTabElegant = null;
      target.ivTabMy = null;
      target.tvTabMy = null;
    }
  }
}
