package com.talnenia.connect;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import java.io.IOException;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: gives the app's Picasso (which the device's PicassoProvider would set up) a
 * downloader that answers every remote image as unreachable, so screens fall back to their
 * placeholders and no test reaches outside this machine.
 */
final class OfflineImages {
    private OfflineImages() {
    }

    static void install() {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).downloader(new Downloader() {
                @Override
                public okhttp3.Response load(okhttp3.Request request) throws IOException {
                    throw new IOException("No network in tests: " + request.url());
                }

                @Override
                public void shutdown() {
                }
            }).build());
        } catch (IllegalStateException alreadyInstalled) {
            // Set by an earlier test of this run.
        }
    }
}
