package com.talnenia.connect.ui.login;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.connect.R;
import com.talnenia.connect.customviews.RegularTextView;

/**
 * Binds the two required views of LoginActivity (the logo and the payment link) from its window
 * and clears them on unbind.
 */
public final class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.app_logo_image = Utils.findRequiredViewAsType(source, R.id.app_logo_image, "field 'app_logo_image'", ImageView.class);
    target.tvPayment = Utils.findRequiredViewAsType(source, R.id.tvPayment, "field 'tvPayment'", RegularTextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.app_logo_image = null;
    target.tvPayment = null;
  }
}
