package com.garleto.near.app.model;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cc.md.near.m.util.PingRequest;

import com.garleto.near.Application;
import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.parser.ResultParser;
import com.garleto.near.utils.uploadImgUtils;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Publishing goods and forum threads, editing and deleting my goods, and picture uploads (the parsed data is the message or the URL). */
public class PublishModel extends BaseModel<String> {

	public PublishModel(ITaskContext taskcontext) {
		super(taskcontext);
	}

	@Override
	protected IParser<String> getParser() {
		return new ResultParser();
	}

	/** publish_content: pics are the uploaded pictures' ids, each followed by ","; _s is the origin, _g the goods' position. */
	public void publish(String title, String item, String type, String jianjie, String opentxt, String price, String price2,
			String num, String phone, String addr, String content, double lon_s, double lat_s, double lon_g, double lat_g,
			String pics, String adimage, String adurl, Callback<String> callback) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("title", title);
		params.put("item", item);
		params.put("type", type);
		params.put("jianjie", jianjie);
		params.put("opentxt", opentxt);
		params.put("price", price);
		params.put("price2", price2);
		params.put("num", num);
		params.put("phone", phone);
		params.put("addr", addr);
		params.put("content", content);
		params.put("lon_s", lon_s);
		params.put("lat_s", lat_s);
		params.put("lon_g", lon_g);
		params.put("lat_g", lat_g);
		params.put("pic", pics);
		params.put("adimage", adimage);
		params.put("adurl", adurl);
		doGet(ApiConstant.API_PUBLISH_PRODUCT, params, getParser(), new CallbackProxy<String>(callback));
	}

	/** my_publishupdate: the edited fields of goods; pics are the pictures' ids joined with ",". */
	public void update(GoodsEntity goods, String pics, Callback<String> callback) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", goods.id);
		params.put("title", goods.title);
		params.put("item", goods.item);
		params.put("type", goods.type);
		params.put("jianjie", goods.jianjie);
		params.put("price", goods.price);
		params.put("price2", goods.price2);
		params.put("num", goods.num);
		params.put("phone", goods.phone);
		params.put("addr", goods.addr);
		params.put("content", goods.content);
		params.put("lon_s", goods.lon_s);
		params.put("lat_s", goods.lat_s);
		params.put("lon_g", goods.lon_g);
		params.put("lat_g", goods.lat_g);
		params.put("pic", pics);
		doGet(ApiConstant.API_PUBLISHUPDATE, params, getParser(), new CallbackProxy<String>(callback));
	}

	/** my_publishdelete */
	public void delete(long goodsId, Callback<String> callback) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", goodsId);
		doGet(ApiConstant.API_PUBLISHDELETE, params, getParser(), new CallbackProxy<String>(callback));
	}

	/** up_pic: a goods (or forum thread) picture. */
	public void uploadPhoto(Uri uri, Callback<String> callback) {
		upload(PingRequest.con_str(ApiConstant.API_UPLOADPIC + "&kind=goods", ApiConstant.API_UPLOADPIC), uri, callback);
	}

	/** up_pic: the picture of a review. */
	public void uploadPhoto2(Uri uri, Callback<String> callback) {
		upload(PingRequest.con_str(ApiConstant.API_UPLOADPIC + "&kind=comment", ApiConstant.API_UPLOADPIC), uri, callback);
	}

	/** up_pic_user: the avatar of user nameId (the device's pc). */
	public void uploadIcon(Uri uri, String nameId, Callback<String> callback) {
		upload(PingRequest.con_str(ApiConstant.API_UPLOADICON + "&name=" + nameId, ApiConstant.API_UPLOADICON), uri, callback);
	}

	/** Multipart POST of the file at uri on a worker thread; onFinish/onError on the main thread (-2: not sent). */
	private void upload(final String url, final Uri uri, Callback<String> callback) {
		final Callback<String> proxy = new CallbackProxy<String>(callback);
		final Entity<String> entity = new Entity<String>();
		entity.setParser(getParser());
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					String name = uri.getLastPathSegment();
					if (name == null || name.indexOf('.') < 0) {
						name = "photo.jpg";
					}
					String body = uploadImgUtils.upload(url, name, Application.get().getContentResolver().openInputStream(uri));
					entity.setEntityStatus(200);
					entity.setParsedData(proxy.onProcessData(entity, body));
					ok = true;
				} catch (IOException e) {
					entity.setEntityStatus(-2);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				final boolean success = ok;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							proxy.onFinish(entity);
						} else {
							proxy.onError(entity);
						}
					}
				});
			}
		}).start();
	}
}
