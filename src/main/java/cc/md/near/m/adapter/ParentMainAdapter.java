/*
 * Shows TypeBean entries as rows with an icon, name, details and a delete button. setDatas keeps
 * only checked beans plus the entry named 添加, calling decode on each one. A long press on any row
 * sets isDelEnable and redraws, which reveals delete buttons on all rows but the last. Tapping one
 * clears that bean's checked flag, saves it through the hosting SectActivity and broadcasts
 * M_TYPE_UPDATE.
 */
package cc.md.near.m.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.md.near.m.base.SectActivity;
import cc.md.near.m.bean.TypeBean;

import com.belrizo.xsjzb333.R;

import java.util.ArrayList;
import java.util.List;

import zline.base.RootActivity;
import zline.base.RootAdapter;

public class ParentMainAdapter extends RootAdapter<TypeBean> {

	/**
	 * Shared by every row so each inflated view fills the list's width and wraps its content
	 * height.
	 */
	AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	        ViewGroup.LayoutParams.WRAP_CONTENT);
	public boolean isDelEnable = false;

	public ParentMainAdapter(RootActivity activity, final AbsListView listview) {
		super(activity, listview);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				activity.showLog("setOnItemLongClickListener",arg2);
				// Once set, isDelEnable stays true; nothing in this class turns it back off, so
				// delete buttons remain visible until another caller resets the public field.
				isDelEnable = true;
				notifyDataSetChanged();
				return true;
			}
		});
	}

	class Holder {
		TextView tv_name;
		ImageView iv_icon;
		ImageView iv_delete;
		TextView item_tv_content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		// A fresh row and Holder are inflated on every call and convertView is not reused, so the
		// tag set below is never read back here.
		convertView = inflater.inflate(R.layout.item_list_new2, null);
		holder.iv_delete = (ImageView) convertView.findViewById(R.id.item_iv_delete);
		holder.iv_icon = (ImageView) convertView.findViewById(R.id.item_iv_icon);
		holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
		holder.item_tv_content = (TextView) convertView.findViewById(R.id.item_tv_content);
		convertView.setTag(holder);
		convertView.setLayoutParams(params);

		final TypeBean itemBean = getDatas().get(position);
		holder.tv_name.setText(getDatas().get(position).getName());
		holder.item_tv_content.setText(getDatas().get(position).getDetails());
		// The 添加 entry gets a fixed drawable; every other bean's image is loaded through
		// SectActivity.imageLoad.
		if("添加".equals(itemBean.getName())){
			holder.iv_icon.setBackgroundResource(R.drawable.main_fun_icon_7_add2);
		}else{
			((SectActivity) context).imageLoad(holder.iv_icon, itemBean.getImage());
		}
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemBean.setItemCheck(false);
				((SectActivity) context).dbUpdate(itemBean);
				((SectActivity) context).sendBroadcast("M_TYPE_UPDATE");
			}
		});
		
		// The last row never shows a delete button; with three items, position 2 hides it while
		// positions 0 and 1 follow isDelEnable.
		if(position == getDatas().size()-1){
			holder.iv_delete.setVisibility(View.GONE);
		}else if(isDelEnable){
			holder.iv_delete.setVisibility(View.VISIBLE);
		}else{//不可删除
			holder.iv_delete.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	@Override
	public void setDatas(List<TypeBean> list) {
		List<TypeBean> mDatas = new ArrayList<TypeBean>();
		for(TypeBean bean : list){
			if("添加".equals(bean.getName()) || bean.isItemCheck()){
				mDatas.add(bean);
			}
			// decode runs on every bean passed in, kept or not, after the filter test has read its
			// name.
			bean.decode();
		}
		super.setDatas(mDatas);
	}
}
