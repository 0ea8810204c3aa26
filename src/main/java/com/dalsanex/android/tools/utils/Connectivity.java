package com.dalsanex.android.tools.utils;

import android.content.Context;

public class Connectivity {

    /**
     * Set by init from the application.
     */
    private static Context _context;

    public static void init(Context context) {
        _context = context;
    }
}
