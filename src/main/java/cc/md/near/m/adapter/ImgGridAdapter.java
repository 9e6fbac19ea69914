package cc.md.near.m.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrizo.xsjzb333.R;
import com.garleto.near.activity.ZoomImageActivity;
import com.garleto.near.app.entity.ImageLoader;

/** A grid of pictures (URLs); a tap shows them all full-screen from the one tapped. */
public class ImgGridAdapter extends BaseAdapter {

	private Context context;
	private String[] urls;
	private ImageLoader imageLoader;

	public ImgGridAdapter(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.img_grid_item, null);
		}
		ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
		imageLoader.displayImage(urls[position], pic);
		pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ZoomImageActivity.class);
				intent.putExtra("intent_index", position);
				intent.putExtra("intent_url", urls);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
