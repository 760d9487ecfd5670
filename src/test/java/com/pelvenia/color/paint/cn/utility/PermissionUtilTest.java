/*
 * Walks PermissionUtil through one permission round on a freshly set-up activity. Before any grant
 * it reports denied permissions, and requestPermissions asks for exactly READ_PHONE_STATE under
 * PERMISSIONS_REQUEST_CODE. After the grant it reports none. The test also pins the prompt text
 * mapped to that permission.
 */
package com.pelvenia.color.paint.cn.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    @Test
    public void asksForPhoneStateUntilGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(PermissionUtil.isHaveDeniedPermissions(activity));

        PermissionUtil.requestPermissions(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtil.PERMISSIONS_REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // Granting through the shadow sets the permission state directly, with no result callback
        // to the activity, so the next check reads the granted state.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(false, PermissionUtil.isHaveDeniedPermissions(activity));
        assertEquals("需要读取手机状态权限才可以继续哦", PermissionUtil.getMappingText(Manifest.permission.READ_PHONE_STATE));
    }
}
