package cc.md.near.m.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.md.near.m.bean.TypeBean;

import com.belrizo.xsjzb333.R;
import com.garleto.near.app.entity.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The pictures of a forum post being written; a cell's image is an uploaded URL or a drawable id ("添加" tile). */
public class LunTanPicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<TypeBean> datas = new ArrayList<TypeBean>();

	/** Also installs itself as the grid's adapter. */
	public LunTanPicAdapter(Context context, AbsListView grid) {
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
		grid.setAdapter(this);
	}

	public List<TypeBean> getDatas() {
		return datas;
	}

	public void setDatas(List<TypeBean> list) {
		datas = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sel_grid_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		String src = datas.get(position).getImage();
		if (TextUtils.isDigitsOnly(src)) { // a drawable id; the empty url drops a pending load of this cell
			imageLoader.displayImage("", image);
			image.setImageResource(Integer.parseInt(src));
		} else {
			imageLoader.displayImage(src, image);
		}
		return convertView;
	}
}
