/*
 * Runs a chat screen tied to one order: it loads message pages from the server, shows them in a
 * pull-to-refresh list, and sends text, picture, voice, map-location and payment messages. Every
 * network step runs on a plain background thread, which reports back through mhandler by message
 * code. mhandler then either starts the next step on the main thread or updates chatingList and
 * the loading state. Each successful send resets mPageIndex to 1 and reloads the first page in
 * place of the whole list. Pulling to refresh fetches the next page and puts it above the loaded
 * messages.
 */
package com.tordanor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cc.md.near.m.adapter.ChatMsgViewAdapter;
import cc.md.near.m.adapter.GridAdapter;
import cc.md.near.m.util.UserInfo;

import com.ahd.baidu.loc.BaiduCallback;
import com.ahd.baidu.loc.BaiduListener;
import com.baidu.location.BDLocation;
import com.garleto.near.activity.LoadingActivity2;
import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.MessageEntity;
import com.garleto.near.app.model.OrderModel;
import com.garleto.near.utils.ImageUtils;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.utils.UploadPicManager;
import com.garleto.near.utils.uploadImgUtils;
import com.garleto.near.widget.CommentRecordButton;
import com.garleto.near.widget.CustomListView;
import com.garleto.near.widget.TitleBar;
import com.tordanor.view.LscMsgDialog;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.utils.OSUtils;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MEditText;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MLinearLayout;
import com.mlj.framework.widget.base.MRelativeLayout;
import com.belrizo.xsjzb333.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewFeedbackActivity extends LoadingActivity2 {

	private MEditText tvContent;
	private MButton btnSubmit;

	/**
	 * Created lazily by the first send method that needs it, then reused for every later send.
	 */
	private OrderModel mModel;
	/**
	 * Defaults to 0 when the launching Intent carries no "orderId"; every page load and send uses
	 * it.
	 */
	private long orderId = 0l;

	private GridView imageGrid;
	private GridAdapter gridAdapter;
	private MLinearLayout picSelLayout;
	private MImageView selectImage;
	/**
	 * Tracks whether picSelLayout is shown, so the selectImage click can toggle it; postImage also
	 * resets it after a send.
	 */
	private boolean isshow = false;
	/**
	 * True while the voice recording bar replaces the text entry bar.
	 */
	private boolean isshowvoice = false;
	
	private MRelativeLayout voiceLayout;
	private MRelativeLayout enterLayout;
	private MImageView voiceImage;
	private CommentRecordButton recordBtn;
	
	
	private CustomListView mListView;
	ChatMsgViewAdapter adapter;
	private List<MessageEntity> chatingList=new ArrayList<MessageEntity>();
	/**
	 * The page asked for by the next load. Pull-to-refresh raises it by one, and each successful
	 * send sets it back to 1.
	 */
	private int mPageIndex=1;
	private String userid;
	private String header;
	
	/**
	 * Path from StringUtils.getVoiceFilePath(), given to recordBtn as the place to save
	 * recordings.
	 */
	private String mFileName = null;
	private TitleBar titleBar;
	
	 UploadPicManager upload;
	 /**
	  * Local path of the picture that UpLoad sends; every caller sets it just before calling
	  * UpLoad.
	  */
	 private String recordzFile = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist2);
	}
	
	@Override
	protected boolean getAutoLoading() {
		return false;
	}
	
	@Override
	protected void onQueryArguments(Intent intent) {
		super.onQueryArguments(intent);
		// userid goes to ChatMsgViewAdapter; header only chooses which title onFindView shows.
		userid=intent.getStringExtra("userid");
		orderId=intent.getLongExtra("orderId", 0l);
		header=intent.getStringExtra("header");
	}
	
	/**
	 * Fetches page mPageIndex off the main thread. A non-empty result goes to mhandler as code 2,
	 * which puts it above the loaded messages. A null or empty result sends code 3, which only
	 * ends the refresh and the loading state.
	 */
	private void LoadList()
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<MessageEntity> list=uploadImgUtils.getChatingList(orderId,mPageIndex);
				if(list!=null&&list.size()>0){
					Message msg=new Message();
					msg.what=2;
					msg.obj=list;
					mhandler.sendMessage(msg);
				}
				else{
					mhandler.sendEmptyMessage(3);
				}
				
			}
		}).start();
	}
	@Override
	protected void onFindView() {
		super.onFindView();
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		// A non-empty header selects the first title; a null or empty one selects the second.
		if (header != null && !header.equals("")) {
			titleBar.setTitle("附近的人");
		} else {
			titleBar.setTitle("在线咨询客服");
		}
		
		mListView=(CustomListView) findViewById(R.id.lstmessage);
		adapter=new ChatMsgViewAdapter(this, chatingList,userid);
		mListView.setAdapter(adapter);
		// Each pull asks for the page after the one last requested, e.g. page 1 loaded, then a
		// pull loads page 2 and places it above.
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				mPageIndex+=1;
				LoadList();
			}
		});
		mListView.setCanRefresh(true);
		// Only pull-down refresh is enabled, so older history is reached by pulling rather than by
		// scrolling to the bottom.
		mListView.setCanLoadMore(false);
		mListView.setAutoLoadMore(false);
		mListView.setMoveToFirstItemAfterRefresh(false);
		
		tvContent = (MEditText) findViewById(R.id.tvcontent);
		btnSubmit = (MButton) findViewById(R.id.btnsubmit);
		
		// Scrolls to the newest message when the text box gains focus or is tapped, so the last
		// message stays in view.
		tvContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	mListView.setSelection(mListView.getCount() - 1);
                }
            }
        });
		tvContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.setSelection(mListView.getCount() - 1);
			}
		});
		
		imageGrid = (GridView)findViewById(R.id.imageGrid);
		gridAdapter = new GridAdapter(this,StringUtils.getChatIcons());
		imageGrid.setAdapter(gridAdapter);
		picSelLayout = (MLinearLayout)findViewById(R.id.picSelLayout);
		selectImage = (MImageView)findViewById(R.id.selectImage);
		selectImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the panel toggles, so the two are not shown at
				// once.
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tvContent.getWindowToken(), 0);
				if(!isshow){
					picSelLayout.setVisibility(View.VISIBLE);
					isshow = true;
					selectImage.setImageResource(R.drawable.selecticon3);
				}else{
					picSelLayout.setVisibility(View.GONE);
					isshow = false;
					selectImage.setImageResource(R.drawable.selecticon2);
				}
			}
		});
		
		  // The three numbers are the same request codes that onActivityResult handles: 100, 101
		  // and 102.
		  upload = new UploadPicManager(this, 101, 100, 102);
		  imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid positions must keep this order: camera, album, location map, then
				// payment confirmation. Any other position does nothing.
				switch (position) {
		         case 0:
		        	 //拍照
                     upload.ChooseAlert(1);
		             break;
		         case 1:
		        	 //从相册中选取
		        	 upload.ChooseAlert(0);
		             break;
		         case 2:
		        	//判断定位
		 			if(!UserInfo.hasLocation()){
		 				if(baidu!=null)baidu.stopLocService();
		 				baidu = new BaiduListener(NewFeedbackActivity.this, new BaiduCallback() {
		 					
		 					@Override
		 					public void callback(BDLocation bdLocation) {
		 						UserInfo.setAutoLocation(bdLocation.getLatitude(),
		 								bdLocation.getLongitude());
		 						baidu.stopLocService();
		 						baidu=null;
		 						
		 						getMapPic();
		 					}
		 				});
		 			}
		 			else{
		 				getMapPic();
		 			}
		             break;
		         case 3:
		        	  // The payment message is sent only after the dialog's confirm button is
		        	  // pressed; dismissing the dialog sends nothing.
		        	  LscMsgDialog dialog = new LscMsgDialog(NewFeedbackActivity.this, "确定", R.style.dialog,
	                          "将根据订单金额直接付款给对方，请谨慎确认",true,"取消");
	                  dialog.setOnClickListener(new View.OnClickListener() {
	                      @Override
	                      public void onClick(View v) {
	                          dialog.dismiss();
	                          postPayMessage();
	                      }
	                  });
	                  dialog.show();
		             break;
		            default:
			        break;
		        }
			}
		});
		  
		  voiceLayout = (MRelativeLayout) findViewById(R.id.voiceLayout);
		  enterLayout = (MRelativeLayout) findViewById(R.id.enterLayout);
		  voiceImage = (MImageView)findViewById(R.id.voiceImage);
		  voiceImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles between the voice bar and the text bar; isshowvoice and the icon
					// change together.
					if(!isshowvoice){
						voiceLayout.setVisibility(View.VISIBLE);
						enterLayout.setVisibility(View.GONE);
						isshowvoice = true;
						voiceImage.setImageResource(R.drawable.voice1);
					}else{
						voiceLayout.setVisibility(View.GONE);
						enterLayout.setVisibility(View.VISIBLE);
						isshowvoice = false;
						voiceImage.setImageResource(R.drawable.voice0);
					}
				}
			});
		  
		  recordBtn = (CommentRecordButton) findViewById(R.id.recordBtn);
			mFileName = StringUtils.getVoiceFilePath();
			recordBtn.setSavePath(mFileName);

			recordBtn
					.setOnFinishedRecordListener(new CommentRecordButton.OnFinishedRecordListener() {
						@Override
						public void onFinishedRecord(final String audioPath) {
							gotoLoading();
							new Thread(new Runnable() {

								@Override
								public void run() {
									try{
										
										String url= uploadImgUtils.UploadVoice(audioPath);
										if(!url.equals(""))
										{
											Message msg = new Message();
											msg.what = 5;
											msg.obj=url;
											mhandler.sendMessage(msg);
										}else
											{
											mhandler.sendEmptyMessage(1);
											}
										
									}catch(Exception e){
										//发送失败
										mhandler.sendEmptyMessage(1);
									}
								}
							}).start();
						}
					});
		// Shows loading before the first page request; mhandler case 2 or 3 ends it.
		gotoLoading();
		LoadList();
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
		 btnSubmit.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                postMessage();
	            }
	        });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here so it goes through the finish override below.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Every exit, by the back key or the title bar icon, returns RESULT_OK to the caller.
	 */
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Stops a location request still running when the screen closes, so its callback cannot
		// start getMapPic afterwards.
		if(baidu!=null)baidu.stopLocService();
		super.onDestroy();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled pick or capture just falls through to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 100:
                    // 从相册返回的数据
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                        	sendPicByUri(uri);
                        }
                    }
                    break;
                case 101:
                    //获取文件路径
                    recordzFile = upload.getFile().getAbsolutePath();
                    UpLoad();
                    break;
                case 102:
                    // 从剪切图片返回的数据
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The crop result arrives as a Bitmap under the "data" extra. It is
                            // written to upload's file first so UpLoad can send it by path. A
                            // failed save is reported as code 1.
                            Bitmap photo = extras.getParcelable("data");
                            if (photo != null) {
                                try {
                                    UploadPicManager.saveMyBitmap(upload.getFile(), photo);
                                    recordzFile = upload.getFile().getAbsolutePath();
                                    UpLoad();
                                } catch (Exception e) {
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

	/**
	 * Turns a gallery URI into a file path and uploads it. Content URIs are resolved through the
	 * DATA column. When the query returns no cursor, the URI's own path is used as the file.
	 */
	public void sendPicByUri(Uri selectedImage) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            boolean found = cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // The path stays null when the cursor is empty or has no DATA column, and the check
            // below then shows the not-found toast.
            String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            // The literal text "null" is treated the same as a missing path.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            recordzFile=picturePath;
            UpLoad();
        } else {
            // When there is no cursor, a file URI's path is used directly, and a path that does
            // not exist on disk is rejected.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            recordzFile=file.getAbsolutePath();
            UpLoad();
        }

    }

	/**
	 * Uploads the file at recordzFile off the main thread. A non-empty URL goes to mhandler as
	 * code 0, so postImage registers it as a chat message. An empty URL or an exception sends code
	 * 1.
	 */
	private void UpLoad(){
		gotoLoading();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					String url= uploadImgUtils.UploadPic(recordzFile);
					if(!url.equals("")){
						Message msg = new Message();
						msg.what = 0;
						msg.obj=url;
						mhandler.sendMessage(msg);
					}
					else
						{
						mhandler.sendEmptyMessage(1);
						}
					
				}catch(Exception e){
					//发送失败
					mhandler.sendEmptyMessage(1);
				}
				
			}
		}).start();
	}
	
	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity, the main
	 * thread. That lets the background threads touch views only through it. Codes 0, 5 and 6 start
	 * the matching post method for an uploaded URL. Code 1 is a failure. Code 2 prepends an older
	 * page, 3 means no data, and 4 replaces the list after a send.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				postImage((String) msg.obj);
				break;
			case 1:
				gotoSuccessful();
				showToastMessage("发送失败！");
				break;
			case 2:
				gotoSuccessful();
				List<MessageEntity> list2= (List<MessageEntity>) msg.obj;
				// Older messages go in at index 0, so a page fetched by pull-to-refresh appears
				// above what is already shown.
				chatingList.addAll(0, list2);
				adapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				mListView.setSelection(chatingList.size()-1);
				break;
			case 3:
				gotoSuccessful();
				mListView.onRefreshComplete();	
				break;
			case 4:
				gotoSuccessful();
				// removeAll on itself empties the list, so code 4 swaps in the fresh first page
				// instead of adding duplicates.
				chatingList.removeAll(chatingList);
				List<MessageEntity> list= (List<MessageEntity>) msg.obj;
				chatingList.addAll(list);
				adapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				mListView.setSelection(chatingList.size()-1);
				break;
			case 5 :
				postVoice((String) msg.obj);
				break;
			case 6:
				postMap((String) msg.obj);
				break;
			}
		};
	};
	
	/**
	 * Holds the location listener started from grid position 2. The callback and onDestroy use it,
	 * and the callback sets it to null once a fix arrives.
	 */
	BaiduListener baidu;
	/**
	 * Downloads a 300 by 200 static map at zoom 11 centred on the stored location, then uploads it
	 * like a picture. The result goes to mhandler as code 6. A null download result, an empty
	 * upload URL or an exception sends code 1.
	 */
	private void getMapPic(){
		gotoLoading();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					
					// The center parameter is written longitude first, then latitude.
					String file= ImageUtils.getImageURI(ApiConstant.API_MAP + "?center="+UserInfo.getLongitude()+","+UserInfo.getLatitude()+"&width=300&height=200&zoom=11&copyright=1");
					if(file!=null)
					{
						String url= uploadImgUtils.UploadPic(file);
						if(!url.equals("")){
							Message msg = new Message();
							msg.what = 6;
							msg.obj=url;
							mhandler.sendMessage(msg);
						}
						else
							{
							mhandler.sendEmptyMessage(1);
							}
					}
					else{
						//发送失败
						mhandler.sendEmptyMessage(1);
					}
					
				}catch(Exception e){
					//发送失败
					mhandler.sendEmptyMessage(1);
				}
				
			}
		}).start();
	}
	
	/**
	 * Sends the uploaded map as a type 3 message. The body joins the file id and the coordinates
	 * with "|", e.g. an uploaded name ending "/abc.png" at longitude 116.4 and latitude 39.9 gives
	 * "abc|116.4|39.9".
	 */
	private void postMap(String ImgUrl){
		String UrlString = ImgUrl.substring(ImgUrl.lastIndexOf("/") + 1,ImgUrl.length());
		// The last path segment must contain a dot, since lastIndexOf returns -1 otherwise and
		// substring would throw.
		String id = UrlString.substring(0, UrlString.lastIndexOf("."));
		if (mModel == null) {
			mModel = new OrderModel(this);
		}
		String desc=id+"|"+UserInfo.getLongitude()+"|"+UserInfo.getLatitude();
		mModel.postMessage(orderId, desc, 3, new Callback<String>() {
			@Override
			public void onFinish(Entity<String> entity) {
				IParser<String> parser = entity.getParser();
				String msg = entity.getParsedData();
				if (parser.getIsOk()) {
					if (TextUtils.isEmpty(msg)) {
						msg = "发送成功";
					}
					showToastMessage(msg);
					// After a successful send, page 1 is loaded again and replaces the list
					// through code 4; that handler branch also ends the loading state.
					mPageIndex = 1;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							List<MessageEntity> list=uploadImgUtils.getChatingList(orderId,mPageIndex);
							if(list!=null&&list.size()>0){
								Message msg=new Message();
								msg.what=4;
								msg.obj=list;
								mhandler.sendMessage(msg);
							}
							else{
								mhandler.sendEmptyMessage(3);
							}
							
						}
					}).start();
				} else {
					if (TextUtils.isEmpty(msg)) {
						msg = "发送失败";
					}
					gotoSuccessful();
					showToastMessage(msg);

				}

			}

			@Override
			public void onError(Entity<String> entity) {
				// Any error clears the loading state, but status -2 shows no toast.
				if(entity.getEntityStatus()!=-2)showToastMessage("发送失败");
				gotoSuccessful();
			}
		});
	}
	
	/**
	 * Sends an uploaded picture as a type 1 message. Its body is the file name without its
	 * extension, e.g. a URL ending "/up/abc123.jpg" gives "abc123".
	 */
	private void postImage(String ImgUrl){
		String UrlString = ImgUrl.substring(ImgUrl.lastIndexOf("/") + 1,ImgUrl.length());
		String id = UrlString.substring(0, UrlString.lastIndexOf("."));
		if (mModel == null) {
			mModel = new OrderModel(this);
		}
		mModel.postMessage(orderId, id, 1, new Callback<String>() {
			@Override
			public void onFinish(Entity<String> entity) {
				IParser<String> parser = entity.getParser();
				String msg = entity.getParsedData();
				if (parser.getIsOk()) {
					if (TextUtils.isEmpty(msg)) {
						msg = "发送成功";
					}
					showToastMessage(msg);
					// Success and error both close the picture panel and reset isshow and its
					// icon, so the toggle stays in step.
					picSelLayout.setVisibility(View.GONE);
					isshow = false;
					selectImage.setImageResource(R.drawable.selecticon2);
					mPageIndex = 1;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							List<MessageEntity> list=uploadImgUtils.getChatingList(orderId,mPageIndex);
							if(list!=null&&list.size()>0){
								Message msg=new Message();
								msg.what=4;
								msg.obj=list;
								mhandler.sendMessage(msg);
							}
							else{
								mhandler.sendEmptyMessage(3);
							}
							
						}
					}).start();
				} else {
					if (TextUtils.isEmpty(msg)) {
						msg = "发送失败";
					}
					gotoSuccessful();
					showToastMessage(msg);

				}

			}

			@Override
			public void onError(Entity<String> entity) {
				if(entity.getEntityStatus()!=-2)showToastMessage("发送失败");
				gotoSuccessful();
				picSelLayout.setVisibility(View.GONE);
				isshow = false;
				selectImage.setImageResource(R.drawable.selecticon2);
			}
		});
	}
	
	/**
	 * Sends an uploaded recording as a type 2 message. The body is taken from the URL the same way
	 * as in postImage, so the URL's last segment must also contain a dot.
	 */
	private void postVoice(String Voice){
		String UrlString = Voice.substring(Voice.lastIndexOf("/") + 1,Voice.length());
		String id = UrlString.substring(0, UrlString.lastIndexOf("."));

		if (mModel == null) {
			mModel = new OrderModel(this);
		}
		mModel.postMessage(orderId, id, 2, new Callback<String>() {
			@Override
			public void onFinish(Entity<String> entity) {
				IParser<String> parser = entity.getParser();
				String msg = entity.getParsedData();
				if (parser.getIsOk()) {
					if (TextUtils.isEmpty(msg)) {
						msg = "发送成功";
					}
					showToastMessage(msg);
					mPageIndex = 1;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							List<MessageEntity> list=uploadImgUtils.getChatingList(orderId,mPageIndex);
							if(list!=null&&list.size()>0){
								Message msg=new Message();
								msg.what=4;
								msg.obj=list;
								mhandler.sendMessage(msg);
							}
							else{
								mhandler.sendEmptyMessage(3);
							}
							
						}
					}).start();
				} else {
					if (TextUtils.isEmpty(msg)) {
						msg = "发送失败";
					}
					gotoSuccessful();
					showToastMessage(msg);

				}

			}

			@Override
			public void onError(Entity<String> entity) {
				if(entity.getEntityStatus()!=-2)showToastMessage("发送失败");
				gotoSuccessful();
			}
		});
	}
	
	/**
	 * Sends the trimmed text as a type 0 message. Empty or blank input is rejected with a toast
	 * before the keyboard is hidden or loading is shown, so no request is made.
	 */
	private void postMessage() {
		String desc = tvContent.getText().toString().trim();
		if (TextUtils.isEmpty(desc)) {
			Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
			return;
		}

		if (mModel == null) {
			mModel = new OrderModel(this);
		}
		OSUtils.hideSoftInput(this);
		gotoLoading();
		mModel.postMessage(orderId, desc, 0, new Callback<String>() {
			@Override
			public void onFinish(Entity<String> entity) {
				IParser<String> parser = entity.getParser();
				String msg = entity.getParsedData();
				if (parser.getIsOk()) {
					if (TextUtils.isEmpty(msg)) {
						msg = "发送成功";
					}
					showToastMessage(msg);
					// The input is cleared only on success, so text that failed to send stays in
					// the box for a retry.
					tvContent.setText("");
					mPageIndex = 1;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							List<MessageEntity> list=uploadImgUtils.getChatingList(orderId,mPageIndex);
							if(list!=null&&list.size()>0){
								Message msg=new Message();
								msg.what=4;
								msg.obj=list;
								mhandler.sendMessage(msg);
							}
							else{
								mhandler.sendEmptyMessage(3);
							}
							
						}
					}).start();
				} else {
					if (TextUtils.isEmpty(msg)) {
						msg = "发送失败";
					}
					gotoSuccessful();
					showToastMessage(msg);

				}

			}

			@Override
			public void onError(Entity<String> entity) {
				if(entity.getEntityStatus()!=-2)showToastMessage("发送失败");
				gotoSuccessful();
			}
		});

	}
	
	
	/**
	 * Sends the fixed text "我已付款" as a type 4 message. It is reached only from the confirm button
	 * of the payment dialog in the grid handler, and its toasts use payment wording instead of
	 * send wording.
	 */
	private void postPayMessage() {
		String desc = "我已付款";
		if (mModel == null) {
			mModel = new OrderModel(this);
		}
		OSUtils.hideSoftInput(this);
		gotoLoading();
		mModel.postMessage(orderId, desc, 4, new Callback<String>() {  //type发送为4
			@Override
			public void onFinish(Entity<String> entity) {
				IParser<String> parser = entity.getParser();
				String msg = entity.getParsedData();
				if (parser.getIsOk()) {
					if (TextUtils.isEmpty(msg)) {
						msg = "付款成功";
					}
					showToastMessage(msg);
					mPageIndex = 1;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							List<MessageEntity> list=uploadImgUtils.getChatingList(orderId,mPageIndex);
							if(list!=null&&list.size()>0){
								Message msg=new Message();
								msg.what=4;
								msg.obj=list;
								mhandler.sendMessage(msg);
							}
							else{
								mhandler.sendEmptyMessage(3);
							}
							
						}
					}).start();
				} else {
					if (TextUtils.isEmpty(msg)) {
						msg = "付款失败";
					}
					gotoSuccessful();
					showToastMessage(msg);

				}

			}

			@Override
			public void onError(Entity<String> entity) {
				if(entity.getEntityStatus()!=-2)showToastMessage("付款失败");
				gotoSuccessful();
			}
		});

	}
	
	/**
	 * Hides the keyboard from whichever view has focus. The null checks cover a missing input
	 * service and a window with no focused view, where there is no token to pass.
	 */
	public void closeInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
