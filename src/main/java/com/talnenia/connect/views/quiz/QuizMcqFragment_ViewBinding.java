/*
 * Assigns QuizMcqFragment's six WebViews from its inflated view: the question, four options and a
 * passage body. unbind clears them again and can run only once.
 */
package com.talnenia.connect.views.quiz;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.connect.R;

public final class QuizMcqFragment_ViewBinding implements Unbinder {
    private QuizMcqFragment target;

    /**
     * The ids and field names differ (wbOptOne feeds webViewOpt1), so a layout change must keep
     * these ids. A missing id or a view of another type throws, naming the quoted field.
     */
    public QuizMcqFragment_ViewBinding(QuizMcqFragment target, View source) {
        this.target = target;

        target.webViewQues = Utils.findRequiredViewAsType(source, R.id.wbQuestion, "field 'webViewQues'", WebView.class);
        target.webViewOpt1 = Utils.findRequiredViewAsType(source, R.id.wbOptOne, "field 'webViewOpt1'", WebView.class);
        target.webViewOpt2 = Utils.findRequiredViewAsType(source, R.id.wbOptTwo, "field 'webViewOpt2'", WebView.class);
        target.webViewOpt3 = Utils.findRequiredViewAsType(source, R.id.wbOptThree, "field 'webViewOpt3'", WebView.class);
        target.webViewOpt4 = Utils.findRequiredViewAsType(source, R.id.wbOptFour, "field 'webViewOpt4'", WebView.class);
        target.webViewPassageBody = Utils.findRequiredViewAsType(source, R.id.wbPassageBody, "field 'webViewPassageBody'", WebView.class);
    }

    @Override
    public void unbind() {
        QuizMcqFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webViewQues = null;
        target.webViewOpt1 = null;
        target.webViewOpt2 = null;
        target.webViewOpt3 = null;
        target.webViewOpt4 = null;
        target.webViewPassageBody = null;
    }
}
