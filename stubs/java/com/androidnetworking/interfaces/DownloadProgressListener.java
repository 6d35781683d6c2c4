// Stand-in for the Fast Android Networking library's DownloadProgressListener: bytes received so far.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    /** totalBytes is -1 when the server did not say. */
    void onProgress(long bytesDownloaded, long totalBytes);
}
