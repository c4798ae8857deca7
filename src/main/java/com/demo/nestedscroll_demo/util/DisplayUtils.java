/*
 * Converts between dp and pixels using the system-wide display density, which reflects the device
 * screen rather than any per-context configuration.
 */
package com.demo.nestedscroll_demo.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * description: 屏幕相关工具类
 */
public class DisplayUtils {

    /**
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * 获取屏幕密度
     *
     * @return 密度
     */
    public static float getDensity() {
        return getDisplayMetrics().density;
    }

    /**
     * dp转像素
     */
    public static int dpToPx(int dp) {
        // Adding 0.5 rounds the result: at density 2.75, 6dp gives 16.5 + 0.5 = 17px.
        return (int) (dp * getDensity() + 0.5f);
    }

    /**
     * 像素转dp
     */
    public static int pxToDp(int px) {
        return (int) (px / getDensity() + 0.5f);
    }

}
