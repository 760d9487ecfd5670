package com.pelvenia.color.paint.cn.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class AdChannelUtil {
    /**
     * Maps a channel key to a store package name; insertion order is kept, so getExistAppShop
     * tries stores in the order they are put below.
     */
    public static LinkedHashMap<String, String> shopList = new LinkedHashMap<>();
    private static final String APP_CHANNEL = "CHANNEL_NAME";

    static {

        shopList.put("huawei", "com.huawei.appmarket");
        shopList.put("oppo", "com.oppo.market");
        shopList.put("vivo", "com.bbk.appstore");
        shopList.put("xiaomi", "com.xiaomi.market");
        shopList.put("yingyongbao", "com.tencent.android.qqdownloader");
        shopList.put("baidu", "com.baidu.appsearch");
        shopList.put("taptap", "com.taptap");
    }

    /**
     * 直接检测商店，没有跳转再到市场
     */
    public static void checkPlatformMarket(Context context) {
        try {
            String channelPckName = getPlatformChannelPkgName(context);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            // The package is pinned only if it is installed and enabled; otherwise the intent goes
            // to whatever handles market Uris.
            if (checkAppInstalled(context, channelPckName)) {
                intent.setPackage(channelPckName);
            }
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
        }
    }

    public static void checkStoreReview(Context context) {
        try {
            String platformChannelPkgName = getPlatformChannelPkgName(context);
            // Falls back in two steps: the channel's store if installed, otherwise the first
            // installed store in shopList; if none is installed, the intent stays unpinned.
            if (!checkAppInstalled(context, platformChannelPkgName)) {
                platformChannelPkgName = "";
            }
            if (TextUtils.isEmpty(platformChannelPkgName)) {
                platformChannelPkgName = getExistAppShop(context);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            // Checked again because getExistAppShop may return "", which checkAppInstalled
            // rejects.
            if (checkAppInstalled(context, platformChannelPkgName)) {
                intent.setPackage(platformChannelPkgName);
            }
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
        }
    }

    /**
     * 检测存在的商店
     */
    public static String getExistAppShop(Context context) {

        // Returns the first installed and enabled package in insertion order, or "" when none is
        // found.
        Iterator<String> iter = shopList.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String pckName = shopList.get(key);
            if (checkAppInstalled(context, pckName)) {
                return pckName;
            }

        }
        return "";
    }

    /**
     * Gives "" when the channel meta-data is missing or is not a key of shopList; a null channel
     * name also gives "", since containsKey(null) is false here.
     */
    private static String getPlatformChannelPkgName(Context context) {
        String appChannelName = getAppChannelNAME(context);
        if (shopList.containsKey(appChannelName)) {
            return shopList.get(appChannelName);
        }
        return "";
    }

    private static String getPckNameForShop(String shopName) {
        if (shopList.containsKey(shopName)) {
            return shopList.get(shopName);
        }
        return "";
    }

    /**
     * Takes store keys, not package names: with "a,b" where only b's store is installed, b's
     * package is returned. Unknown keys map to "" and are skipped, and spaces are not trimmed, so
     * "a, b" looks up " b" and misses it.
     */
    public static String checkStore(Context context, String shopConfig) {
        String findPckName = "";
        if (TextUtils.isEmpty(shopConfig)) {
            findPckName = "";
        } else if (shopConfig.contains(",")) {
            String[] appMarkets = shopConfig.split(",");
            for (String appMarket : appMarkets) {
                String market = getPckNameForShop(appMarket);
                if (checkAppInstalled(context, market)) {
                    return market;
                }
            }
        } else {
            String market = getPckNameForShop(shopConfig);
            if (checkAppInstalled(context, market))
                return market;
        }
        return findPckName;
    }

    /**
     * A non-empty pkgName is pinned without checking that it is installed, unlike
     * checkPlatformMarket, so the launch depends on that package handling the Uri.
     */
    public static void openShop(Context context, String pkgName) {
        try {
            String channelPckName = pkgName;
            if (TextUtils.isEmpty(channelPckName)) {
                channelPckName = getPlatformChannelPkgName(context);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            if (!TextUtils.isEmpty(channelPckName)) {
                intent.setPackage(channelPckName);
            }
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * pkgName must be non-null; "" is rejected before the lookup. A missing package's exception
     * becomes false, and a disabled app also counts as not installed.
     */
    private static boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName.isEmpty()) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
            return info.enabled;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取本应用的渠道号
     *
     * @param context 上下文
     * @return 渠道名称
     */
    public static String getAppChannelNAME(Context context) {
        // Returns "" for a null context or when there is no meta-data bundle, but null when the
        // bundle exists without a string CHANNEL_NAME.
        if (context == null) {
            return "";
        }
        String channelName = "";
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                channelName = applicationInfo.metaData.getString(APP_CHANNEL);
            }
        } catch (Exception e) {

        }
        return channelName;
    }

}
