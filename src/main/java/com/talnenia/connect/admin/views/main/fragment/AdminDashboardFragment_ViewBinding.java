/*
 * Binds AdminDashboardFragment's viewPager field to the CardSliderViewPager with id viewPager when
 * constructed. ButterKnife's Utils throws if that view is missing or has another type. Unbind
 * nulls the field and works only once.
 */
package com.talnenia.connect.admin.views.main.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.connect.R;
import com.github.islamkhsh.CardSliderViewPager;

/**
 * The binding ButterKnife.bind finds for AdminDashboardFragment: its carousel.
 */
public final class AdminDashboardFragment_ViewBinding implements Unbinder {
  private AdminDashboardFragment target;

  public AdminDashboardFragment_ViewBinding(AdminDashboardFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", CardSliderViewPager.class);
  }

  @Override
  public void unbind() {
    AdminDashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
