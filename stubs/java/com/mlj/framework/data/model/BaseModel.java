// Replacement of the library's model base, written from the app's callers. A model's request is
// GET ApiConstant.API_BASE?get=op&k=v...&pc=getParamPc() (values UTF-8 percent-encoded), sent on a worker thread; the callback's
// onBeginConnection/onProcessData run there, onFinish (HTTP 200 read) or onError (status = HTTP code, -2 = server not reached)
// on the main thread. The entity carries the parser given to the request.
package com.mlj.framework.data.model;

import android.os.Handler;
import android.os.Looper;

import com.garleto.near.app.context.ApiConstant;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class BaseModel<T> {

	/** taskcontext may be null; requests are not tied to it. */
	public BaseModel(ITaskContext taskcontext) {
	}

	/** A new parser of this model's main result type. */
	protected abstract IParser<T> getParser();

	/** Sends GET API_BASE?get=op&k=v...&pc=...; params may be null, null values are sent empty. */
	protected <E> void doGet(String op, Map<String, ?> params, IParser<E> parser, Callback<E> callback) {
		request(buildUrl(op, params), parser, callback);
	}

	static String buildUrl(String op, Map<String, ?> params) {
		StringBuilder url = new StringBuilder(ApiConstant.API_BASE).append("?get=").append(encode(op));
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				url.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue() == null ? "" : String.valueOf(e.getValue())));
			}
		}
		return url.append("&pc=").append(encode(com.garleto.near.utils.StringUtils.getParamPc())).toString();
	}

	static <E> void request(final String url, IParser<E> parser, final Callback<E> callback) {
		final Entity<E> entity = new Entity<>();
		entity.setParser(parser);
		final Handler main = new Handler(Looper.getMainLooper());
		Thread worker = new Thread(() -> {
			boolean ok = false;
			try {
				HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
				http.setConnectTimeout(15000);
				http.setReadTimeout(30000);
				callback.onBeginConnection(http);
				int code = http.getResponseCode();
				entity.setEntityStatus(code);
				if (code == HttpURLConnection.HTTP_OK) {
					String body = read(http.getInputStream());
					entity.setParsedData(callback.onProcessData(entity, body));
					ok = true;
				}
				http.disconnect();
			} catch (IOException e) {
				entity.setEntityStatus(-2);
			} catch (RuntimeException e) {
				ok = false;
				e.printStackTrace();
			}
			final boolean success = ok;
			main.post(() -> {
				if (success) {
					callback.onFinish(entity);
				} else {
					callback.onError(entity);
				}
			});
		}, "model-request");
		worker.setDaemon(true);
		worker.start();
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = input.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Wraps a callback and forwards every event to it; subclasses hook in before forwarding. */
	public static class CallbackProxy<T> extends Callback<T> {

		private final Callback<T> mCallback;

		public CallbackProxy(Callback<T> callback) {
			mCallback = callback;
		}

		@Override
		public void onBeginConnection(HttpURLConnection http) {
			mCallback.onBeginConnection(http);
		}

		@Override
		public T onProcessData(Entity<T> entity, String content) {
			return mCallback.onProcessData(entity, content);
		}

		@Override
		public void onFinish(Entity<T> entity) {
			mCallback.onFinish(entity);
		}

		@Override
		public void onError(Entity<T> entity) {
			mCallback.onError(entity);
		}
	}
}
