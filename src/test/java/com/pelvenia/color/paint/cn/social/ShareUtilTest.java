/*
 * Exercises ShareUtil's sharing flow under Robolectric. startShare takes a JSON message giving the
 * type, path, title and texts, and is expected to launch a chooser wrapping an ACTION_SEND intent.
 * On newer SDKs that intent's stream URI comes from the media store, and before Q from a
 * FileProvider. FakeMediaStore records the inserted rows, so tests can check the copied bytes and
 * that sharing the same file twice reuses one row. The other tests cover the result listener,
 * installed-package checks, the scan broadcast and the lookup of a media URI by path.
 */
package com.pelvenia.color.paint.cn.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.pelvenia.color.paint.cn.FakeMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    private static final byte[] BYTES = {1, 2, 3, 4};
    private final Application app = RuntimeEnvironment.getApplication();
    private FakeMediaStore mediaStore;

    @Before
    public void setUp() {
        // mSharePath is static and outlives a single test, so clearing it makes each test start
        // with no previously shared paths.
        ShareUtil.mSharePath.clear();
        // A fresh provider per test keeps rows empty and ids starting from 1.
        mediaStore = FakeMediaStore.register();
    }

    /**
     * Writes the four BYTES to dir/name, replacing any existing file, so what reaches the media
     * store can be compared with known content.
     */
    private File file(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(BYTES);
        }
        return file;
    }

    private static String message(String type, String path) {
        return "{\"app\":\"wechat\",\"type\":\"" + type + "\",\"path\":\"file://" + path
                + "\",\"title\":\"My picture\",\"desc\":\"d\",\"content\":\"c\"}";
    }

    /**
     * Each call pops the next started activity and so consumes one share. It fails if the chooser
     * or its inner send intent lacks the expected action, or the title in EXTRA_TITLE and
     * EXTRA_SUBJECT.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("My picture", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("My picture", send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send;
    }

    @Test
    public void sharesPictureThroughMediaStoreOnce() throws IOException {
        String path = file(app.getCacheDir(), "pic.png").getPath();
        ShareUtil.startShare(app, message("image", path), null);
        Intent send = sharedIntent();
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be an entry of the images collection: the collection URI, then "/", then
        // the id.
        assertTrue(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals("pic.png", mediaStore.rows.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // Reading through the resolver goes to FakeMediaStore.openFile, so matching bytes prove
        // the copy reached the provider's file.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            for (int b; (b = in.read()) != -1; ) {
                read.write(b);
            }
        }
        assertArrayEquals(BYTES, read.toByteArray());

        // A second share of the same path must give the same URI and add no row.
        ShareUtil.startShare(app, message("image", path), null);
        assertEquals(uri, sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(1, mediaStore.rows.size());
    }

    @Test
    public void sharesVideoThroughVideoCollection() throws IOException {
        ShareUtil.startShare(app, message("video", file(app.getCacheDir(), "clip.mp4").getPath()), null);
        Intent send = sharedIntent();
        assertEquals("video/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void badMessageOrMissingFileSharesNothing() throws IOException {
        String path = file(app.getCacheDir(), "pic.png").getPath();
        // Renaming the "desc" key gives a message that must be rejected, and the next call names a
        // file that doesn't exist. Neither call may start an activity or insert a row.
        ShareUtil.startShare(app, message("image", path).replace("\"desc\"", "\"other\""), null);
        ShareUtil.startShare(app, message("image", path + ".gone"), null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, mediaStore.rows.size());
    }

    @Test
    public void sharesWithFileProviderBeforeQ() throws IOException {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static, so the finally block restores it; otherwise P would carry over into
        // later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            file(Environment.getExternalStorageDirectory(), "clip.mp4");
            // The message names /elsewhere, but the file exists only in external storage and the
            // expected URI is external/clip.mp4. The lookup is therefore asserted to go by file
            // name within external storage.
            ShareUtil.startShare(app, message("video", "/elsewhere/clip.mp4"), null);
            Intent send = sharedIntent();
            assertEquals("video/*", send.getType());
            assertEquals(Uri.parse("content://com.pelvenia.color.paint.cn.fileprovider/external/clip.mp4"),
                    send.getParcelableExtra(Intent.EXTRA_STREAM));

            // gone.mp4 exists in neither place, so no activity may start.
            ShareUtil.startShare(app, message("video", "/elsewhere/gone.mp4"), null);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void shareResultReachesListener() {
        final Object[] result = new Object[2];
        // Even an empty JSON object registers the listener, and disposeShareResult must pass its
        // status and message straight to it.
        ShareUtil.startShare(app, "{}", (status, msg) -> {
            result[0] = status;
            result[1] = msg;
        });
        ShareUtil.disposeShareResult(1, "done");
        assertArrayEquals(new Object[]{1, "done"}, result);
    }

    @Test
    public void isAppExistChecksInstalledPackages() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(ShareUtil.isAppExist(app, "com.tencent.mm"));
        assertEquals(false, ShareUtil.isAppExist(app, "com.other.app"));
        // An empty package name must report false rather than throw.
        assertEquals(false, ShareUtil.isAppExist(app, ""));
    }

    @Test
    public void scanFileBroadcastsPath() {
        // The path string must become the broadcast's data URI unchanged.
        ShareUtil.scanFile(app, "file:///sdcard/pic.png");
        Intent intent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, intent.getAction());
        assertEquals(Uri.parse("file:///sdcard/pic.png"), intent.getData());
    }

    @Test
    public void mediaUriFromPathFindsVideoRow() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, "/sdcard/clip.mp4");
        // Inserted through the resolver, the row gets id 1 under the video collection, and the
        // lookup must return that URI. A path with no row gives null.
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        assertEquals(Uri.parse("content://media/external/video/media/1"),
                ShareUtil.getMediaUriFromPath(app, "/sdcard/clip.mp4"));
        assertNull(ShareUtil.getMediaUriFromPath(app, "/sdcard/other.mp4"));
    }
}
