// Stand-in for the EasyImage photo picker library (not served): opens the gallery and hands the picked image back as a file in the app's cache.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class EasyImage {
    /** The request code of a gallery pick; results under other codes are not EasyImage's. */
    static final int REQUEST_PICK_FROM_GALLERY = 0x3456;
    private static final String PREFS = "pl.aprilapps.easyphotopicker";
    private static final String KEY_TYPE = "type";

    /**
     * Only the gallery source exists in this stub; EasyImage also has camera and documents
     * sources.
     */
    public enum ImageSource {
        GALLERY
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    private EasyImage() {
    }

    public static void openGallery(Activity activity, int type) {
        activity.startActivityForResult(galleryIntent(activity, type), REQUEST_PICK_FROM_GALLERY);
    }

    /**
     * Unlike EasyImage, whose chooser also offers camera capture, this chooser wraps only the
     * gallery pick intent.
     */
    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        activity.startActivityForResult(Intent.createChooser(galleryIntent(activity, type), chooserTitle), REQUEST_PICK_FROM_GALLERY);
    }

    private static Intent galleryIntent(Context context, int type) {
        // The type is kept until the result comes back, even if the activity is recreated meanwhile.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_PICK_FROM_GALLERY) {
            return;
        }
        int type = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(ImageSource.GALLERY, type);
            return;
        }
        if (data == null || data.getData() == null) {
            callbacks.onImagePickerError(new IOException("No image was picked"), ImageSource.GALLERY, type);
            return;
        }
        File file;
        try {
            file = copyToCache(activity, data.getData());
        } catch (IOException e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
            return;
        }
        List<File> files = new ArrayList<>();
        files.add(file);
        callbacks.onImagesPicked(files, ImageSource.GALLERY, type);
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File dir = new File(context.getCacheDir(), "EasyImage");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, "picked_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
