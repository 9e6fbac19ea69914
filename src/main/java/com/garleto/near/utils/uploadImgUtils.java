package com.garleto.near.utils;

import cc.md.near.m.util.PingRequest;

import com.garleto.near.app.context.ApiConstant;
import com.garleto.near.app.entity.MessageEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Blocking uploads and chat reads, called from worker threads. */
public class uploadImgUtils {

	/** A chat/forum picture (also the map picture), stored as a message image; its URL, or "". */
	public static String UploadPic(String filePath) {
		return uploadFile(filePath, "msg");
	}

	/** A recorded voice message; its URL, or "". */
	public static String UploadVoice(String filePath) {
		return uploadFile(filePath, "voice");
	}

	/** Any file attached to published goods; its URL, or "". */
	public static String UploadFile(String filePath) {
		return uploadFile(filePath, "file");
	}

	private static String uploadFile(String filePath, String kind) {
		try {
			File file = new File(filePath);
			String body = upload(PingRequest.con_str(ApiConstant.API_UPLOADPIC + "&kind=" + kind, ApiConstant.API_UPLOADPIC),
					file.getName(), new FileInputStream(file));
			JSONObject obj = new JSONObject(body);
			return obj.optInt("code") == 1 ? obj.optString("msg") : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** chat_list: page pageIndex (from 1, 20 a page) of the conversation orderId; null when it can't be read. */
	public static List<MessageEntity> getChatingList(long orderId, int pageIndex) {
		String body = Utils.getUrlContent(PingRequest.con_str(ApiConstant.API_CHATLIST + "&id=" + orderId + "&pageindex="
				+ pageIndex + "&pagecount=20", ApiConstant.API_CHATLIST));
		try {
			return new Gson().fromJson(body, new TypeToken<List<MessageEntity>>() {}.getType());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** msg_notice: the text telling of new messages since the last poll, "" when there are none. */
	public static String getMessageNotice() {
		try {
			JSONObject obj = new JSONObject(Utils.getUrlContent(PingRequest.con_str("msg_notice", "msg_notice")));
			return obj.optInt("code") == 1 ? obj.optString("msg") : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** POSTs in as the multipart part "file" (named fileName) to url and gives the answer's body; closes in. */
	public static String upload(String url, String fileName, InputStream in) throws IOException {
		String boundary = "----near" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int n; (n = is.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			is.close();
			return body.toString("UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
