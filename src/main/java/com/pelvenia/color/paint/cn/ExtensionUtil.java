/*
 * Copies a local image or video file into the shared media collection through the ContentResolver
 * and returns the new entry's URI as a string. The MIME type from SingleMediaScanner.checkMime
 * picks the target collection and is stored with the file name as the row's metadata. The file's
 * bytes are then streamed into the output stream the resolver opens for that new row.
 */
package com.pelvenia.color.paint.cn;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelvenia.color.paint.cn.share.SingleMediaScanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExtensionUtil {

    /**
     * 把图片或视频复制到系统相册（Android Q 及以上），返回相册中的 content:// 地址
     */
    public static String insert2Album(Context context, String path) throws IOException {
        File file = new File(path);
        String mime = SingleMediaScanner.checkMime(path);
        try (InputStream in = new FileInputStream(file)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            // Any MIME type not starting with "image" goes to the video collection, so "image/png"
            // lands under Images and "video/mp4" under Video.
            Uri collection = mime.startsWith("image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(collection, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at end of file, and each pass writes only len bytes, so a short
                // last chunk never carries stale buffer bytes.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return uri.toString();
        }
    }
}
