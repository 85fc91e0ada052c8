/*
 * Assigns QuizNewFragment's batch selector, Lottie progress animation, no-internet and no-quiz
 * layouts, retry text, tab layout and view pager from its inflated view. unbind clears all seven
 * fields and can run only once.
 */
package com.talnenia.connect.views.quiz;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.connect.R;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.talnenia.connect.customviews.CircularTextView;

public final class QuizNewFragment_ViewBinding implements Unbinder {
  private QuizNewFragment target;

  /**
   * Every lookup is required: if any id is missing from the layout or has a different view type,
   * construction throws and names the quoted field.
   */
  public QuizNewFragment_ViewBinding(QuizNewFragment target, View source) {
    this.target = target;

    target.select_batch = Utils.findRequiredViewAsType(source, R.id.select_batch, "field 'select_batch'", CircularTextView.class);
    // llBatchProgress is typed as a LottieAnimationView, not a LinearLayout, so the layout must
    // use that view under this id.
    target.llBatchProgress = Utils.findRequiredViewAsType(source, R.id.llBatchProgress, "field 'llBatchProgress'", LottieAnimationView.class);
    target.ll_NoInternet = Utils.findRequiredViewAsType(source, R.id.ll_NoInternet, "field 'll_NoInternet'", LinearLayout.class);
    target.ll_noBatchQuiz = Utils.findRequiredViewAsType(source, R.id.ll_noBatchQuiz, "field 'll_noBatchQuiz'", LinearLayout.class);
    target.tvRetry = Utils.findRequiredViewAsType(source, R.id.tvRetry, "field 'tvRetry'", TextView.class);
    target.quizTabLayout = Utils.findRequiredViewAsType(source, R.id.quizTabLayout, "field 'quizTabLayout'", TabLayout.class);
    target.quizViewPager = Utils.findRequiredViewAsType(source, R.id.quizViewPager, "field 'quizViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    QuizNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.select_batch = null;
    target.llBatchProgress = null;
    target.ll_NoInternet = null;
    target.ll_noBatchQuiz = null;
    target.tvRetry = null;
    target.quizTabLayout = null;
    target.quizViewPager = null;
  }
}
