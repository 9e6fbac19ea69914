package cc.md.near.m.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;

import java.util.List;
import java.util.Map;

/** The payment methods of StringUtils.getPayType() ("icon", "title", "intro", "selected"); showCheck shows each row's tick. */
public class PayTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private boolean showCheck;

	public PayTypeAdapter(Context context, List<Map<String, Object>> list, boolean showCheck) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.showCheck = showCheck;
	}

	/** Sets every row's "selected". */
	public void setcheck(boolean selected) {
		for (Map<String, Object> map : list) {
			map.put("selected", selected);
		}
		notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.paytype_item, null);
		}
		Map<String, Object> map = list.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource((Integer) map.get("icon"));
		((TextView) convertView.findViewById(R.id.title)).setText((String) map.get("title"));
		((TextView) convertView.findViewById(R.id.intro)).setText((String) map.get("intro"));
		CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
		check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
		check.setChecked(Boolean.TRUE.equals(map.get("selected")));
		return convertView;
	}
}
