// Stand-in for the YouTube stream extractor's stream (a video service not rebuilt): one playable stream, by its format tag and address.
package com.talnenia.connect.extractorlibarary.extr;

public class YtFile {
    private final int itag;
    private final String url;

    public YtFile(int itag, String url) {
        this.itag = itag;
        this.url = url;
    }

    public int getItag() {
        return itag;
    }

    public String getUrl() {
        return url;
    }
}
