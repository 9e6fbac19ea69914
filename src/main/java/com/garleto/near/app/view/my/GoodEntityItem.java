/*
 * Row view for a published goods entry, showing its picture, title and intro. A tap on the row or
 * on the picture opens PublishDetailActivity for a result with request code 1007, passing the
 * entry's id and type1. A long press tints the row with app_blue and reports the entry to an
 * optional IActionListener.
 */
package com.garleto.near.app.view.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garleto.near.app.activity.my.PublishDetailActivity;
import com.garleto.near.app.entity.GoodsEntity;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.imageview.MThumbImageView;
import com.mlj.framework.widget.layoutview.MRelativeLayout;
import com.belrizo.xsjzb333.R;

public class GoodEntityItem extends MRelativeLayout<GoodsEntity> {
	private MThumbImageView pic;
	private MTextView tvname;
	private MTextView jianjie;
	private com.mlj.framework.widget.base.MRelativeLayout parent;
	/**
	 * Kept from the constructor to read the colour resource on long press.
	 */
	private Context ctx;
	

	public GoodEntityItem(Context context) {
		super(context);
		this.ctx = context;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.view_publish_listitem;
	}
	
	@Override
	protected void onFindView() {
		parent = (com.mlj.framework.widget.base.MRelativeLayout)findViewById(R.id.parent);
		pic = (MThumbImageView)findViewById(R.id.pic);
		tvname = (MTextView)findViewById(R.id.tvname);
		jianjie = (MTextView)findViewById(R.id.jianjie);
		// Returning true consumes the long press, so no click follows it.
		parent.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				// Nothing in this class sets the background back after the tint.
				parent.setBackgroundColor(ctx.getResources().getColor(R.color.app_blue));
				
				if(mActionListener != null) {
					mActionListener.onListItemSelected(mDataItem, v);
				}
				return true;
			}
		});
	}
	
/**
 * Optional; when null the long press only tints the row.
 */
private IActionListener mActionListener;
    
    public void setActionListener(IActionListener l) {
        mActionListener = l;
    }
    
    public interface IActionListener {
    	public void onListItemSelected(GoodsEntity item, View itemView);
    }
	
	@Override
	protected void onBindListener() {
		parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
		        // The detail screen opens only when the view's context is an Activity; otherwise
		        // the tap does nothing.
		        if(context instanceof Activity) {
		            Activity activity = (Activity)context;
		            	Intent intent = new Intent(context, PublishDetailActivity.class);
		                intent.putExtra("goods_id", mDataItem.id);
		                intent.putExtra("item", mDataItem.type1);
		                // Request code 1007 lets the Activity tell this result apart in
		                // onActivityResult.
		                activity.startActivityForResult(intent, 1007);
		        }
		        
			}
		});
	}

	@Override
	public void onApplyTheme(String theme) {
		
	}
	

	@Override
	protected void onApplyData() {
		pic.setImageUrl(mDataItem.pic);
		// Set again on every data apply; it reads mDataItem at tap time and opens the same screen
		// as the row tap.
		pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				if(context instanceof Activity) {
					Activity activity = (Activity)context;
					
					Intent intent = new Intent(context, PublishDetailActivity.class);
					intent.putExtra("goods_id", mDataItem.id);
					intent.putExtra("item", mDataItem.type1);
					activity.startActivityForResult(intent, 1007);
				}
			}
		});
		tvname.setText(mDataItem.title);
		jianjie.setText(mDataItem.jianjie);
	}

}
