package com.dalsanex.android.tools.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;

public class CommonUsed {
    /**
     * One dialog shared across the app, so only one can be showing at a time.
     */
    private static ProgressDialog pgd;

    /**
     * @param msg
     *            message that will be shown on progress dialog
     * @param cnt
     *            context in which to show/dismiss the progress dialog.
     * @return return <b>true</b> if the dialog is really shown otherwise
     *         <b>false</b>
     */
    public static boolean showProgressDialog(String msg, Context cnt) {
        boolean showDialog = true;
        // A new dialog with an empty title, indeterminate and not cancelable, is created whenever
        // none is showing.
        if (null == pgd) {
            pgd = ProgressDialog.show(cnt, "", msg, true, false);
        } else if (!pgd.isShowing()) {
            pgd = ProgressDialog.show(cnt, "", msg, true, false);
        } else {
            showDialog = false;
        }
        return showDialog;
    }

    /**
     * Exceptions from dismiss are swallowed, for example when the dialog's activity has already
     * gone.
     */
    public static void dismissProgressDialog() {
        if (pgd != null && pgd.isShowing()) {
            try {
                pgd.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Counts both the large and the xlarge screen-size buckets as a tablet.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
