package cc.md.near.m.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;
import com.garleto.near.app.entity.MainIcon;

import java.util.List;

/** The chat and forum tool grid (图片, 拍照, 位置, 付款): an icon and its title a cell. */
public class GridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MainIcon> list;

	public GridAdapter(Context context, List<MainIcon> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, null);
		}
		MainIcon icon = list.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(icon.getDrawable());
		((TextView) convertView.findViewById(R.id.text)).setText(icon.getTitle());
		return convertView;
	}
}
