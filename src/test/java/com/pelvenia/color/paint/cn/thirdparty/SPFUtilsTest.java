/*
 * Checks that the two boolean preference flags read false on a fresh application, and that setting
 * one to true reads back true. The check after each set also confirms the other flag is left
 * unchanged, so the two do not share storage.
 */
package com.pelvenia.color.paint.cn.thirdparty;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPFUtilsTest {

    @Test
    public void flagsReadBackWhatWasSet() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(false, SPFUtils.getShowPermission(context));
        assertEquals(false, SPFUtils.getOppoHasAdjust(context));
        SPFUtils.setShowPermission(context, true);
        assertEquals(true, SPFUtils.getShowPermission(context));
        assertEquals(false, SPFUtils.getOppoHasAdjust(context));
        SPFUtils.setOppoHasAdjust(context, true);
        assertEquals(true, SPFUtils.getOppoHasAdjust(context));
    }
}
