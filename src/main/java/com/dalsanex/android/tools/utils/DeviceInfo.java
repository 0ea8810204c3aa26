/*
 * Keeps a context set by init and answers locale and screen density questions from its resources.
 * Every method dereferences that context, so init must come first.
 */
package com.dalsanex.android.tools.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DeviceInfo {

    private static Context _context;

    public static void init(Context context) {
        _context = context;
    }

    public static String getLanguage() {
        Configuration config = _context.getResources().getConfiguration();
        String lang = config.locale.getLanguage();
        return lang;
    }

    public static float convertDpToPixel(float dp) {
        Resources resources = _context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale factor. At 480 dpi the factor is 3, so 10 dp gives 30 px.
        // convertPixelsToDp divides by the same factor, so 30 px maps back to 10 dp.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px) {
        Resources resources = _context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

}
