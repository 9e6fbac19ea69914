package com.garleto.near.app.activity.my;

import android.app.Activity;

/** Declared for its callers; the home module actions issue writes this screen. */
public class CaptureActivity extends Activity {
}
