/*
 * Lists the user's published goods and lets the user delete one or add more. Selecting an item
 * opens a confirm dialog. On confirm, a publish model made on first use deletes the item by id
 * while a custom progress dialog is shown, and a successful delete re-applies the list's data. The
 * title bar's right icon opens a type picker under request 901, and the picked category name
 * reloads the list. A RESULT_OK under request 1007 refreshes the list. The progress dialog is kept
 * in a field between ShowPro and dimissPro.
 */
package com.garleto.near.app.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garleto.near.app.activity.publish.PublishType2Activity;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.entity.PublishItemEntity;
import com.garleto.near.app.model.PublishModel;
import com.garleto.near.app.view.my.PublishListView2;
import com.garleto.near.utils.DialogUtils;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.activity.BaseActivity;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.belrizo.xsjzb333.R;

/**
 * 商品列表Activity
 * 
 */
public class PublishListActivity extends BaseActivity {

	private TitleBar titleBar = null;
	private PublishListView2 mListView = null;

	private PublishModel mModel = null;
	/**
	 * Holds the dialog most recently made by ShowPro. dimissPro dereferences it, so dimissPro has
	 * to follow a ShowPro call.
	 */
	Dialog prodidialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishlist);
	}

	@Override
	protected void onFindView() {
		super.onFindView();
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		mListView = (PublishListView2) findViewById(R.id.lstpublish);

		mListView.setActionListener(new PublishListView2.IActionListener() {
			@Override
			public void onListItemSelected(final GoodsEntity entity,
					final View parentClick) {
				// 删除选中的项目
				DialogUtils.showConfirmDialog(PublishListActivity.this,
						"您确定要删除该数据？", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Both confirm and cancel set the clicked row's background back to
								// vccolor.
								parentClick
										.setBackgroundColor(getResources()
												.getColor(R.color.vccolor));
								// With no entity, a toast asks the user to pick an item and no
								// request is sent.
								if (entity == null) {
									ShowToast("请选择您要删除的选项");
								} else {
									long goodsid = entity.id;
									ShowPro("正在删除信息……");
									if (mModel == null)
										mModel = new PublishModel(
												PublishListActivity.this);
									// The delete is sent by the goods id. Each callback first
									// dismisses the progress dialog opened just above.
									mModel.delete(goodsid,
											new Callback<String>() {

												@Override
												public void onFinish(
														Entity<String> entity) {
													dimissPro();
													IParser<String> parser = entity
															.getParser();
													String msg = entity
															.getParsedData();
													if (parser.getIsOk()) {
														if (TextUtils
																.isEmpty(msg))
															msg = "删除商品成功";
														showToastMessage(msg);
														// After a successful delete, the list view's
														// onApplyData is called so it redraws its contents.
														mListView.onApplyData();
													} else {
														if (TextUtils
																.isEmpty(msg))
															msg = "删除商品失败";
														showToastMessage(msg);
													}
												}

												@Override
												public void onError(
														Entity<String> entity) {
													dimissPro();
													// A status of -2 skips the failure toast; the dialog
													// has already been dismissed either way.
													if (entity.getEntityStatus() != -2) {
														showToastMessage("删除商品失败");
													}
												}
											});
								}
							}

						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								parentClick
										.setBackgroundColor(getResources()
												.getColor(R.color.vccolor));
							}
						});
			}
		});
	}

	public void ShowToast(String msg) {
		Toast.makeText(PublishListActivity.this, msg, Toast.LENGTH_SHORT)
				.show();
	}

	public void ShowPro(String msg) {
		// Each call builds a new dialog from the progress_bar layout and puts the given text in
		// its content view.
		this.prodidialog = new Dialog(PublishListActivity.this,
				R.style.dialog_remove_edge);
		LayoutInflater inflater = LayoutInflater
				.from(PublishListActivity.this);
		View customDialog = inflater.inflate(R.layout.progress_bar, null);
		TextView progress_bar_dlg_content = (TextView) customDialog
				.findViewById(R.id.progress_bar_dlg_content);
		progress_bar_dlg_content.setText(msg);
		prodidialog.setContentView(customDialog);
		prodidialog.show();
	}

	public void dimissPro() {
		prodidialog.dismiss();
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setRightIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent addint = new Intent(PublishListActivity.this,
						PublishType2Activity.class);
				// Request code 901 is the one onActivityResult checks for a picked type.
				startActivityForResult(addint, 901);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, a null intent or a missing "publish_item" extra leaves the list as
		// it is. Otherwise the picked item's name is passed to getGoodList along with null.
		if (requestCode == 901) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					PublishItemEntity publishItem = (PublishItemEntity) data
							.getSerializableExtra("publish_item");
					if (publishItem != null) {
						String categoryName = publishItem.name;
						mListView.getGoodList(categoryName, null);
					}
				}
			}
		} else if (requestCode == 1007) {
			// Under request 1007, only RESULT_OK refreshes the list; any other result leaves it
			// unchanged.
			if (resultCode == RESULT_OK) {
				// 更新列表
				mListView.refreshGoodList();
			}
		}
	}
}
