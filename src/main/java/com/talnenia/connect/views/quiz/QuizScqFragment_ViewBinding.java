/*
 * Assigns QuizScqFragment's question WebView and four option WebViews, using the same ids as the
 * multiple-choice binding minus the passage body. unbind clears them and can run only once.
 */
package com.talnenia.connect.views.quiz;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.connect.R;

public final class QuizScqFragment_ViewBinding implements Unbinder {
  private QuizScqFragment target;

  /**
   * A missing id or a view of the wrong type throws, and the message uses the quoted field name.
   */
  public QuizScqFragment_ViewBinding(QuizScqFragment target, View source) {
    this.target = target;

    target.webViewQues = Utils.findRequiredViewAsType(source, R.id.wbQuestion, "field 'webViewQues'", WebView.class);
    target.webViewOpt1 = Utils.findRequiredViewAsType(source, R.id.wbOptOne, "field 'webViewOpt1'", WebView.class);
    target.webViewOpt2 = Utils.findRequiredViewAsType(source, R.id.wbOptTwo, "field 'webViewOpt2'", WebView.class);
    target.webViewOpt3 = Utils.findRequiredViewAsType(source, R.id.wbOptThree, "field 'webViewOpt3'", WebView.class);
    target.webViewOpt4 = Utils.findRequiredViewAsType(source, R.id.wbOptFour, "field 'webViewOpt4'", WebView.class);
  }

  @Override
  public void unbind() {
    QuizScqFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewQues = null;
    target.webViewOpt1 = null;
    target.webViewOpt2 = null;
    target.webViewOpt3 = null;
    target.webViewOpt4 = null;
  }
}
