/*
 * Order message screen: shows the messages of one order and lets the user post text or an image.
 * Text goes straight to OrderModel.postMessage with type 0. For an image, the user picks one from
 * the gallery (request 100) or takes a photo (101) that is then cropped (102). The local file path
 * is uploaded on a background thread, which passes the returned URL to mhandler on the main
 * thread. postImage reduces the URL to a bare file name and posts it with type 1. gotoLoading
 * shows the busy state, and each outcome ends it with gotoSuccessful.
 */
package com.garleto.near.app.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cc.md.near.m.adapter.GridAdapter;

import com.garleto.near.activity.LoadingActivity2;
import com.garleto.near.app.model.OrderModel;
import com.garleto.near.app.view.my.MessageListView;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.utils.UploadPicManager;
import com.garleto.near.utils.Utils;
import com.garleto.near.utils.uploadImgUtils;
import com.garleto.near.widget.TitleBar;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.utils.OSUtils;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MEditText;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MLinearLayout;
import com.belrizo.xsjzb333.R;

/**
 * Function: 交易留言页面- #上传图片
 */
@SuppressLint("HandlerLeak")
public class MessageListActivity extends LoadingActivity2
{

	private GridAdapter gridAdapter;

	/** 留言列表 */
	private MessageListView mListView;
	/** 内容 */
	private MEditText tvContent;
	/** 提交按钮 */
	private MButton btnSubmit;
	/** 图片提交按钮 */
	private MButton btnpicsubmit;

	/** 图片来源选择 */
	private GridView imageGrid;

	private MLinearLayout picSelLayout;

	/** 增加图片按钮 */
	private MImageView selectImage;

	/** 标题栏 */
	private TitleBar titleBar;

	/** 订单ID */
	private long orderId;
	private String name;
	private String userid;

	/** 订单Model */
	private OrderModel mModel;

	UploadPicManager upload;

	/**
	 * Whether the image-source panel is open; selectImage toggles it, and the image post callbacks
	 * reset it.
	 */
	private boolean isshow = false;

	/**
	 * Local path of the image to upload; onActivityResult sets it before calling UpLoad, which
	 * reads it from the worker thread.
	 */
	private String recordzFile = "";

	/**
	 * This is created as a field of the activity, so it is bound to the main thread and
	 * handleMessage runs on the UI thread; what 0 carries the uploaded URL, and what 1 signals
	 * failure.
	 */
	private Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:

					String url = (String) msg.obj;
					postImage(url);

					break;

