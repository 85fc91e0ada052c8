// Stand-in for the MultiType-FilePicker library's picking screen (not served): asks the system for files of the types given, copies them to the app's cache and returns them.
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.vincent.filepicker.filter.entity.BaseFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's own screens list media from the device store and return their real paths. This one
 * hands the choice to the system picker and returns copies in a new cache folder, with names
 * stripped of the extension.
 */
abstract class BasePickActivity<T extends BaseFile> extends Activity {
    private static final int PICK = 1;

    /** The MIME types offered. */
    abstract String[] mimeTypes();

    /** The result extra the list goes under. */
    abstract String resultKey();

    abstract T newFile();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String[] types = mimeTypes();
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType(types.length == 1 ? types[0] : "*/*");
            if (types.length > 1) {
                pick.putExtra(Intent.EXTRA_MIME_TYPES, types);
            }
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNumber() > 1);
            startActivityForResult(pick, PICK);
        }
    }

    private int maxNumber() {
        return getIntent().getIntExtra("MaxNumber", 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<T> files = new ArrayList<>();
        try {
            // The system picker does not enforce MaxNumber, so extra picks are dropped here. One
            // failed copy clears the list and the whole result is cancelled.
            for (Uri uri : uris.subList(0, Math.min(uris.size(), maxNumber()))) {
                files.add(copy(uri));
            }
        } catch (IOException e) {
            files.clear();
        }
        if (files.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(resultKey(), files);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private T copy(Uri uri) throws IOException {
        String displayName = null;
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                displayName = c.getString(0);
            }
        }
        if (displayName == null) {
            displayName = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        }
        File dir = new File(getCacheDir(), "picked_" + System.currentTimeMillis());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, displayName);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        T picked = newFile();
        picked.setPath(file.getAbsolutePath());
        int dot = displayName.lastIndexOf('.');
        picked.setName(dot > 0 ? displayName.substring(0, dot) : displayName);
        return picked;
    }
}
