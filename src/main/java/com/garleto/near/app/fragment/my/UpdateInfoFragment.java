/*
 * Shows and edits the current user's name, phone, address and avatar. When the activity is
 * created, getMyInfo fetches the profile from the server, copies it into the shared UserEntity
 * singleton and saves it, then setUserInfo fills the views from that singleton. Save checks the
 * three text fields and sends them through updateMyInfo; on success it updates the singleton and
 * finishes the activity with RESULT_OK. The avatar tap opens PhotoChooserActivity, and the chosen
 * image comes back through setPhoto.
 */
package com.garleto.near.app.fragment.my;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garleto.near.activity.PhotoChooserActivity;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.model.UserInfoModel;
import com.garleto.near.app.view.UploadIcon;
import com.garleto.near.fragment.PhotoChooserFragment;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.utils.OSUtils;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MEditText;
import com.belrizo.xsjzb333.R;

public class UpdateInfoFragment extends PhotoChooserFragment {

	private TitleBar titleBar;
	private MEditText tvName;
	private MEditText tvPhone;
	private MEditText tvAddress;
	private MButton btnSave;
	private UploadIcon imgpic0;
	
	/**
	 * Created lazily and shared by the load and the save, whichever runs first.
	 */
	private UserInfoModel mModel;
	
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_updateinfo, container, false);
	}
	
	@Override
	protected boolean getAutoLoading() {
		return false;
	}
	
	@Override
	protected void onFindView(View rootView) {
		super.onFindView(rootView);
		titleBar = (TitleBar)rootView.findViewById(R.id.titlebar);
		tvName = (MEditText)rootView.findViewById(R.id.tvname);
		tvPhone = (MEditText)rootView.findViewById(R.id.tvphone);
		tvAddress = (MEditText)rootView.findViewById(R.id.tvaddr);
		btnSave = (MButton)rootView.findViewById(R.id.btnsave);
		imgpic0 = (UploadIcon) rootView.findViewById(R.id.imgpic0);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are found by this point, so setUserInfo can fill them once the reply arrives.
		getMyInfo();
	}
	
	private void getMyInfo() {
		if (mModel == null) {
			mModel = new UserInfoModel(this);
		}
		gotoLoading();
		mModel.getMyInfo(new Callback<UserEntity>() {
			@Override
			public void onFinish(Entity<UserEntity> entity) {
				IParser<UserEntity> parser = entity.getParser();
				// Success needs both an ok parser and non-null data; any other reply falls through
				// to the failure toast and the error state.
				if (parser.getIsOk()) {
					UserEntity userentity = entity.getParsedData();
					if (userentity != null) {
						// The singleton is updated and saved before setUserInfo, which reads only
						// from the singleton.
						UserEntity.get().clone(userentity);
						UserEntity.get().save();
						gotoSuccessful();
						setUserInfo();
						return ;
					}
				} 
				Toast.makeText(getActivity(), "取得个人信息失败", Toast.LENGTH_SHORT).show();
				gotoError();
			}
			@Override
			public void onError(Entity<UserEntity> entity) {
				// Status -2 skips the toast, but the screen still switches to the error state.
				if (entity.getEntityStatus() != -2) {
					Toast.makeText(getActivity(), "取得个人信息失败", Toast.LENGTH_SHORT).show();
				}
				gotoError();
			}
		});
		
	}
	
	@Override
	protected void onBindListener() {
		super.onBindListener();
		titleBar.setLeftIconOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performBackKeyClicked();
			}
		});
		
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				postUpdateInfo("1");
			}
		});
		imgpic0.setNameId(StringUtils.getParamPc());
		imgpic0.setActionListener(new UploadIcon.IActionListener() {
			@Override
			public void onPickPhoto() {
				getPhoto();
			}
		});
	}
	private void setUserInfo() {
		tvName.setText(UserEntity.get().name);
		tvPhone.setText(UserEntity.get().phone);
		tvAddress.setText(UserEntity.get().addr);
		// The avatar URL comes from StringUtils using the activity, not from the fetched entity.
		imgpic0.setImageUrl(StringUtils.getUserI(getActivity()));
	}
	
	protected void getPhoto() {
		try {
			Intent intent = new Intent(getActivity(), PhotoChooserActivity.class);
			// Request code 1001 with cropping off and the base class's compression settings; if
			// the activity cannot be found, the error is only printed and the tap does nothing.
			intent.putExtra("crop", false);
			intent.putExtra("compress", compressPhoto());
			intent.putExtra("compresswidth", compressPhotoWidth());
			intent.putExtra("compressheight", compressPhotoHeight());
			intent.putExtra("compressfilesize", compressPhotoFileSize());
			startActivityForResult(intent, 1001);
		} catch (ActivityNotFoundException e) {
			System.out.println("err:"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/** 修改个人信息 */
	private void postUpdateInfo(final String flag) {
		// The first empty field stops the save with a toast; all three are required.
		final String name = tvName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToastMessage("请输入名字");
			return;
		}
		
		final String phone = tvPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToastMessage("请输入联系电话");
			return;
		}
		final String addr = tvAddress.getText().toString().trim();
		if (TextUtils.isEmpty(addr)) {
			showToastMessage("请输入联系地址");
			return;
		}
		
		if (mModel == null) {
			mModel = new UserInfoModel(this);
		}
		// The keyboard is hidden before the loading state covers the form.
		OSUtils.hideSoftInput(getActivity());
		gotoLoading();
		// The user id comes from the singleton loaded by getMyInfo; the fifth argument is sent as
		// an empty string.
		mModel.updateMyInfo(UserEntity.get().id, name, phone, addr,"",new Callback<String>() {
			@Override
			public void onFinish(Entity<String> entity) {
				gotoSuccessful();
				IParser<String> parser = entity.getParser();
				String msg = entity.getParsedData();
				if (parser.getIsOk()) {
					if (TextUtils.isEmpty(msg)) {
						msg = "修改个人信息成功";
					}
					showToastMessage(msg);
					// The local copy changes only after the server accepts the change; setResult
					// then closes the screen.
					UserEntity.get().update(name, phone, addr,"");
					setResult();
				} else {
					if (TextUtils.isEmpty(msg)) {
						msg = "修改个人信息失败";
					}
					showToastMessage(msg);
				}
				
			}
			@Override
			public void onError(Entity<String> entity) {
				if (entity.getEntityStatus() != -2) {
					Toast.makeText(getActivity(), "修改个人信息失败", Toast.LENGTH_SHORT).show();
				}
				// A network error returns to the form rather than the error state, so the user can
				// try saving again.
				gotoSuccessful();
			}
		});
	}
	
	private void setResult() {
		Activity activity = getActivity();
		// RESULT_OK tells the calling activity that the profile changed before this screen closes.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	protected void setPhoto(int index, Uri uri) {
		// There is a single avatar icon, so the index is ignored.
		imgpic0.setPhoto(uri);
	}
	
}
