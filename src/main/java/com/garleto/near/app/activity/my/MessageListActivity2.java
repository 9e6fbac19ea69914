/*
 * Runs a chat screen for one order. It reads an order id, goods name, price and user id from the
 * launching intent. It pages the order's messages into a pull-to-refresh list, and it sends text,
 * picture, voice, location-map and payment messages for that order. Network reads and uploads run
 * on plain background threads that report back through mhandler, whose codes either add a loaded
 * page in front, replace the list with page 1, or turn an uploaded file URL into a posted message.
 * Each successful post resets mPageIndex to 1 and reloads. PayTask results come back through a
 * separate handler, mHandler.
 */
package com.garleto.near.app.activity.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.md.near.m.adapter.ChatMsgViewAdapter;
import cc.md.near.m.adapter.GridAdapter;
import cc.md.near.m.adapter.PayTypeAdapter;
import cc.md.near.m.apliay.PartnerConfig;
import cc.md.near.m.apliay.SignUtils;
import cc.md.near.m.bean.PayResult;
import cc.md.near.m.util.UserInfo;

import com.ahd.baidu.loc.BaiduCallback;
import com.ahd.baidu.loc.BaiduListener;
import com.alipay.sdk.app.PayTask;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Two handlers coexist: mhandler carries chat loading and upload results, mHandler carries only
 * payment results. Their 'what' codes overlap numerically but never meet, because each message
 * goes to one handler.
 */
public class MessageListActivity2 extends LoadingActivity2 {

    private TitleBar titleBar;

    private CustomListView mListView;

    private MEditText tvContent;

    private MButton btnSubmit;

    /**
     * Read from the "order_id" extra with a default of 0; every load and post sends this id, and a
     * value of 0 or less closes the screen in onQueryArguments.
     */
    private long orderId;

    private OrderModel mModel;

    private GridView imageGrid;

    private GridAdapter gridAdapter;

    private MLinearLayout picSelLayout;

    private MImageView selectImage;

    private boolean isshow = false;

    private MImageView voiceImage;

    private boolean isshowvoice = false;

    private MRelativeLayout voiceLayout;

    private MRelativeLayout enterLayout;

    ChatMsgViewAdapter adapter;
    /**
     * The adapter is built on this same list object, so the handler must change it in place
     * (removeAll/addAll) rather than assign a new list. Only handler code on the main thread
     * changes it; worker threads only build new lists and pass them in messages.
     */
    private List<MessageEntity> chatingList = new ArrayList<MessageEntity>();

    /**
     * Page number sent to getChatingList. It starts at 1, grows by one on each pull-down and goes
     * back to 1 after each successful post. Worker threads read it inside run(), so they use its
     * value at the moment they execute.
     */
    private int mPageIndex = 1;

    private CommentRecordButton recordBtn;

    /**
     * Path returned by StringUtils.getVoiceFilePath and handed to the record button as the place
     * to save recordings.
     */
    private String mFileName = null;

    private String name;//商品名称

    private float price;//价格

    private String userid;//用户id

    /**
     * 操作成功标识
     */
    private final int HANDLER_SUCCESSFUL = 0;

    /**
     * 操作失败标识
     */
    private final int HANDLER_FAILTER = 1;
    /**
     * mhandler codes: 0 posts an uploaded image URL, 1 clears loading and reports a failed send, 2
     * adds a page in front of the list, 3 ends a list load that returned nothing, 4 replaces the
     * list, 5 posts a voice URL, 6 posts a map URL.
     */
    private final int HANDLER_LIST_SUCCESSFUL = 2;
    private final int HANDLER_FAILTER_LIST = 3;
    private final int HANDLER_REFRESH = 4;
    private final int HANDLER_VOICE = 5;
    private final int HANDLER_MAP = 6;

    /**
     * Built in onFindView with request codes 101, 100 and 102, which onActivityResult switches on
     * to find where the chosen picture is.
     */
    UploadPicManager upload;

