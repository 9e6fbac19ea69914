package cc.md.near.m.adapter;

import android.widget.BaseAdapter;

/** The scrolling banner's adapter: ParentMainActivity only declares a field of this type and never sets it. */
public abstract class GunAdapter extends BaseAdapter {
}
