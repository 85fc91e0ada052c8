// Stand-in for the YouTube stream extractor (a video service not rebuilt): extraction finds no streams, so callers play the link in the embedded YouTube player.
package com.talnenia.connect.extractorlibarary.extr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class YouTubeExtractor {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    protected final Context context;

    public YouTubeExtractor(Context context) {
        this.context = context;
    }

    /** Reports the streams found for the link, by format tag, on the main thread: none here. */
    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        mainThread.post(() -> onExtractionComplete(new SparseArray<>()));
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles);
}
