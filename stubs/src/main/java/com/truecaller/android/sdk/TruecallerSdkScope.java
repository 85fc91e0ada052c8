// Stand-in for the Truecaller sign-in SDK's scope and its builder (a service not rebuilt): the callback and consent-screen options the app sets.
package com.truecaller.android.sdk;

import android.content.Context;

/**
 * Only the callback survives build. The library applies the other builder settings to its consent
 * screen, but every one is dropped here.
 */
public class TruecallerSdkScope {
    public static final int CONSENT_MODE_BOTTOMSHEET = 1;
    public static final int LOGIN_TEXT_PREFIX_TO_GET_STARTED = 1;
    public static final int LOGIN_TEXT_SUFFIX_PLEASE_VERIFY_MOBILE_NO = 1;
    public static final int CTA_TEXT_PREFIX_USE = 1;
    public static final int BUTTON_SHAPE_ROUNDED = 1;
    public static final int SDK_OPTION_WITHOUT_OTP = 1;

    final ITrueCallback callback;

    private TruecallerSdkScope(ITrueCallback callback) {
        this.callback = callback;
    }

    /** The consent-screen options are accepted; no consent screen is ever shown. */
    public static class Builder {
        private final ITrueCallback callback;

        public Builder(Context context, ITrueCallback callback) {
            this.callback = callback;
        }

        public Builder consentMode(int consentMode) {
            return this;
        }

        public Builder buttonColor(int color) {
            return this;
        }

        public Builder buttonTextColor(int color) {
            return this;
        }

        public Builder loginTextPrefix(int prefix) {
            return this;
        }

        public Builder loginTextSuffix(int suffix) {
            return this;
        }

        public Builder ctaTextPrefix(int prefix) {
            return this;
        }

        public Builder buttonShapeOptions(int shape) {
            return this;
        }

        public Builder privacyPolicyUrl(String url) {
            return this;
        }

        public Builder footerType(int footerType) {
            return this;
        }

        public Builder consentTitleOption(int option) {
            return this;
        }

        public Builder sdkOptions(int options) {
            return this;
        }

        public TruecallerSdkScope build() {
            return new TruecallerSdkScope(callback);
        }
    }
}
