// Stand-in for the Fast Android Networking library's entry point: file downloads and cancelling them by tag.
// The work is done by ANRequest (HttpURLConnection on a background thread).
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public final class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** Starts building a download of url into dirPath/fileName. */
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Cancels the running downloads with this tag: they call back no more and leave no partial file. */
    public static void forceCancel(Object tag) {
        ANRequest.cancel(tag);
    }
}
