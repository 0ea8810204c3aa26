/*
 * Loads four font faces from the app's assets when the application starts and keeps them in a
 * static map keyed by Typeface style. It then passes this Application to the static init methods
 * of Debug, DeviceInfo, Connectivity and FileManager. setTextViewTypeface reads the map to give a
 * TextView the loaded face that matches its current style. onCreate therefore has to run before
 * any caller uses setTextViewTypeface.
 */
package com.dalsanex.android.tools.apps;

import android.app.Application;
import android.graphics.Typeface;
import android.widget.TextView;

import com.dalsanex.android.tools.utils.Connectivity;
import com.dalsanex.android.tools.utils.Debug;
import com.dalsanex.android.tools.utils.DeviceInfo;
import com.dalsanex.android.tools.utils.FileManager;

import java.util.LinkedHashMap;

public class MyApplication extends Application {
    /**
     * Keys are the Typeface style constants NORMAL, ITALIC, BOLD and BOLD_ITALIC. The map stays
     * null until initFont runs from onCreate.
     */
    private static LinkedHashMap<Integer, Typeface> mTypefaces;

    @Override
    public void onCreate() {
        super.onCreate();
        initFont();
        // Debug reads the debuggable flag from this context, and DeviceInfo and FileManager keep
        // it for their later static calls, so their other methods depend on these calls having
        // run.
        Debug.init(this);
        DeviceInfo.init(this);
        Connectivity.init(this);
        FileManager.init(this);
    }


    private void initFont() {

        // A new map is built on each call. The asset paths come from the public getFont methods,
        // so a subclass that overrides them changes which files are loaded.
        mTypefaces = new LinkedHashMap<Integer, Typeface>();

        // normal
        mTypefaces.put(Typeface.NORMAL,
                Typeface.createFromAsset(getAssets(), getFontNormal()));

        // italic
        mTypefaces.put(Typeface.ITALIC,
                Typeface.createFromAsset(getAssets(), getFontItalic()));

        // bold
        mTypefaces.put(Typeface.BOLD,
                Typeface.createFromAsset(getAssets(), getFontBold()));

        // italic & bold
        mTypefaces
                .put(Typeface.BOLD_ITALIC,
                        Typeface.createFromAsset(getAssets(), getFontBoldItalic()));
    }

    public static void setTextViewTypeface(TextView textView) {
        // getTypeface can return null for a view with no face set, which is treated the same as
        // normal style.
        Typeface currentType = textView.getTypeface();
        Typeface tf;

        // Detect current FONTSTYLE_BOLD && ITALIC
        if (currentType == null) {
            tf = mTypefaces.get(Typeface.NORMAL);

        } else {
            int currentStyle = currentType.getStyle();

            // Only the three styled constants are matched. Any other style value, normal included,
            // falls to the default branch and gets the normal face.
            switch (currentStyle) {
                case Typeface.BOLD:
                    tf = mTypefaces.get(Typeface.BOLD);
                    break;

                case Typeface.ITALIC:
                    tf = mTypefaces.get(Typeface.ITALIC);
                    break;

                case Typeface.BOLD_ITALIC:
                    tf = mTypefaces.get(Typeface.BOLD_ITALIC);
                    break;

                default:
                    tf = mTypefaces.get(Typeface.NORMAL);
                    break;
            }
        }
        textView.setTypeface(tf);
    }

    /**
     * Each path is relative to the assets root and is passed to Typeface.createFromAsset.
     */
    public String getFontNormal() {
        return "font/Roboto-Regular.ttf";
    }

    public String getFontItalic() {
        return "font/Roboto-Italic.ttf";
    }

    public String getFontBold() {
        return "font/Roboto-Bold.ttf";
    }

    public String getFontBoldItalic() {
        return "font/Roboto-BoldItalic.ttf";
    }
}
