package com.garleto.near.app.activity.goods;

import android.app.Activity;

/** Declared for its callers; the goods/forum issue writes this screen. */
public class BigGoodsListActivity extends Activity {
}
