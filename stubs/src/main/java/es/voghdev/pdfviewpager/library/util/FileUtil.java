// Stand-in for the PdfViewPager library's file helper (not served).
package es.voghdev.pdfviewpager.library.util;

public final class FileUtil {

    private FileUtil() {
    }

    /** The last segment of the URL's path: "https://host/docs/notes.pdf?x=1" gives "notes.pdf". */
    public static String extractFileNameFromURL(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
