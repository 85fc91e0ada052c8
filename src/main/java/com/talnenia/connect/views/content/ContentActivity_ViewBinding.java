/*
 * Finds ContentActivity's tab strip and pager in the given root view and assigns them to its
 * fields, then sets both back to null on unbind. unbind may be called only once per binding.
 */
package com.talnenia.connect.views.content;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.connect.R;
import com.google.android.material.tabs.TabLayout;

/**
 * The view binding that ButterKnife.bind looks up for ContentActivity: its tab strip and pager.
 */
public final class ContentActivity_ViewBinding implements Unbinder {
  private ContentActivity target;

  public ContentActivity_ViewBinding(ContentActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in its message.
    target.contentTab = Utils.findRequiredViewAsType(source, R.id.contentTab, "field 'contentTab'", TabLayout.class);
    target.contentviewPager = Utils.findRequiredViewAsType(source, R.id.contentviewPager, "field 'contentviewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ContentActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTab = null;
    target.contentviewPager = null;
  }
}
