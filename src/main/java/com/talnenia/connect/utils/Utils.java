package com.talnenia.connect.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.orhanobut.hawk.Hawk;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.persistance.dao.ApplicationDao;
import com.talnenia.connect.ui.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small app-wide helpers: messages, the signed-in user's token and ids, starting screens, files
 * and sign-out.
 */
public class Utils {
    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public void showError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showSnack(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /** The Authorization header value of the signed-in user. */
    public String getToken() {
        return "Bearer " + Prefs.getString("token", " ");
    }

    public String getOrgId() {
        return Prefs.getString("my_organization", "");
    }

    public String getCurrentQuizId() {
        return Prefs.getString(Constants.CURRENT_QUIZ_ID, "");
    }

    public String getCurrentAttemptId() {
        return Prefs.getString(Constants.CURRENT_ATTEMPT_ID, "");
    }

    public String getCourseId() {
        return Prefs.getString(Constants.CURRENT_SELECTED_COURSE, "");
    }

    public void startNewActivity(Context from, Bundle bundle, Class<?> target) {
        Intent intent = new Intent(from, target);
        if (bundle != null) intent.putExtras(bundle);
        if (!(from instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    /** Wraps a fragment of HTML into a page that fits the screen's width. */
    public String getHtmlString(String body) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>"
                + body + "</body></html>";
    }

    public Typeface getRegularFont() {
        return Typeface.DEFAULT;
    }

    public Typeface getBoldFont() {
        return Typeface.DEFAULT_BOLD;
    }

    public boolean checkPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Saves the bitmap as folder/name.png in the app's files and returns its path. */
    public String saveBitmap(Bitmap bitmap, String folder, String name) throws IOException {
        File dir = new File(context.getExternalFilesDir(null), folder);
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    public void openInChrome(String url, Context from) {
        from.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openInBrowser(String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Shares an invitation to the institute with its code. */
    public void sendInviteLink(Context from) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                "Join " + Prefs.getString("orgname", "") + " with the code " + Prefs.getString("orgcode", "")
                        + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        from.startActivity(Intent.createChooser(share, null));
    }

    public void logoutStudent(Context from, Activity activity, ApplicationDao applicationDao) {
        logout(from, activity, applicationDao);
    }

    public void logoutTutor(Context from, Activity activity, ApplicationDao applicationDao) {
        logout(from, activity, applicationDao);
    }

    /** Forgets the signed-in user and his stored answers, and starts the app anew. */
    private void logout(Context from, Activity activity, ApplicationDao applicationDao) {
        Prefs.clear();
        Hawk.deleteAll();
        applicationDao.deleteAllData();
        from.startActivity(new Intent(from, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}
