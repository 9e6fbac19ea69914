package com.tordanor;

import android.app.Activity;

/** Declared for its callers; the home module actions issue writes this screen. */
public class WebActivity extends Activity {
}
