package cc.md.near.m.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrizo.xsjzb333.R;
import com.garleto.near.app.entity.ForumEntity;
import com.garleto.near.app.view.goods.CommentListItem;
import com.garleto.near.utils.TimeStrUtil;
import com.garleto.near.widget.PlayBubble;

import java.util.ArrayList;

/** The replies of a forum thread, a CommentListItem a row; a voice reply is a row with a bubble playing it. */
public class LunTanListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ForumEntity> list;

	public LunTanListAdapter(Context context, ArrayList<ForumEntity> list) {
		this.context = context;
		this.list = list;
	}

	/** Shows list instead (page 1 again). */
	public void refresh(ArrayList<ForumEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** Appends the next page. */
	public void add(ArrayList<ForumEntity> list) {
		this.list.addAll(list);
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
		ForumEntity entity = list.get(position);
		if (entity.type == 2) {
			View row = LayoutInflater.from(context).inflate(R.layout.view_comment_voicelistitem, null);
			((TextView) row.findViewById(R.id.tvname)).setText(entity.name);
			((TextView) row.findViewById(R.id.time)).setText(TimeStrUtil.timeLogic(entity.time));
			((PlayBubble) row.findViewById(R.id.playBubble)).setAudioUrl(entity.comment, 0);
			return row;
		}
		CommentListItem item = new CommentListItem(context);
		item.setDataSource(list.get(position));
		return item;
	}
}