    /**
     * Local path of the picture UpLoad will send. It is set on the main thread just before UpLoad
     * starts its worker, and that worker reads it.
     */
    private String recordzFile = "";

    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The image upload succeeded and msg.obj is its URL; postImage keeps the loading
                // state until its own callback finishes.
                case HANDLER_SUCCESSFUL:
                    postImage((String) msg.obj);
                    break;
                // gotoSuccessful clears the loading state that the upload or post path started,
                // then the toast reports failure.
                case HANDLER_FAILTER:
                    gotoSuccessful();
                    showToastMessage("发送失败！");
                    break;
                // The fetched page goes in front of the current rows. For example, 10 shown rows
                // plus a 10-row page gives 20 rows with the new ones at 0–9, and setSelection(19)
                // keeps the last row in view.
                case HANDLER_LIST_SUCCESSFUL:
                    gotoSuccessful();
                    List<MessageEntity> chatingLists = (List<MessageEntity>) msg.obj;
                    chatingList.addAll(0, chatingLists);
                    adapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    // Only reached with a non-empty page, so size()-1 is at least 0.
                    mListView.setSelection(chatingList.size() - 1);
                    break;
                case HANDLER_FAILTER_LIST:
                    gotoSuccessful();
                    mListView.onRefreshComplete();
                    break;
                // Sent after a successful post with page 1; the old rows are dropped so the list
                // shows just the first page again.
                case HANDLER_REFRESH:
                    gotoSuccessful();
                    // removeAll with the list itself as argument empties it in place, keeping the
                    // object the adapter holds.
                    chatingList.removeAll(chatingList);
                    List<MessageEntity> chatingLists1 = (List<MessageEntity>) msg.obj;
                    chatingList.addAll(chatingLists1);
                    adapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    mListView.setSelection(chatingList.size() - 1);
                    break;
                // The voice upload succeeded; postVoice turns the URL into a type-2 message.
                case HANDLER_VOICE:
                    postVoice((String) msg.obj);
                    break;
                case HANDLER_MAP:
                    postMap((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Holds a running location listener only while the map action waits for a first fix. It is set
     * back to null once a fix arrives, so onDestroy stops only a listener still running.
     */
    BaiduListener baidu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagelist2);
    }

    @Override
    protected boolean getAutoLoading() {
        // Returns false; this screen starts its own loading state in onFindView just before the
        // first LoadList.
        return false;
    }

    @Override
    protected void onQueryArguments(Intent intent) {
        super.onQueryArguments(intent);

        // Missing extras give 0 for order id and price and null for name and userid.
        orderId = intent.getLongExtra("order_id", 0);
        name = intent.getStringExtra("goods_name");
        userid = intent.getStringExtra("userid");
        price = intent.getFloatExtra("goods_price", 0);
        // An order id of 0 or less cannot be loaded or posted to, so the screen closes at once;
        // finish still reports RESULT_OK.
        if (orderId <= 0) {
            finish();
        }
    }

