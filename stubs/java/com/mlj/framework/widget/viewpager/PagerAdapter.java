// Replacement of the library's PagerAdapter, written from the app's callers: support-v4's PagerAdapter under the library's name.
package com.mlj.framework.widget.viewpager;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
