/*
 * Shows one goods item's details in a DetailView and wires up a title bar back button and three
 * action buttons. setParam must be called before the view is built, because onFindView passes the
 * stored id, item, openurl and opentxt to the DetailView, along with the id of the first locally
 * stored UserBean. The comment button pushes a CommentFragment onto the host activity. The other
 * two buttons open GoodsListActivity with goods_type 1 or 2, the goods id and the loaded entity's
 * item.
 */
package com.garleto.near.app.fragment.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.md.near.m.bean.UserBean;

import com.garleto.near.app.activity.goods.GoodsListActivity;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.view.goods.DetailView;
import com.garleto.near.fragment.BaseFragmentActivity;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.fragment.BaseFragment;
import com.mlj.framework.widget.base.MButton;
import com.belrizo.xsjzb333.R;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class GoodsFragment extends BaseFragment{
	private TitleBar  titleBar;
	private DetailView uvDetail;
	private long   mGoodId;
	private String item;
	private String userid;
	private String openurl;
	private String opentxt;
	
	private MButton btnComment;
	private MButton btnOther;
	
	private MButton btnHis;
	
	/**
	 * Only stores the values. They reach the DetailView when onFindView runs, so a call made after
	 * the view exists has no effect on what is shown.
	 */
	public void setParam(long goodId,String item,String openurl,String opentxt){
		this.mGoodId = goodId;
		this.item    = item;
		this.openurl = openurl;
		this.opentxt = opentxt;
	}
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_goods, container, false);
	}
	@Override
	protected void onFindView(View rootView) {
		super.onFindView(rootView);
		
		// Reads every UserBean row from the FinalDb store and uses the first one. With no rows,
		// userid stays null and null is passed to setUserId.
		FinalDb db=FinalDb.create(this.getActivity());
		UserBean user = null;
		List<UserBean> list = db.findAll(UserBean.class);
		if(list!=null&&list.size()>0){
			user = list.get(0);
		}
		
		if(user!=null){
			userid =	user.getI();
		}
		
		
		titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
		uvDetail = (DetailView) rootView.findViewById(R.id.uvdetail);
		// uvDetail must be looked up before these three calls. The title bar is handed over so the
		// DetailView can work with it.
		uvDetail.setGoodId(mGoodId,item,openurl,opentxt);
		uvDetail.setTitle(titleBar);
		uvDetail.setUserId(userid);
		btnComment = (MButton) rootView.findViewById(R.id.btncomment);
		btnOther = (MButton) rootView.findViewById(R.id.btnother);
		btnHis = (MButton) rootView.findViewById(R.id.btnhis);
	}
	@Override
	protected void onBindListener() {
		super.onBindListener();
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsFragment.this.performBackKeyClicked();
			}
		});
		
		btnComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast assumes the host is a BaseFragmentActivity. Any other host throws
				// ClassCastException here.
				BaseFragmentActivity context = (BaseFragmentActivity) GoodsFragment.this.getActivity();
				context.addFragment(new CommentFragment(),"goods_comment");
				
				
			}
		});
		
		
		btnOther.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If getGoodEntity returns null, the click does nothing. The goods_item extra
				// comes from the entity, not from the item field set in setParam.
				GoodsEntity  entity = uvDetail.getGoodEntity();
				if(entity!=null){
				   Intent intent = new Intent(GoodsFragment.this.getActivity(),GoodsListActivity.class);
				   intent.putExtra("goods_type", 1);
				   intent.putExtra("goods_id", mGoodId);
				   intent.putExtra("goods_item", entity.item);
				   GoodsFragment.this.getActivity().startActivity(intent);
				}	
			}
		});
		
		
		btnHis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodsEntity  entity = uvDetail.getGoodEntity();
				if(entity!=null){
				   Intent intent = new Intent(GoodsFragment.this.getActivity(),GoodsListActivity.class);
				   // Same as the btnOther handler except goods_type is 2. GoodsListActivity
				   // therefore receives 1 or 2 to tell the two lists apart.
				   intent.putExtra("goods_type", 2);
				   intent.putExtra("goods_id", mGoodId);
				   intent.putExtra("goods_item", entity.item);
				   GoodsFragment.this.getActivity().startActivity(intent);
				}	
			}
		});
		
		
		
	}
}
