/*
 * Most values are read from Prefs on every access rather than held here, so they follow whatever
 * was last saved. Sign-out wipes Prefs, Hawk and the database before restarting at SplashActivity
 * in a new task. The context passed in is used for toasts, permissions, files and connectivity,
 * while some methods take another context to start screens from.
 */
package com.talnenia.connect.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.splash.SplashActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Small app-wide helpers: messages, the signed-in user's token and ids, starting screens, files
 * and sign-out. The activity is the screen the helpers are made for, where there is one.
 */
class Utils @JvmOverloads constructor(private val context: Context, val activity: Activity? = null) {

    /**
     * Same plain short toast as showMessage.
     */
    fun showError(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * A null message becomes an empty string, since Snackbar.make needs text.
     */
    fun showSnack(message: String?, view: View) {
        Snackbar.make(view, message.orEmpty(), Snackbar.LENGTH_SHORT).show()
    }

    /** The Authorization header value of the signed-in user. */
    @get:JvmName("token")
    val token: String
        get() = "Bearer " + Prefs.getString("token", " ")

    fun getToken(): String = token

    @get:JvmName("orgId")
    val orgId: String
        get() = Prefs.getString("my_organization", "")

    fun getOrgId(): String = orgId

    @get:JvmName("currentQuizId")
    val currentQuizId: String
        get() = Prefs.getString(Constants.CURRENT_QUIZ_ID, "")

    /**
     * Empty until an id is saved under Constants.CURRENT_QUIZ_ID, and FirebaseHelper then uses it
     * as the quizLiveStats key.
     */
    fun getCurrentQuizId(): String = currentQuizId

    fun getCurrentAttemptId(): String = Prefs.getString(Constants.CURRENT_ATTEMPT_ID, "")

    val courseId: String
        get() = Prefs.getString(Constants.CURRENT_SELECTED_COURSE, "")

    /**
     * This context parameter shadows the field. A non-activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start a screen, so the flag is added only then.
     */
    fun startNewActivity(context: Context, bundle: Bundle? = null, classTo: Class<*>) {
        val intent = Intent(context, classTo)
        if (bundle != null) intent.putExtras(bundle)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Wraps a fragment of HTML into a page that fits the screen's width. */
    fun getHtmlString(body: String?): String =
        "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>" +
            body + "</body></html>"

    fun getRegularFont(): Typeface = Typeface.DEFAULT

    fun getBoldFont(): Typeface = Typeface.DEFAULT_BOLD

    /**
     * Checks read access only and, unlike PermissionUtils, asks for nothing.
     */
    fun checkPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED

    /** Saves the bitmap as folder/name.png in the app's files and returns its path. */
    @Throws(IOException::class)
    fun saveBitmap(bitmap: Bitmap, folder: String, name: String?): String {
        val dir = File(context.getExternalFilesDir(null), folder)
        // mkdirs makes missing folders. A file of the same name is overwritten, and a null name
        // gives null.png.
        dir.mkdirs()
        val file = File(dir, "$name.png")
        // PNG is lossless, so the quality of 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /**
     * Starts from the given context without NEW_TASK, so that context should be an activity.
     * openInBrowser adds the flag and uses the helper's own context.
     */
    fun openInChrome(url: String?, from: Context) {
        from.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun openInBrowser(url: String?) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * False when there is no connectivity service or no active network.
     */
    fun isConnectedToInternet(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val network = manager?.activeNetworkInfo
        return network != null && network.isConnected
    }

    /** Shares an invitation to the institute with its code. */
    fun sendInviteLink(from: Context) {
        // Name and code come from the Prefs keys orgname and orgcode, and are empty when unset.
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
            "Join " + Prefs.getString("orgname", "") + " with the code " + Prefs.getString("orgcode", "") +
                ": https://play.google.com/store/apps/details?id=" + context.packageName)
        from.startActivity(Intent.createChooser(share, null))
    }

    /**
     * Students and tutors sign out the same way.
     */
    fun logoutStudent(from: Context, activity: Activity, applicationDao: ApplicationDao) {
        logout(from, activity, applicationDao)
    }

    fun logoutTutor(from: Context, activity: Activity, applicationDao: ApplicationDao) {
        logout(from, activity, applicationDao)
    }

    /** Forgets the signed-in user and his stored answers, and starts the app anew. */
    private fun logout(from: Context, activity: Activity, applicationDao: ApplicationDao) {
        // Everything stored is wiped before the new screen starts. CLEAR_TASK drops every screen
        // of the task, and the given activity is finished too.
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        from.startActivity(Intent(from, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        activity.finish()
    }
}
