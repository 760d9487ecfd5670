/*
 * Shares a media file through the system chooser, driven by a JSON message whose "type", "path"
 * and "title" fields choose the MIME wildcard, the file and the subject. On Android Q and later
 * the stripped path goes through ExtensionUtil.insert2Album, and the returned path is cached in
 * mSharePath so that repeat shares of the same source reuse it. Below Q the file's last path
 * segment is looked up under external storage and turned into a media-store, FileProvider or file
 * Uri. The listener given to startShare is kept in a static field and reached only through
 * disposeShareResult.
 */
package com.pelvenia.color.paint.cn.social;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.pelvenia.color.paint.cn.ExtensionUtil;
import com.pelvenia.color.paint.cn.share.SingleMediaScanner;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShareUtil {


    /**
     * Replaced on every startShare call, so it holds the most recent listener, which may be null.
     */
    private static IShareResultListener sIShareResultListener;
    private static SingleMediaScanner singleMediaScanner;

    /**
     * Forwards status and message to the last listener given to startShare; with no listener set,
     * the call does nothing.
     */
    public static void disposeShareResult(int status, String msg) {
        if (null != sIShareResultListener) {
            sIShareResultListener.onShareResult(status, msg);
        }
    }

    /**
     * Walks the full installed-package list and compares names case-insensitively; an empty or
     * null name returns false without querying.
     */
    public static boolean isAppExist(Context context, String pckName) {
        if (!TextUtils.isEmpty(pckName)) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
            for (PackageInfo packageInfo : installedPackages) {
                if (pckName.equalsIgnoreCase(packageInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void startShare(Context context, String msg, IShareResultListener shareResultListener) {
        try {
            logE(msg);
            // Stored before parsing, so the listener is registered even when the JSON turns out to
            // be malformed.
            sIShareResultListener = shareResultListener;
            JSONObject jsonObject = new JSONObject(msg);
            // these fields are required even though their values are not used
            jsonObject.getString("app");
            String type = jsonObject.getString("type");
            String path = jsonObject.getString("path");
            String title = jsonObject.getString("title");
            jsonObject.getString("desc");
            jsonObject.getString("content");
            String sharePath = path.replace("file://", "");

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The cache key is the stripped source path; on a hit the stored album path is
                // used and insert2Album is not called again.
                if (!mSharePath.containsKey(sharePath)) {
                    String albumPath = ExtensionUtil.insert2Album(context, sharePath);
                    mSharePath.put(sharePath, albumPath);
                    sharePath = albumPath;
                } else {
                    sharePath = mSharePath.get(sharePath);
                }
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                // Any type other than "image" is shared as a video.
                if (type.equals("image"))
                    shareIntent.setType("image/*");
                else
                    shareIntent.setType("video/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                // The album path string is parsed directly into the stream Uri.
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(sharePath));
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent chooser = Intent.createChooser(shareIntent, title);
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            } else {
                File fileDir = Environment.getExternalStorageDirectory();
                // Only the last segment is kept and joined to the external storage root, so
                // "/a/b/pic.png" looks for "<root>/pic.png"; if that file is missing, no chooser
                // is shown and nothing is logged.
                File file = new File(fileDir.getAbsolutePath() + "/" + Uri.parse(sharePath).getLastPathSegment());
                if (file.exists()) {
                    String filePath = file.getAbsolutePath();

                    // Created on the first share below Q and then kept in the static field for
                    // later calls.
                    if (singleMediaScanner == null) {
                        singleMediaScanner = new SingleMediaScanner(context);
                    }
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                    if (type.equals("image"))
                        shareIntent.setType("image/*");
                    else
                        shareIntent.setType("video/*");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);


                    // Uri preference order is an existing media-store video row, then a
                    // FileProvider Uri on N and later (authority is the package name plus
                    // ".fileprovider"), then a plain file Uri.
                    Uri mediaUriFromPath = getMediaUriFromPath(context, filePath);
                    if (mediaUriFromPath == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mediaUriFromPath = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                        } else {
                            mediaUriFromPath = Uri.fromFile(file);
                        }
                    }
                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, mediaUriFromPath);

                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Intent chooser = Intent.createChooser(shareIntent, title);
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chooser);
                }
            }
        } catch (Exception e) {
            // Covers JSON parsing errors, including any missing required field, as well as launch
            // failures; none of these reach the listener.
            logE(e.getMessage());
        }
    }


    /**
     * Sends the media-scanner broadcast with the path parsed as-is, so a bare path without a
     * scheme yields a Uri with no scheme.
     */
    public static void scanFile(final Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri data = Uri.parse(path);
        intent.setData(data);
        context.sendBroadcast(intent);
    }

    /**
     * Queries the external video table for rows whose DATA column equals the path. Returns a
     * content Uri built from the first matching _ID, or null when the query returns no cursor or
     * no row matches.
     */
    public static Uri getMediaUriFromPath(Context context, String path) {
        Uri mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(
                mediaUri,
                new String[]{MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?",
                new String[]{path}, null);

        if (cursor == null) {
            return null;
        }

        Uri uri = null;
        // Rows are compared with the path again here even though the selection already filters on
        // it; a row without a DATA column index is skipped.
        if (cursor.getCount() > 0) {//如果媒体数据库的确有这个文件的记录
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                if (columnIndex == -1) {
                    continue;
                }

                if (cursor.getString(columnIndex).equals(path)) {
                    long _id = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Video.Media._ID));
                    uri = ContentUris.withAppendedId(mediaUri, _id);
                    break;
                }
            }
        }
        // Closed on every path past the null check, whether or not a match was found.
        cursor.close();
        return uri;
    }

    private static void logE(Object msg) {
    }

    public interface IShareResultListener {
        void onShareResult(int status, String msg);
    }

    /**
     * Maps stripped source paths to the album paths returned by insert2Album; the map is static,
     * so entries persist for the process and nothing here removes them.
     */
    public static HashMap<String, String> mSharePath = new HashMap<>();
}
