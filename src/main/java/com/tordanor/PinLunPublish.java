/*
 * Lets the user write a review for a goods item passed in the launching intent, pick one of three
 * rating levels, optionally attach one uploaded photo, and submit it. The photo path runs from the
 * upload button to PhotoChooserActivity, back through onActivityResult to upLoadImg. The upload
 * callback then stores the returned URL in imageurl and shows a preview, and the delete button
 * clears it. Submitting runs Utils.Pinlun on a background thread with goods.id, type, imageurl and
 * the trimmed text. The reply goes to mhandler, which parses the JSON on the main thread and
 * closes the screen with result 100 when code is 1. type and imageurl are the state shared between
 * the listeners and the submit step.
 */
package com.tordanor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cc.md.near.m.base.SectActivity;

import com.garleto.near.activity.PhotoChooserActivity;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.entity.ImageLoader;
import com.garleto.near.app.model.PublishModel;
import com.garleto.near.utils.Utils;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MEditText;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.imageview.MThumbImageView;
import com.belrizo.xsjzb333.R;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class PinLunPublish extends SectActivity {
	GoodsEntity goods;

	/**
	 * Holds the three rating buttons in bad, center, good order; they are filled in onCreate, so
	 * the array must not be used before then.
	 */
	RadioButton[] rg = new RadioButton[3];

	@ViewInject(id = R.id.del)
	MImageView del;

	@ViewInject(id = R.id.addpicfragment)
	FrameLayout addpicfragment;

	@ViewInject(id = R.id.showPic)
	MImageView showPic;

	@ViewInject(id = R.id.shoppic)
	MThumbImageView shoppic;
	@ViewInject(id = R.id.shoptvname)
	MTextView shoptvname;
	@ViewInject(id = R.id.shopjianjie)
	MTextView shopjianjie;

	private PublishModel mModel;
	private Context mContext;
	private ImageLoader imageLoader;
	/**
	 * URL of the uploaded photo as returned by the server; empty means no photo, and the empty
	 * value is what gets submitted in that case.
	 */
	private String imageurl = "";

	@ViewInject(id = R.id.btn_upload)
	ImageView btn_upload;
	@ViewInject(id = R.id.havz)
	TextView havz;

	@ViewInject(id = R.id.needz)
	TextView needz;

	@ViewInject(id = R.id.titlebar)
	TitleBar titlebar;

	@ViewInject(id = R.id.enter_content)
	MEditText enter_content;

	/**
	 * Rating sent with the review: 1 for good (the default), 2 for center, 3 for bad, set by the
	 * radio listener.
	 */
	private int type = 1;
	/**
	 * Minimum number of trimmed characters PostInfo accepts; it also drives the counter shown
	 * under the input box.
	 */
	private int maxLength = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		// The goods item arrives under the "id" extra; its pic, title and jianjie fill the header,
		// and its id is used when submitting.
		goods = (GoodsEntity) getIntent().getSerializableExtra("id");
		shoppic.setImageUrl(goods.pic);
		shoptvname.setText(goods.title);
		shopjianjie.setText(goods.jianjie);
		mContext = this;
		imageLoader = new ImageLoader(this);
		imageLoader.setStub_id(R.drawable.upload_pjbtn);
		rg[0] = (RadioButton) findViewById(R.id.bad_cbx);
		rg[1] = (RadioButton) findViewById(R.id.center_cbx);
		rg[2] = (RadioButton) findViewById(R.id.good_cbx);
		// Each listener sets type from the checked button's id and then calls checkExclusively to
		// uncheck the other two, so exactly one rating stays selected.
		for (RadioButton rb : rg) {
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						if (buttonView.getId() == R.id.good_cbx) {
							type = 1;
						} else if (buttonView.getId() == R.id.bad_cbx) {
							type = 3;
						} else if (buttonView.getId() == R.id.center_cbx) {
							type = 2;
						}
						// Unchecking the other buttons fires their listeners with isChecked false,
						// which the check above ignores, so this does not recurse.
						checkExclusively(rg, buttonView.getId());
					}
				}
			});
		}
		btn_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent(PinLunPublish.this,
							PhotoChooserActivity.class);
					intent.putExtra("crop", false);
					intent.putExtra("compress", compressPhoto());
					intent.putExtra("compresswidth", compressPhotoWidth());
					intent.putExtra("compressheight", compressPhotoHeight());
					intent.putExtra("compressfilesize",
							compressPhotoFileSize());
					// Request code 1001 is the one onActivityResult looks for.
					startActivityForResult(intent, 1001);
				} catch (ActivityNotFoundException e) {
					System.out.println("err:" + e.getMessage());
					e.printStackTrace();
				}

			}
		});
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addpicfragment.setVisibility(View.GONE);
				imageurl = "";
			}
		});

		// With maxLength 15 the text holds "15" starting at index 2 with length 2, so characters 2
		// to 4, the number only, are colored orange.
		String message = "还需" + maxLength + "个字";
		SpannableString msp = new SpannableString(message);
		int index = message.indexOf(maxLength + "");
		int len = String.valueOf(maxLength).length();
		msp.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.orange)),
				index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		needz.setText(msp);

		enter_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The remaining count is clamped at zero, e.g. 20 characters typed gives -5, shown
				// as 0, while havz shows "20/15". Both counts include spaces, whereas PostInfo
				// measures the trimmed text.
				int sy = maxLength - s.length();
				if (sy < 0) {
					sy = 0;
				}
				String message = "还需" + sy + "个字";
				SpannableString msp = new SpannableString(message);
				// indexOf finds the first occurrence of the number; the prefix has no digits, so
				// it always lands on the count.
				int index = message.indexOf(sy + "");
				int len = String.valueOf(sy).length();
				msp.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.orange)),
						index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				needz.setText(msp);

				havz.setText(s.length() + "/" + maxLength);
			}

		});

	}

	/**
	 * Checks the button whose id equals checkid and unchecks every other one; if no id matches,
	 * all three end up unchecked.
	 */
	private void checkExclusively(RadioButton[] rg, int checkid) {
		for (int i = 0; i < rg.length; i++) {
			RadioButton rb = rg[i];
			if (rb.getId() != checkid) {
				rb.setChecked(false);
			} else {
				rb.setChecked(true);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
			// Only a result code of 1 from the chooser is treated as a picked photo; any other
			// result leaves the current photo unchanged.
			if (resultCode == 1) {
				Uri uri = PhotoChooserActivity.decodeUri(this, data);
				upLoadImg(uri);
			}
			break;
		}
	}

	private void setPhotoUri(String url) {
		imageurl = url;
		addpicfragment.setVisibility(View.VISIBLE);
		imageLoader.clearCache();
		imageLoader.displayImageCirl(url, showPic);
	}

	private void upLoadImg(Uri uri) {
		// The progress dialog opened here is closed on every path of both callbacks.
		ShowPro("上传图片中……");
		// The model is created once and reused for later uploads; it gets the activity as
		// ITaskContext only if the activity implements it, else null.
		if (mModel == null) {
			ITaskContext context = mContext instanceof ITaskContext ? (ITaskContext) mContext
					: null;
			mModel = new PublishModel(context);
		}
		mModel.uploadPhoto2(uri, new Callback<String>() {

			public void onFinish(Entity<String> entity) {
				IParser<String> parser = entity.getParser();
				// Success needs both the parser's OK flag and a non-empty URL; anything else falls
				// through to the failure toast.
				if (parser.getIsOk()) {
					String uri = entity.getParsedData();
					if (!TextUtils.isEmpty(uri)) {
						setPhotoUri(uri);
						dimissPro();
						return;
					}
				}
				Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
				dimissPro();

			}

			public void onError(Entity<String> entity) {
				// Status -2 gets no toast, but the dialog is still closed.
				if (entity.getEntityStatus() != -2) {
					Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT)
							.show();
				}
				dimissPro();

			}
		});
	}

	@Override
	public void onListener() {
		titlebar.setRightIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PostInfo();
			}
		});

		titlebar.setLeftIconOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onLoad() {

	}

	private void PostInfo() {
		final String pinglunContent = enter_content.getText().toString().trim();
		// Checks in order: empty after trimming, then shorter than maxLength, e.g. 10 characters
		// gives the too-few-characters toast. Only text of 15 or more characters reaches the
		// network.
		if (pinglunContent.equals("")) {
			Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
		} else if (pinglunContent.length() < maxLength) {
			Toast.makeText(this, "字数不足！", Toast.LENGTH_SHORT).show();
		} else {
			ShowPro("正在提交评论……");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread, so the result goes through mhandler: a non-empty
					// reply is sent as what 0 with the string, and a null or empty reply as what
					// 1.
					String back = Utils.Pinlun(goods.id, type, imageurl,
							pinglunContent);
					System.out.println("postBack:" + back);
					if (back != null && !back.equals("")) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = back;
						mhandler.sendMessage(msg);
					} else {
						mhandler.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}

	/**
	 * Created as a field, so it binds to the looper of the thread constructing the activity, and
	 * messages from the worker thread are handled there.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dimissPro();
			switch (msg.what) {
			case 0:
				String msgs = (String) msg.obj;
				System.out.println("msgs:" + msgs);
				try {
					JSONObject obj = new JSONObject(msgs);
					if (obj != null) {
						// Code 1 sets result 100 and finishes, and the server's msg is toasted in
						// either case. A missing code or msg, or invalid JSON, throws
						// JSONException and shows the generic failure toast.
						if (obj.getInt("code") == 1) {
							setResult(100);
							finish();
						}
						ShowToast(obj.getString("msg"));
					}
				} catch (JSONException e) {
					ShowToast("评论失败！");
				}
				break;

			case 1:
				ShowToast("评论失败！");
				break;
			}
		};
	};
}
