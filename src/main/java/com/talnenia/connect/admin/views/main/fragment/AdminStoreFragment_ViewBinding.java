/*
 * Binds AdminStoreFragment's two RecyclerView fields to the views with the same ids when
 * constructed. ButterKnife's Utils throws if either view is missing or has another type. Unbind
 * nulls both fields.
 */
package com.talnenia.connect.admin.views.main.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.connect.R;

/**
 * The binding ButterKnife.bind finds for AdminStoreFragment: its two product lists.
 */
public final class AdminStoreFragment_ViewBinding implements Unbinder {
  private AdminStoreFragment target;

  public AdminStoreFragment_ViewBinding(AdminStoreFragment target, View source) {
    this.target = target;

    target.rvTalneniaStore = Utils.findRequiredViewAsType(source, R.id.rvTalneniaStore, "field 'rvTalneniaStore'", RecyclerView.class);
    target.rvMyStore = Utils.findRequiredViewAsType(source, R.id.rvMyStore, "field 'rvMyStore'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AdminStoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so a second unbind throws instead of touching a released fragment.
    this.target = null;

    target.rvTalneniaStore = null;
    target.rvMyStore = null;
  }
}
