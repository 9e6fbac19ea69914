// Replacement of the zline library's RootAdapter, written from the app's callers.
package zline.base;

import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class RootAdapter<T> extends BaseAdapter {
    protected RootActivity context;
    protected LayoutInflater inflater;
    private List<T> datas = new ArrayList<T>();

    /** Also installs itself as the list's adapter. */
    public RootAdapter(RootActivity activity, AbsListView listView) {
        this.context = activity;
        this.inflater = LayoutInflater.from(activity);
        listView.setAdapter(this);
    }

    public List<T> getDatas() {
        return datas;
    }

    /** Replaces the data (null means empty) and refreshes the list. */
    public void setDatas(List<T> list) {
        datas = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
