/*
 * Reads and writes two boolean flags in the private "USER_PROPERTY_FILE" preferences; both read as
 * false until they are first set.
 */
package com.pelvenia.color.paint.cn.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;

public class SPFUtils {
    public static final String SHOW_PERMISSION = "show_permission";

    private static SharedPreferences getSharedPreferences(Context context) {
        // The application context is used, so whatever Context a caller passes, the same
        // preferences file is reached.
        return context.getApplicationContext().getSharedPreferences("USER_PROPERTY_FILE", Context.MODE_PRIVATE);
    }


    public static boolean getShowPermission(Context context) {
        return getSharedPreferences(context).getBoolean(SHOW_PERMISSION, false);
    }

    public static void setShowPermission(Context context, boolean showPermission) {
        // apply writes to disk asynchronously, but the next get in this process already sees the
        // new value.
        getSharedPreferences(context).edit().putBoolean(SHOW_PERMISSION, showPermission).apply();
    }


    public static boolean getOppoHasAdjust(Context context) {
        return getSharedPreferences(context).getBoolean("OppoHasAdjust", false);
    }

    public static void setOppoHasAdjust(Context context, boolean hasAdjust) {
        getSharedPreferences(context).edit().putBoolean("OppoHasAdjust", hasAdjust).apply();
    }
}
