/*
 * Lists PhoneBean entries, splitting each bean's details string into a name and a phone field on
 * one row.
 */
package cc.md.near.m.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cc.md.near.m.bean.PhoneBean;

import com.belrizo.xsjzb333.R;

import zline.base.RootActivity;
import zline.base.RootAdapter;

public class PhoneAdapter extends RootAdapter<PhoneBean>{

	RootActivity context;
	
	public PhoneAdapter(RootActivity context, AbsListView listview) {
		super(context, listview);
		this.context = context;
	}


	class Holder {
		TextView tv_name;
		TextView tv_phone;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new view and Holder are made only when no convertView is passed in; otherwise the
		// Holder stored as the view's tag is reused.
		if(convertView==null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_phone,null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_phone_tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.item_phone_tv_phone);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		PhoneBean itemBean = getDatas().get(position);
		// The first four characters become the name and the rest the phone, so details must hold
		// at least four characters; e.g. "ABCD5678" gives "ABCD" and "5678".
		holder.tv_name.setText(itemBean.getDetails().substring(0,4));
		holder.tv_phone.setText(itemBean.getDetails().substring(4,itemBean.getDetails().length()));
		return convertView;
	}
}
