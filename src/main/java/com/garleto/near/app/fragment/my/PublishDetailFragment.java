/*
 * Shows one of the user's published goods in a DetailView, with the buy action hidden and
 * LoadingFragment2's auto loading turned off. setParam supplies the goods id and item, which
 * onFindView passes on with empty openurl and opentxt. The update image and the edit button both
 * open PublishUpdateFragment with the current GoodsEntity, using this fragment as target under
 * request code 1004. onActivityResult then shows the entity that comes back. The comment and tg
 * buttons start MiaoZhuangPublish with the goods id, and postDelete sends a delete request through
 * a lazily created PublishModel.
 */
package com.garleto.near.app.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.model.PublishModel;
import com.garleto.near.app.view.goods.DetailView;
import com.garleto.near.fragment.BaseFragmentActivity;
import com.garleto.near.fragment.LoadingFragment2;
import com.garleto.near.widget.TitleBar;
import com.tordanor.MiaoZhuangPublish;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.utils.OSUtils;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MImageView;
import com.belrizo.xsjzb333.R;

public class PublishDetailFragment extends LoadingFragment2{
	
	private TitleBar  titleBar;
	private DetailView uvDetail;
	private long       mGoodId;
	private String item;
	private PublishModel mModel;
	private MButton btnComment;
	private MImageView imgUpdate;
	private Button   btnedit;
	private Button   btntg;
	/**
	 * Only stores the values. They are used when onFindView runs.
	 */
	public void setParam(long goodId,String item){
		this.mGoodId = goodId;
		this.item    = item;
	}
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_publishdetail, container, false);
	}
	@Override
	protected boolean getAutoLoading() {
		// Disables automatic loading. In the shown code, the loading state is entered only by
		// gotoLoading in postDelete.
		return false;
	}
	@Override
	protected void onFindView(View rootView) {
		super.onFindView(rootView);
		titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
		imgUpdate = (MImageView) rootView.findViewById(R.id.imgupdate);
		uvDetail = (DetailView) rootView.findViewById(R.id.uvdetail);
		// Empty strings replace openurl and opentxt here. The next call hides the buy action
		// because these are the user's own goods.
		uvDetail.setGoodId(mGoodId,item,"","");
		uvDetail.setHideBuyAction(true);
		btnComment = (MButton) rootView.findViewById(R.id.btncomment);
		btnedit = (Button) rootView.findViewById(R.id.btnedit);
		btntg = (Button) rootView.findViewById(R.id.btntg);
	}
	@Override
	protected void onBindListener() {
		super.onBindListener();
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublishDetailFragment.this.performBackKeyClicked();
			}
		});
		
		btnComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// The extra key is spelled goods_Id with a capital I, so the receiving activity
				// must read that exact key.
				startActivity(new Intent(getActivity(),MiaoZhuangPublish.class).putExtra("goods_Id", mGoodId));
			}
		});
		
		imgUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null entity makes the click do nothing.
				GoodsEntity entity = uvDetail.getGoodEntity();
				if(entity!=null){
					BaseFragmentActivity context = (BaseFragmentActivity)getActivity();
					PublishUpdateFragment update = new PublishUpdateFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("goods", entity);
					update.setArguments(bundle);
					// The target fragment and code 1004 route the update fragment's result to
					// onActivityResult below. This code must match the 1004 checked there.
					update.setTargetFragment(PublishDetailFragment.this, 1004);
					context.addFragment(update, "publish_update");
					
				}
			}
		});
		
		
		//修改
		btnedit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Identical to the imgUpdate handler, so both controls open the same update
				// screen.
				GoodsEntity entity = uvDetail.getGoodEntity();
				if(entity!=null){
					BaseFragmentActivity context = (BaseFragmentActivity)getActivity();
					PublishUpdateFragment update = new PublishUpdateFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("goods", entity);
					update.setArguments(bundle);
					update.setTargetFragment(PublishDetailFragment.this, 1004);
					context.addFragment(update, "publish_update");
				}
				
			}
		});
		btntg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),MiaoZhuangPublish.class).putExtra("goods_Id", mGoodId));
			}
		});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request 1004 with RESULT_OK is handled. Null data or a missing goods extra leaves
		// the view unchanged. Any exception, such as a ClassCastException if the extra is not a
		// GoodsEntity, is printed and swallowed.
		if(requestCode==1004&&resultCode==Activity.RESULT_OK){
			if(data!=null){
				try{
				GoodsEntity entity = (GoodsEntity)data.getSerializableExtra("goods");
				if(entity!=null){
					uvDetail.refreshGoodEntity(entity);
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	private void postDelete(){
		// The model is created on the first call and reused afterwards.
		if(mModel==null){
			mModel = new PublishModel(this);
		}
		// Hides the keyboard and switches to the loading state before sending the request.
		OSUtils.hideSoftInput(getActivity());
		gotoLoading();
		mModel.delete(mGoodId, new Callback<String>(){
			@Override
			public void onFinish(Entity<String> entity) {
				// Leaves the loading state first, so the screen recovers whether the parser
				// reports success or failure.
				gotoSuccessful();
				IParser<String> parser = entity.getParser();
				String msg = entity.getParsedData();
				// On success, the server message or the default success text is toasted, RESULT_OK
				// is set on the host activity and the activity finishes. On failure, the server
				// message or the default failure text is toasted and the screen stays open.
				if(parser.getIsOk()){
					if(TextUtils.isEmpty(msg)){
						msg = "删除商品成功";
					}
					showToastMessage(msg);
					Activity act = PublishDetailFragment.this.getActivity();
					act.setResult(Activity.RESULT_OK);
					act.finish();
				}else{
					if(TextUtils.isEmpty(msg)){
						msg = "删除商品失败";
					}
					showToastMessage(msg);
				}
			}
			@Override
			public void onError(Entity<String> entity) {
				// A status of -2 suppresses the toast; any other error shows the default failure
				// text. The loading state ends in both cases.
				if(entity.getEntityStatus()!=-2){
				    showToastMessage("删除商品失败");
				}
				gotoSuccessful();
			}
		});
	}
}