    /**
     * Fetches page mPageIndex of this order's messages on a new thread. The result goes through
     * mhandler: a non-empty list adds rows in front, while a null or empty list only ends the
     * refresh and loading.
     */
    private void LoadList() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                List<MessageEntity> chatingLists = uploadImgUtils.getChatingList(orderId,
                        mPageIndex);
                // A null result and an empty page are handled the same way, so reaching the last
                // page only stops the spinner.
                if (chatingLists != null && chatingLists.size() > 0) {
                    Message msg = new Message();
                    msg.what = HANDLER_LIST_SUCCESSFUL;
                    msg.obj = chatingLists;
                    mhandler.sendMessage(msg);
                } else {
                    mhandler.sendEmptyMessage(HANDLER_FAILTER_LIST);
                }
            }
        }).start();

    }

    @Override
    protected void onFindView() {
        super.onFindView();

        titleBar = (TitleBar) findViewById(R.id.titlebar);
        // Without a "goods_name" extra the title bar keeps its layout title.
        if (name != null) {
            titleBar.setTitle(name);
        }
        mListView = (CustomListView) findViewById(R.id.lstmessage);
        // userid goes to the adapter together with the shared chatingList.
        adapter = new ChatMsgViewAdapter(this, chatingList, userid);
        mListView.setAdapter(adapter);

        mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 下拉刷新
                mPageIndex++;
                // mPageIndex was raised by one just before this call, so pull-downs fetch page 2,
                // then 3, and so on, and each page goes in front of the rows already shown.
                LoadList();

            }
        });
        // Only pull-down refresh is on; there is no load-more at the bottom. The list is not moved
        // to the first item after a refresh, so the handler's setSelection decides the scroll
        // position.
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(false);
        mListView.setAutoLoadMore(false);
        mListView.setMoveToFirstItemAfterRefresh(false);

        tvContent = (MEditText) findViewById(R.id.tvcontent);
        btnSubmit = (MButton) findViewById(R.id.btnsubmit);

        // Focusing or tapping the input scrolls to the last row so the latest messages stay
        // visible above the keyboard.
        tvContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mListView.setSelection(chatingList.size() - 1);
                }
            }
        });
        tvContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListView.setSelection(chatingList.size() - 1);
            }
        });

        imageGrid = (GridView) findViewById(R.id.imageGrid);
        gridAdapter = new GridAdapter(this, StringUtils.getChatIcons());
        imageGrid.setAdapter(gridAdapter);
        picSelLayout = (MLinearLayout) findViewById(R.id.picSelLayout);

        selectImage = (MImageView) findViewById(R.id.selectImage);
        selectImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so the picker panel is not covered when it opens.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(tvContent.getWindowToken(), 0);
                // isshow mirrors the panel's visibility and picks the icon (selecticon3 open,
                // selecticon2 closed). postImage also resets all three after a post.
                if (!isshow) {
                    picSelLayout.setVisibility(View.VISIBLE);
                    isshow = true;
                    selectImage.setImageResource(R.drawable.selecticon3);
                } else {
                    picSelLayout.setVisibility(View.GONE);
                    isshow = false;
                    selectImage.setImageResource(R.drawable.selecticon2);
                }
            }
        });

        // The three numbers are request codes: onActivityResult treats 100 as a returned content
        // Uri, 101 as a picture already written to upload.getFile(), and 102 as a bitmap in the
        // "data" extra.
        upload = new UploadPicManager(this, 101, 100, 102);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch is by grid position, so the order of the icons from
                // StringUtils.getChatIcons decides which action each icon starts: 0 and 1 open the
                // picture chooser with different arguments, 2 sends the location map, and 3 opens
                // the payment dialog.
                switch (position) {
                    case 0:
                        upload.ChooseAlert(1);
                        break;
                    case 1:
                        upload.ChooseAlert(0);
                        break;
                    case 2://定位
                        // With no stored location, a listener is started first and the map is
                        // built only after its callback stores a fix. Otherwise the stored
                        // coordinates are used at once.
                        if (!UserInfo.hasLocation()) {
                            baidu = new BaiduListener(MessageListActivity2.this, new BaiduCallback() {
                                @Override
                                public void callback(BDLocation bdLocation) {
                                    UserInfo.setAutoLocation(bdLocation.getLatitude(),
                                            bdLocation.getLongitude());
                                    // The listener is stopped after the first fix and the field
                                    // cleared, so one tap yields one map and onDestroy has nothing
                                    // left to stop.
                                    baidu.stopLocService();
                                    baidu = null;
                                    getMapPic();
                                }
                            });
                        } else {
                            getMapPic();
                        }
                        break;
                    case 3://支付
                        ShowDialog();
                        break;
                    default:
                        break;
                }
            }
        });

        voiceLayout = (MRelativeLayout) findViewById(R.id.voiceLayout);
        enterLayout = (MRelativeLayout) findViewById(R.id.enterLayout);
        voiceImage = (MImageView) findViewById(R.id.voiceImage);

        voiceImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches between the voice layout and the text entry layout; isshowvoice tracks
                // which one is shown and picks the voice0/voice1 icon.
                if (!isshowvoice) {
                    voiceLayout.setVisibility(View.VISIBLE);
                    enterLayout.setVisibility(View.GONE);
                    isshowvoice = true;
                    voiceImage.setImageResource(R.drawable.voice1);
                } else {
                    voiceLayout.setVisibility(View.GONE);
                    enterLayout.setVisibility(View.VISIBLE);
                    isshowvoice = false;
                    voiceImage.setImageResource(R.drawable.voice0);
                }
            }
        });

        recordBtn = (CommentRecordButton) findViewById(R.id.recordBtn);
        // Every recording is saved to the path chosen here when the view is set up.
        mFileName = StringUtils.getVoiceFilePath();
        recordBtn.setSavePath(mFileName);
        recordBtn.setOnFinishedRecordListener(new CommentRecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(final String audioPath) {
                // Loading starts here and ends when HANDLER_FAILTER arrives or when postVoice's
                // callback finishes.
                gotoLoading();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String url = uploadImgUtils.UploadVoice(audioPath);
                            // A null URL throws inside the try and ends in the same
                            // HANDLER_FAILTER as an empty one.
                            if (!url.equals("")) {
                                Message msg = new Message();
                                msg.what = HANDLER_VOICE;
                                msg.obj = url;
                                mhandler.sendMessage(msg);
                            } else {
                                mhandler.sendEmptyMessage(HANDLER_FAILTER);
                            }
                        } catch (Exception e) {
                            mhandler.sendEmptyMessage(HANDLER_FAILTER);
                        }
                    }
                }).start();
            }
        });
        // First load of page 1 with the loading state shown; either list result code clears it
        // through gotoSuccessful.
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
        // The right title icon opens the same payment dialog as grid position 3.
        titleBar.setRightIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDialog();
            }
        });
        // The submit button sends only the text in tvContent; pictures, voice and maps use their
        // own paths.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postMessage();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key on ACTION_DOWN closes the screen and is consumed. Every other key, and the
        // back key's ACTION_UP, goes to the base class.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
                ret = true;
            }
        }
        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        // Stops a location listener that is still waiting for a fix, so it does not keep running
        // after the screen is gone.
        if (baidu != null) {
            baidu.stopLocService();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every way out of this screen, including the order-id check and the payment-config
        // dialog, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pick results are ignored, but super.onActivityResult still runs for
        // all of them.
        if (resultCode == RESULT_OK) {
            Uri selectedImage;

            switch (requestCode) {
                // The picked item comes back as a content Uri in the result intent; a missing
                // intent or Uri is ignored.
                case 100:

                    if (null != data) {
                        selectedImage = data.getData();
                        if (null != selectedImage) {
                            sendPicByUri(selectedImage);
                        }
                    }
                    break;
                // The picture was written to upload.getFile() before returning, so only its path
                // is taken.
                case 101:
                    recordzFile = upload.getFile().getAbsolutePath();
                    UpLoad();
                    break;
                // The bitmap arrives as the "data" extra and is written to upload.getFile() before
                // upload. A write error shows the failure toast through HANDLER_FAILTER.
                case 102:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap photo = bundle.getParcelable("data");
                            if (photo != null) {
                                // 就可以将返回来的数据转化成bitmap
                                try {
                                    UploadPicManager.saveMyBitmap(upload.getFile(), photo);
                                    recordzFile = upload.getFile().getAbsolutePath();

                                    UpLoad();
                                } catch (Exception e) {
                                    mhandler.sendEmptyMessage(HANDLER_FAILTER);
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
     * Turns a picked Uri into a local file path and uploads it. A content Uri is resolved through
     * its MediaStore DATA column. When the query returns no cursor, the Uri's path is used as a
     * file path.
     */
    public void sendPicByUri(Uri selectedImage) {

        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            boolean found = cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // No first row or no DATA column gives null, which is reported as a missing picture
            // below.
            String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();

            // The literal text "null" in the column is treated the same as a missing path.
            if (picturePath != null && !picturePath.equals("null")) {
                recordzFile = picturePath;
                UpLoad();
            } else {

                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            // No cursor: the Uri path is tried as a file, e.g. a file Uri "/sdcard/a.jpg" becomes
            // that file, and a path that does not exist shows the same "not found" toast.
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {

                Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                recordzFile = file.getAbsolutePath();
                UpLoad();
            }
        }

    }

    /**
     * Uploads the file at recordzFile on a worker thread. A non-empty URL goes to postImage
     * through HANDLER_SUCCESSFUL. An empty URL, a null URL (which throws at equals) or any
     * exception ends in HANDLER_FAILTER.
     */
    private void UpLoad() {
        gotoLoading();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = uploadImgUtils.UploadPic(recordzFile);
                    if (!url.equals("")) {
                        Message msg = new Message();
                        msg.what = HANDLER_SUCCESSFUL;
                        msg.obj = url;
                        mhandler.sendMessage(msg);
                    } else {
                        mhandler.sendEmptyMessage(HANDLER_FAILTER);
                    }
                } catch (Exception e) {
                    mhandler.sendEmptyMessage(HANDLER_FAILTER);
                }
            }
        }).start();
    }

    /**
     * Builds a small map picture of the stored location, uploads it, and hands the resulting URL
     * to postMap through HANDLER_MAP. A null local path, an empty URL or any exception ends in
     * HANDLER_FAILTER.
     */
    private void getMapPic() {
        gotoLoading();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Longitude goes before latitude in center, e.g. 116.4 and 39.9 give
                    // "center=116.4,39.9", for a 300×200 image at zoom 11. getImageURI's result is
                    // used as the local path for UploadPic.
                    String path = ImageUtils
                            .getImageURI(ApiConstant.API_MAP + "?center="
                                    + UserInfo.getLongitude()
                                    + ","
                                    + UserInfo.getLatitude()
                                    + "&width=300&height=200&zoom=11&copyright=1");
                    if (path != null) {
                        String url = uploadImgUtils.UploadPic(path);
                        if (!url.equals("")) {
                            Message msg = new Message();
                            msg.what = HANDLER_MAP;
                            msg.obj = url;
                            mhandler.sendMessage(msg);
                        } else {
                            mhandler.sendEmptyMessage(HANDLER_FAILTER);
                        }
                    } else {
                        mhandler.sendEmptyMessage(HANDLER_FAILTER);
                    }
                } catch (Exception e) {
                    mhandler.sendEmptyMessage(HANDLER_FAILTER);
                }
            }
        }).start();
    }

    private void postMap(String url) {
        // Keeps only the file name without its extension, e.g. ".../up/abc123.png" gives "abc123".
        // The last segment must contain a dot, or substring(0, -1) throws.
        String urlend = url.substring(url.lastIndexOf("/") + 1, url.length());
        String urlbegin = urlend.substring(0, urlend.lastIndexOf("."));
        if (mModel == null) {
            mModel = new OrderModel(this);
        }

        // The map message carries the file name and the coordinates joined by "|", e.g.
        // "abc123|116.4|39.9", and is posted as type 3.
        String content = urlbegin + "|" + UserInfo.getLongitude() + "|" + UserInfo.getLatitude();
        mModel.postMessage(orderId, content, 3, new Callback<String>() {

            @Override
            public void onFinish(Entity<String> entity) {
                IParser<String> parser = entity.getParser();
                String msg = entity.getParsedData();
                if (parser.getIsOk()) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = "发送成功";
                    }

                    showToastMessage(msg);

                    // After a successful post the list goes back to page 1; the worker's
                    // HANDLER_REFRESH replaces all rows and clears loading.
                    mPageIndex = 1;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            List<MessageEntity> chatingLists = uploadImgUtils.getChatingList(
                                    orderId, mPageIndex);
                            if (chatingLists != null && chatingLists.size() > 0) {
                                Message msg = new Message();
                                msg.what = HANDLER_REFRESH;
                                msg.obj = chatingLists;
                                mhandler.sendMessage(msg);
                            } else {
                                mhandler.sendEmptyMessage(HANDLER_FAILTER_LIST);
                            }
                        }
                    }).start();
                } else {
                    // A rejected post shows the server's message when there is one, otherwise the
                    // default text.
                    if (TextUtils.isEmpty(msg)) {
                        msg = "发送失败";
                    }
                    gotoSuccessful();
                    showToastMessage(msg);
                }

            }

            @Override
            public void onError(Entity<String> entity) {
                // Entities with status -2 skip the toast, but the loading state is still cleared.
                if (entity.getEntityStatus() != -2) {
                    showToastMessage("发送失败");
                }
                gotoSuccessful();

            }
        });

    }

    /**
     * Posts an uploaded picture as a type-1 message, using the URL's file name without extension
     * (same rule as postMap). On success it refreshes page 1.
     */
    private void postImage(String url) {
        String urlend = url.substring(url.lastIndexOf("/") + 1, url.length());
        String urlbegin = urlend.substring(0, urlend.lastIndexOf("."));
        if (mModel == null) {
            mModel = new OrderModel(this);
        }
        mModel.postMessage(orderId, urlbegin, 1, new Callback<String>() {

            @Override
            public void onFinish(Entity<String> entity) {
                IParser<String> parser = entity.getParser();
                String msg = entity.getParsedData();
                if (parser.getIsOk()) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = "发送成功";
                    }

                    showToastMessage(msg);
                    // The picker panel is closed after a successful post and after an error, but
                    // stays open when the server rejects the post.
                    picSelLayout.setVisibility(View.GONE);
                    isshow = false;
                    selectImage.setImageResource(R.drawable.selecticon2);
                    mPageIndex = 1;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            List<MessageEntity> chatingLists = uploadImgUtils.getChatingList(
                                    orderId, mPageIndex);
                            if (chatingLists != null && chatingLists.size() > 0) {
                                Message msg = new Message();
                                msg.what = HANDLER_REFRESH;
                                msg.obj = chatingLists;
                                mhandler.sendMessage(msg);
                            } else {
                                mhandler.sendEmptyMessage(HANDLER_FAILTER_LIST);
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
                if (entity.getEntityStatus() != -2) {
                    showToastMessage("发送失败");
                }
                gotoSuccessful();
                picSelLayout.setVisibility(View.GONE);
                isshow = false;
                selectImage.setImageResource(R.drawable.selecticon2);
            }
        });

    }

    /**
     * Posts an uploaded recording as a type-2 message, using the URL's file name without
     * extension; the last segment must contain a dot. On success it refreshes page 1.
     */
    private void postVoice(String url) {
        String urlend = url.substring(url.lastIndexOf("/") + 1, url.length());
        String urlbegin = urlend.substring(0, urlend.lastIndexOf("."));
        if (mModel == null) {
            mModel = new OrderModel(this);
        }
        mModel.postMessage(orderId, urlbegin, 2, new Callback<String>() {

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
                            List<MessageEntity> chatingLists = uploadImgUtils.getChatingList(
                                    orderId, mPageIndex);
                            if (chatingLists != null && chatingLists.size() > 0) {
                                Message msg = new Message();
                                msg.what = HANDLER_REFRESH;
                                msg.obj = chatingLists;
                                mhandler.sendMessage(msg);
                            } else {
                                mhandler.sendEmptyMessage(HANDLER_FAILTER_LIST);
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
                if (entity.getEntityStatus() != -2) {
                    showToastMessage("发送失败");
                }
                gotoSuccessful();
            }
        });

    }

    /**
     * Sends the trimmed input as a type-0 message. Blank or whitespace-only input only shows a
     * prompt and starts no loading.
     */
    private void postMessage() {
        String content = tvContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
        } else {
            if (mModel == null) {
                mModel = new OrderModel(this);
            }
            // 隐藏软键盘
            OSUtils.hideSoftInput(this);
            gotoLoading();
            mModel.postMessage(orderId, content, 0, new Callback<String>() {

                @Override
                public void onFinish(Entity<String> entity) {
                    IParser<String> parser = entity.getParser();
                    String msg = entity.getParsedData();
                    if (parser.getIsOk()) {
                        if (TextUtils.isEmpty(msg)) {
                            msg = "发送成功";
                        }

                        showToastMessage(msg);
                        // The input is cleared only after the server accepts the post, so rejected
                        // or failed text stays for another try.
                        tvContent.setText("");
                        mPageIndex = 1;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                List<MessageEntity> chatingLists = uploadImgUtils.getChatingList(
                                        orderId, mPageIndex);
                                if (chatingLists != null && chatingLists.size() > 0) {
                                    Message msg = new Message();
                                    msg.what = HANDLER_REFRESH;
                                    msg.obj = chatingLists;
                                    mhandler.sendMessage(msg);
                                } else {
                                    mhandler.sendEmptyMessage(HANDLER_FAILTER_LIST);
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
                    if (entity.getEntityStatus() != -2) {
                        showToastMessage("发送失败");
                    }
                    gotoSuccessful();
                }
            });
        }
    }

    /**
     * Runs after a choice in the payment dialog. With selectedtype 1 it posts the fixed text as a
     * type-4 message and refreshes page 1. With selectedtype 0 it starts PayTask through
     * performPay, whose handler clears the loading shown here.
     */
    private void postPayMessage() {
        if (mModel == null) {
            mModel = new OrderModel(this);
        }
        // 隐藏软键盘
        OSUtils.hideSoftInput(this);
        gotoLoading();
        if (selectedtype == 1) {
            mModel.postMessage(orderId, "我已付款", 4, new Callback<String>() {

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
                                List<MessageEntity> chatingLists = uploadImgUtils.getChatingList(
                                        orderId, mPageIndex);
                                if (chatingLists != null && chatingLists.size() > 0) {
                                    Message msg = new Message();
                                    msg.what = HANDLER_REFRESH;
                                    msg.obj = chatingLists;
                                    mhandler.sendMessage(msg);
                                } else {
                                    mhandler.sendEmptyMessage(HANDLER_FAILTER_LIST);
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
                    if (entity.getEntityStatus() != -2) {
                        showToastMessage("付款失败");
                    }
                    gotoSuccessful();
                }
            });
        } else if (selectedtype == 0) {
            // The order id and price become strings for the order info, e.g. 1234 and 9.9f give
            // "1234" and "9.9"; the goods name is used as both subject and body.
            performPay(orderId + "", price + "", name, name, "app1");
        }
    }

    /**
     * Checks the partner settings, builds and signs the order string, and runs PayTask.pay on a
     * new thread. The raw result string goes to mHandler as what 1.
     */
    public void performPay(String orderNo, String price, String subject, String body, String scheme) {
        // If any of the three settings is empty, a dialog explains this and its button closes the
        // screen; return stops the payment from starting.
        if (TextUtils.isEmpty(PartnerConfig.PARTNER())
                || TextUtils.isEmpty(PartnerConfig.RSA_PRIVATE())
                || TextUtils.isEmpty(PartnerConfig.SELLER())) {
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    MessageListActivity2.this.finish();
                                }
                            }).show();
            return;
        }
        String orderInfo = PartnerConfig.getOrderInfo(orderNo, price, subject, body, scheme);
        String sign = sign(orderInfo);
        try {
            // UTF-8 is a charset every Java platform must support. If the catch were ever reached,
            // the signature would be sent unencoded.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The final string is the order info followed by the quoted, URL-encoded signature and the
        // sign type, e.g. orderInfo&sign="…"&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MessageListActivity2.this);
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    private ProgressDialog mProgress = null;

    /**
     * Signs the order string with SignUtils using the RSA_PRIVATE setting; getSignType returns the
     * matching sign_type pair appended in performPay.
     */
    public String sign(String content) {
        return SignUtils.sign(content, PartnerConfig.RSA_PRIVATE());
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Receives PayTask results on the main thread, since it is created there like mhandler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only the result status is used to pick the toast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Each status branch calls gotoSuccessful, ending the loading state that
                    // postPayMessage started.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MessageListActivity2.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        gotoSuccessful();

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MessageListActivity2.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                            gotoSuccessful();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(MessageListActivity2.this, "支付失败!",
                                    Toast.LENGTH_SHORT).show();
                            gotoSuccessful();
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(MessageListActivity2.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * close the progress bar
     */
    void closeProgress() {
        // Dismisses the dialog at most once and then drops it, so later calls do nothing; an error
        // during dismiss is only printed.
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard for whichever view has focus; with no focused view nothing happens.
     */
    public void closeInput() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private ProgressDialog myProgressDialog;
    /**
     * Index of the chosen row in the payment dialog. It stays 0 until the dialog changes it, so 0
     * leads to performPay and 1 to the "paid" message in postPayMessage.
     */
    int selectedtype = 0;

    /**
     * Shows a list of payment types from StringUtils.getPayType. Tapping a row records the choice,
     * closes the dialog and calls postPayMessage at once.
     */
    private void ShowDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog, null);
        TextView textView1 = (TextView) layout.findViewById(R.id.textView1);
        final ListView selectList = (ListView) layout.findViewById(R.id.selectList);
        textView1.setText("请选择支付方式：");
        final PayTypeAdapter payAdapter = new PayTypeAdapter(MessageListActivity2.this,
                StringUtils.getPayType(), false);
        selectList.setAdapter(payAdapter);
        selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Map<String, Object> item = (Map<String, Object>) payAdapter.getItem(position);
                payAdapter.setcheck(false);

                // selectedtype changes only when the tapped row is not already marked selected;
                // otherwise the earlier choice is used.
                if (!((boolean) item.get("selected"))) {
                    selectedtype = position;
                    item.put("selected", true);
                }
                myProgressDialog = new ProgressDialog(MessageListActivity2.this);
                dialog.dismiss();
                postPayMessage();
            }
        });
        dialog.setView(layout, 0, 0, 0, 0);
        dialog.show();
        // The dialog is five sixths of the screen width and as tall as its content, e.g. a
        // 1080-pixel-wide screen gives 1080 - 180 = 900. It is sized after show() and then
        // centred.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width - (width / 6);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
    }

}
