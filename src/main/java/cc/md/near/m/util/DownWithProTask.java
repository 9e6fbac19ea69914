package cc.md.near.m.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.tordanor.view.LscMsgDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads an APK with its progress in the dialog, then asks the system to install it. */
public class DownWithProTask extends AsyncTask<Void, Integer, File> {

	private Context context;
	private String url;
	private LscMsgDialog dialog;

	public DownWithProTask(Context context, String url, LscMsgDialog dialog) {
		this.context = context;
		this.url = url;
		this.dialog = dialog;
	}

	@Override
	protected File doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			int length = connection.getContentLength();
			File file = new File(context.getExternalCacheDir(), url.substring(url.lastIndexOf('/') + 1));
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			int done = 0;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
				done += read;
				if (length > 0) {
					publishProgress((int) (done * 100L / length));
				}
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		dialog.dismiss();
		if (file != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
