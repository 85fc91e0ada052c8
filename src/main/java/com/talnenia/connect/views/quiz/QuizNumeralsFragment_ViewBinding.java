/*
 * Assigns QuizNumeralsFragment's single question WebView from the question_html id and clears it
 * on unbind, which can run only once.
 */
package com.talnenia.connect.views.quiz;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.connect.R;

public final class QuizNumeralsFragment_ViewBinding implements Unbinder {
  private QuizNumeralsFragment target;

  /**
   * Throws, naming webviewQues, if question_html is absent or not a WebView.
   */
  public QuizNumeralsFragment_ViewBinding(QuizNumeralsFragment target, View source) {
    this.target = target;

    target.webviewQues = Utils.findRequiredViewAsType(source, R.id.question_html, "field 'webviewQues'", WebView.class);
  }

  @Override
  public void unbind() {
    QuizNumeralsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webviewQues = null;
  }
}
