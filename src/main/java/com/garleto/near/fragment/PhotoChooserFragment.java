package com.garleto.near.fragment;

import android.content.Intent;
import android.net.Uri;

import com.garleto.near.activity.PhotoChooserActivity;
import com.mlj.framework.manager.WindowManager;

/**
 * 可获取照片的Fragment：getPhoto(index)打开PhotoChooserActivity，结果交给setPhoto(index, uri)
 */
public abstract class PhotoChooserFragment extends LoadingFragment2 {
	private static final int REQUEST_CODE_PHOTO = 1001;

	private int mPhotoIndex;

	protected void getPhoto() {
		getPhoto(0);
	}

	protected void getPhoto(int index) {
		mPhotoIndex = index;
		Intent intent = new Intent(getActivity(), PhotoChooserActivity.class);
		intent.putExtra("crop", false);
		intent.putExtra("compress", compressPhoto());
		intent.putExtra("compresswidth", compressPhotoWidth());
		intent.putExtra("compressheight", compressPhotoHeight());
		intent.putExtra("compressfilesize", compressPhotoFileSize());
		startActivityForResult(intent, REQUEST_CODE_PHOTO);
	}

	protected abstract void setPhoto(int index, Uri uri);

	protected boolean compressPhoto() {
		return true;
	}

	protected int compressPhotoWidth() {
		return WindowManager.get().getScreenWidth() * 2;
	}

	protected int compressPhotoHeight() {
		return WindowManager.get().getScreenHeight() * 2;
	}

	protected int compressPhotoFileSize() {
		return 512 * 1024;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PHOTO && resultCode == 1) {
			setPhoto(mPhotoIndex, PhotoChooserActivity.decodeUri(getActivity(), data));
		}
	}
}