				case 1:
					// Ends the loading state before reporting the failure.
					gotoSuccessful();
					showToastMessage("发布图片失败！");
					break;
			}
		}
	};

	@Override
	protected boolean getAutoLoading()
	{
		return false;
	}

	@Override
	protected void onQueryArguments(Intent intent)
	{
		super.onQueryArguments(intent);

		orderId = intent.getLongExtra("order_id", 0);
		name = intent.getStringExtra("goods_name");
		userid = intent.getStringExtra("userid");

		// A missing extra defaults to 0, so an absent or non-positive order id closes the page.
		if (orderId <= 0)
		{
			// 订单ID错误
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);

	}

	@Override
	protected void onFindView()
	{
		super.onFindView();

		titleBar = (TitleBar) findViewById(R.id.titlebar);

		// The title is replaced only when a goods name was passed.
		if (name != null)
		{
			titleBar.setTitle(name);
		}
		mListView = (MessageListView) findViewById(R.id.lstmessage);
		// The list view gets the order id and user id here, before it loads any data.
		mListView.setParam(orderId);
		mListView.setUserid(userid);

		tvContent = (MEditText) findViewById(R.id.tvcontent);
		btnSubmit = (MButton) findViewById(R.id.btnsubmit);
		btnpicsubmit = (MButton) findViewById(R.id.btnpicsubmit);

		imageGrid = (GridView) findViewById(R.id.imageGrid);
		gridAdapter = new GridAdapter(this, StringUtils.getChatIcons());
		// 将适配器与商品图片列表关联
		imageGrid.setAdapter(gridAdapter);

		picSelLayout = (MLinearLayout) findViewById(R.id.picSelLayout);

		selectImage = (MImageView) findViewById(R.id.selectImage);

		selectImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				if (!isshow)
				{

					picSelLayout.setVisibility(View.VISIBLE);
					isshow = true;
					selectImage.setImageResource(R.drawable.selecticon3);
				}
				else
				{
					picSelLayout.setVisibility(View.GONE);
					isshow = false;
					selectImage.setImageResource(R.drawable.selecticon2);

				}
			}
		});

		// The three request codes must match the cases handled in onActivityResult: 100 gallery
		// path, 101 captured file, 102 cropped bitmap.
		upload = new UploadPicManager(MessageListActivity.this, 101, 100, 102);

		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				switch (position) // 选择图片or拍照
				{

					case 0:
						upload.ChooseAlert(1);
						break;

					case 1:

						upload.ChooseAlert(0);

						break;
				}
			}
		});

	}

	@Override
	protected void onBindListener()
	{
		super.onBindListener();

		// 返回
		titleBar.setLeftIconOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 退出
				finish();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 提交留言
				postMessage();
			}
		});

		btnpicsubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new manager replaces the one made in onFindView, and onActivityResult uses
				// whichever is current, including its getFile().
				upload = new UploadPicManager(MessageListActivity.this, 101, 100, 102);
				upload.ChooseAlert();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Non-OK results are ignored, and the base class is still called in every case.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 100:
					// Gallery result: the returned content URI is converted to a file path, which
					// is then uploaded.
					recordzFile = Utils.getPath(this, data.getData());
					UpLoad();
					break;

				case 101:
					// Camera result: the captured file is sent to cropping, and the cropped image
					// comes back as request 102.
					upload.startPhotoZoom(Uri.fromFile(upload.getFile()));
					break;

				case 102:
					// 处理结果
					if (data != null)
					{
						Bundle extras = data.getExtras();

						if (extras != null)
						{
							// The cropped bitmap from the "data" extra is saved over the manager's
							// file, and that path is uploaded; a save error sends the failure
							// message instead.
							Bitmap photo = extras.getParcelable("data");
							if (photo != null)
							{
								try
								{
									UploadPicManager.saveMyBitmap(upload.getFile(), photo);
									recordzFile = upload.getFile().getAbsolutePath();
									UpLoad();
								}
								catch (Exception ex)
								{
									mhandler.sendEmptyMessage(1);
								}
							}
						}
					}

					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void UpLoad()
	{
		// Loading is shown before the thread starts; it ends through the handler's failure path or
		// through the postImage callbacks.
		gotoLoading();

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				try
				{
					// The upload runs off the main thread. An empty result counts as failure, and
					// any exception, including one from a null result, sends message 1.
					String upResult = uploadImgUtils.UploadPic(recordzFile);
					if (!upResult.equals(""))
					{
						Message msg = new Message();
						msg.what = 0;
						msg.obj = upResult;
						mhandler.sendMessage(msg);
					}
					else
					{
						mhandler.sendEmptyMessage(1);
					}
				}
				catch (Exception e)
				{
					mhandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Function: 向服务器发送图片 Parameters: Return:
	 */
	private void postImage(String meesage)
	{

		// Keeps only the name without its extension, e.g. "a/b/abc123.jpg" becomes "abc123.jpg"
		// and then "abc123".
		String msg = meesage.substring(meesage.lastIndexOf("/") + 1, meesage.length());

		msg = msg.substring(0, msg.lastIndexOf("."));

		// Created lazily and shared with postMessage.
		if (mModel == null)
		{
			mModel = new OrderModel(this);
		}

		// Type 1 marks an image message; postMessage sends text with type 0.
		mModel.postMessage(orderId, msg, 1, new Callback<String>()
		{

			@Override
			public void onFinish(Entity<String> entity)
			{

				gotoSuccessful();

				IParser<String> parser = entity.getParser();

				String result = entity.getParsedData();

				// The parser's flag decides success; the server's text is shown if present,
				// otherwise a default message.
				if (parser.getIsOk())
				{
					// 成功
					if (TextUtils.isEmpty(result))
					{
						result = "发布留言成功";
					}
					showToastMessage(result);

					mListView.onApplyData();

					// After a successful image post, the source panel closes and its toggle icon
					// resets.
					picSelLayout.setVisibility(View.GONE);
					isshow = false;
					selectImage.setImageResource(R.drawable.selecticon2);
					gotoSuccessful();
				}
				else
				{
					// 失败
					if (TextUtils.isEmpty(result))
					{
						result = "发布留言失败";
					}
					showToastMessage(result);
				}
			}

			@Override
			public void onError(Entity<String> entity)
			{
				// An entity status of -2 gets no toast; every error still ends the loading state.
				if (entity.getEntityStatus() != -2)
				{
					showToastMessage("发布留言失败");
				}
				gotoSuccessful();
				// The list is reloaded and the panel closed even after an error.
				mListView.onApplyData();
				picSelLayout.setVisibility(View.GONE);
				isshow = false;
				selectImage.setImageResource(R.drawable.selecticon2);
			}
		});

	}

	/**
	 * Function: 提交留言 Parameters: Return:
	 */
	private void postMessage()
	{
		// Trimming makes whitespace-only input count as empty, so nothing is sent.
		String content = tvContent.getText().toString().trim();

		if (TextUtils.isEmpty(content))
		{
			Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (mModel == null)
			{
				mModel = new OrderModel(this);
			}

			// 隐藏输入法
			OSUtils.hideSoftInput(this);

			gotoLoading();

			mModel.postMessage(orderId, content, 0, new Callback<String>()
			{

				@Override
				public void onFinish(Entity<String> entity)
				{
					gotoSuccessful();

					IParser<String> parser = entity.getParser();

					String result = entity.getParsedData();

					if (parser.getIsOk())
					{
						// 成功
						if (TextUtils.isEmpty(result))
						{
							result = "发送成功";
						}
						showToastMessage(result);

						mListView.onApplyData();
						gotoSuccessful();
						// The input is cleared only on success, so text that failed to send stays
						// for another try.
						tvContent.setText("");
					}
					else
					{
						// 失败
						if (TextUtils.isEmpty(result))
						{
							result = "发送失败";
						}
						showToastMessage(result);
					}
				}

				@Override
				public void onError(Entity<String> entity)
				{
					if (entity.getEntityStatus() != -2)
					{
						showToastMessage("发送失败");
					}
					gotoSuccessful();
					mListView.onApplyData();
				}
			});
		}
	}
}
