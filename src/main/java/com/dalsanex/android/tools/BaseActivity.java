/*
 * Empty Activity subclass that adds nothing to android.app.Activity.
 */
package com.dalsanex.android.tools;

import android.app.Activity;

public class BaseActivity extends Activity {
}
