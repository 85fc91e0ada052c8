/*
 * Looks up QuizListFragment's recycler view, progress bar and empty-list layout in its inflated
 * view and assigns them to the fragment's fields; unbind sets them back to null.
 */
package com.talnenia.connect.views.profile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.connect.R;

public final class QuizListFragment_ViewBinding implements Unbinder {
  private QuizListFragment target;

  /**
   * Each lookup fails with an exception that uses the quoted field description when the id is
   * missing or the view has another type.
   */
  public QuizListFragment_ViewBinding(QuizListFragment target, View source) {
    this.target = target;

    target.rvQuizList = Utils.findRequiredViewAsType(source, R.id.rvQuizList, "field 'rvQuizList'", RecyclerView.class);
    target.pbquizList = Utils.findRequiredViewAsType(source, R.id.pbquizList, "field 'pbquizList'", ProgressBar.class);
    target.ll_noQuizList = Utils.findRequiredViewAsType(source, R.id.ll_noQuizList, "field 'll_noQuizList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QuizListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvQuizList = null;
    target.pbquizList = null;
    target.ll_noQuizList = null;
  }
}
