/*
 * Tests how AdChannelUtil chooses an app store for the app's market page. Robolectric's package
 * manager starts with no stores, install() adds one, and openedStore() pops the next started
 * activity, checks it is ACTION_VIEW on this app's details page, and returns the package it is
 * bound to. Config strings name stores by short comma-separated keys. The tests expect the app's
 * channel to map to a store package, which serves as the fallback.
 */
package com.pelvenia.color.paint.cn.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdChannelUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The store package of the market page that was opened, or null for no store. */
    private String openedStore() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.pelvenia.color.paint.cn"), intent.getData());
        return intent.getPackage();
    }

    @Test
    public void channelStoreOpensWhenInstalled() {
        assertEquals("huawei", AdChannelUtil.getAppChannelNAME(app));
        install("com.huawei.appmarket");
        AdChannelUtil.checkPlatformMarket(app);
        assertEquals("com.huawei.appmarket", openedStore());
        AdChannelUtil.checkStoreReview(app);
        // With the channel's store installed, checkPlatformMarket and checkStoreReview both open
        // the page bound to that store.
        assertEquals("com.huawei.appmarket", openedStore());
    }

    @Test
    public void missingChannelStoreFallsBackToInstalledStore() {
        install("com.bbk.appstore");
        AdChannelUtil.checkStoreReview(app);
        // Without the channel's store, the review path falls back to another installed store.
        assertEquals("com.bbk.appstore", openedStore());
        AdChannelUtil.checkPlatformMarket(app);
        // checkPlatformMarket gets no such fallback: it still opens the page, but with no package
        // bound.
        assertNull(openedStore());
    }

    @Test
    public void openShopUsesGivenStoreOrChannel() {
        AdChannelUtil.openShop(app, "com.xiaomi.market");
        assertEquals("com.xiaomi.market", openedStore());
        // An empty store name falls back to the channel's store.
        AdChannelUtil.openShop(app, "");
        assertEquals("com.huawei.appmarket", openedStore());
    }

    @Test
    public void checkStoreReturnsFirstInstalledOfConfig() {
        // No installed store from the list, or an empty config, gives an empty string rather than
        // null.
        assertEquals("", AdChannelUtil.checkStore(app, "oppo,vivo"));
        assertEquals("", AdChannelUtil.checkStore(app, ""));
        install("com.bbk.appstore");
        assertEquals("com.bbk.appstore", AdChannelUtil.checkStore(app, "oppo,vivo"));
        assertEquals("com.bbk.appstore", AdChannelUtil.checkStore(app, "vivo"));
        install("com.oppo.market");
        // Once both are installed, the order in the config decides and the first key's store wins.
        assertEquals("com.oppo.market", AdChannelUtil.checkStore(app, "oppo,vivo"));
    }

    @Test
    public void existAppShopFollowsShopListOrder() {
        assertEquals("", AdChannelUtil.getExistAppShop(app));
        install("com.taptap");
        install("com.xiaomi.market");
        // The result follows the util's own shop order, not install order: the store installed
        // second is returned.
        assertEquals("com.xiaomi.market", AdChannelUtil.getExistAppShop(app));
    }
}
