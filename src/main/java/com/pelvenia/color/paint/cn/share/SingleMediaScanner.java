/*
 * Passes file paths to the platform media scanner through one MediaScannerConnection and runs an
 * optional callback for each path once its scan completes. A path requested before the connection
 * is up is queued and then scanned from onMediaScannerConnected. onScanCompleted removes the path
 * from that queue, then runs and discards its callback. Call release to disconnect when done.
 */
package com.pelvenia.color.paint.cn.share;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection mMediaScannerConnection;
    /**
     * Keyed by path, so a second scanFile for the same path before its scan completes replaces the
     * earlier callback.
     */
    private HashMap<String, Runnable> mRunnableHashMap = new HashMap<>();
    private List<String> mPendingFileNameList = new LinkedList<>();

    public SingleMediaScanner(Context context) {
        mMediaScannerConnection = new MediaScannerConnection(context, this);
        mMediaScannerConnection.connect();
    }

    public void scanFile(String fileName, Runnable runnable) {
        if (runnable != null) {
            mRunnableHashMap.put(fileName, runnable);
        }
        // When not connected, the path waits in the pending list and connect is called again; the
        // scan is then issued from onMediaScannerConnected.
        if (mMediaScannerConnection.isConnected()) {
            mMediaScannerConnection.scanFile(fileName, checkMime(fileName));
        } else {
            mPendingFileNameList.add(fileName);
            mMediaScannerConnection.connect();
        }
    }

    @Override
    public void onMediaScannerConnected() {
        // The list is not cleared here; an entry leaves it only when onScanCompleted reports that
        // same path.
        for (int i = 0; i < mPendingFileNameList.size(); i++) {
            mMediaScannerConnection.scanFile(mPendingFileNameList.get(i), checkMime(mPendingFileNameList.get(i)));
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        mPendingFileNameList.remove(path);
        if (mRunnableHashMap.containsKey(path)) {
            Runnable runnable = mRunnableHashMap.get(path);
            if (runnable != null) {
                runnable.run();
            }
            mRunnableHashMap.remove(path);
        }
    }

    public void release() {
        if (mMediaScannerConnection.isConnected()) {
            mMediaScannerConnection.disconnect();
        }
    }

    public static String checkMime(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Only the suffix is checked, case-sensitively: "a.jpg" and "a.png" both give
        // "image/jpeg", while "a.JPG" or "a.gif" fall through to "video/mp4".
        if (path.endsWith("jpg") || path.endsWith("png")) {
            return "image/jpeg";
        }
        return "video/mp4";
    }

}
