// Stand-in for the Truecaller SDK's profile (not served): the app reads only the phone number
// and passes the profile into the Truecaller login request.
package com.truecaller.android.sdk;

public class TrueProfile {
    public String phoneNumber;
}
