// Stand-in for the OtpView library's listener (not served): told the code once every box is filled.
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
