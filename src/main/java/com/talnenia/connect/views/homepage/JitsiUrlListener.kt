/*
 * After a successful Remote Config fetch, activates the fetched values and copies JITSI_URL into
 * shared preferences; a failed fetch leaves the stored value as it was.
 */
package com.talnenia.connect.views.homepage

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pixplicity.easyprefs.library.Prefs

class JitsiUrlListener(val firebaseConfig: FirebaseRemoteConfig): OnCompleteListener<Void?>{
    override fun onComplete(p0: Task<Void?>) {
        if (p0.isSuccessful) {
            firebaseConfig.activate().addOnCompleteListener {
                // This runs when activation completes, whether or not activation succeeded.
                Prefs.putString("JITSI_URL",firebaseConfig.getString("JITSI_URL"))
            }
        }
    }
}
