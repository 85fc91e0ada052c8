/*
 * Binds PracticeFragment's pb field to the ProgressBar with id pb in the given view when
 * constructed, and clears the field again on unbind.
 */
package com.talnenia.connect.ui.parent.practice;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.connect.R;

/**
 * The binding ButterKnife.bind finds for PracticeFragment: its progress bar.
 */
public final class PracticeFragment_ViewBinding implements Unbinder {
  private PracticeFragment target;

  public PracticeFragment_ViewBinding(PracticeFragment target, View source) {
    this.target = target;

    // ButterKnife throws here if the view is missing or is not a ProgressBar, and the message
    // names the field.
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PracticeFragment target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pb = null;
  }
}
