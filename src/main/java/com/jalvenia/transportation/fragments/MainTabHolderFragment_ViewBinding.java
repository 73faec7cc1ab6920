/*
 * Looks up the fragment's toolbar, tab layout and view pager inside a source view and stores them
 * on the fragment's fields. unbind later nulls those fields, and it can run only once per binding.
 */
package com.jalvenia.transportation.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.R;

public class MainTabHolderFragment_ViewBinding implements Unbinder {
  private MainTabHolderFragment target;

  public MainTabHolderFragment_ViewBinding(MainTabHolderFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when source has no view with that id or the view is not of the
    // given class. The quoted field name goes into that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, com.jalvenia.transportation.actransit.R.id.tab_layout,
        "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, com.jalvenia.transportation.actransit.R.id.pager,
        "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MainTabHolderFragment target = this.target;
    // After the first unbind, target is null, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the fragment before it clears the fragment's view
    // fields.
    this.target = null;

    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
