package com.garleto.near.activity;

import android.app.Activity;

/** Declared for its callers; the goods issue writes this screen. */
public class ZoomImageActivity extends Activity {
}
