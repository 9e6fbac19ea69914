package com.garleto.near.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.belrizo.xsjzb333.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A dialog that browses the file system from "/" and hands the chosen file to a CallbackBundle ("path", "name"). */
public class OpenFileDialog {

	public static final String sRoot = "/";
	public static final String sParent = "..";
	public static final String sFolder = ".";
	public static final String sEmpty = "";

	/**
	 * suffix: accepted extensions as ".jpg;.png;" (".*;" or "" for every file); images: icon per extension, with
	 * sRoot, sParent, sFolder and sEmpty (any other file) as keys.
	 */
	public static Dialog createDialog(int id, Context context, String title, CallbackBundle callback, String suffix,
			Map<String, Integer> images) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(new FileSelectView(context, callback, suffix, images));
		Dialog dialog = builder.create();
		dialog.setTitle(title);
		return dialog;
	}

	static class FileSelectView extends ListView implements AdapterView.OnItemClickListener {

		private CallbackBundle callback;
		private String path = sRoot;
		private List<Map<String, Object>> list;
		private String suffix;
		private Map<String, Integer> imagemap;

		public FileSelectView(Context context, CallbackBundle callback, String suffix, Map<String, Integer> images) {
			super(context);
			this.imagemap = images;
			this.suffix = suffix == null ? "" : suffix.toLowerCase();
			this.callback = callback;
			setOnItemClickListener(this);
			refreshFileList();
		}

		private static String getSuffix(String filename) {
			int dix = filename.lastIndexOf('.');
			return dix < 0 ? "" : filename.substring(dix + 1);
		}

		private int getImageId(String s) {
			if (imagemap == null) {
				return 0;
			} else if (imagemap.containsKey(s)) {
				return imagemap.get(s);
			} else if (imagemap.containsKey(sEmpty)) {
				return imagemap.get(sEmpty);
			}
			return 0;
		}

		private boolean accepts(String filename) {
			String sf = getSuffix(filename).toLowerCase();
			return suffix.length() == 0 || suffix.contains(".*;") || (sf.length() > 0 && suffix.contains("." + sf + ";"));
		}

		private int refreshFileList() {
			File[] files = new File(path).listFiles();
			if (files == null) {
				Toast.makeText(getContext(), "无权访问该目录！", Toast.LENGTH_SHORT).show();
				return -1;
			}
			list = new ArrayList<Map<String, Object>>(files.length);
			List<Map<String, Object>> lfolders = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> lfiles = new ArrayList<Map<String, Object>>();
			if (!path.equals(sRoot)) {
				// 根目录和上一层
				list.add(item(sRoot, sRoot, getImageId(sRoot)));
				list.add(item(sParent, path, getImageId(sParent)));
			}
			for (File file : files) {
				if (file.isDirectory() && file.listFiles() != null) {
					lfolders.add(item(file.getName(), file.getPath(), getImageId(sFolder)));
				} else if (file.isFile() && accepts(file.getName())) {
					lfiles.add(item(file.getName(), file.getPath(), getImageId(getSuffix(file.getName()).toLowerCase())));
				}
			}
			list.addAll(lfolders); // 文件夹在前
			list.addAll(lfiles);
			setAdapter(new SimpleAdapter(getContext(), list, R.layout.filedialogitem, new String[] { "img", "name", "path" },
					new int[] { R.id.filedialogitem_img, R.id.filedialogitem_name, R.id.filedialogitem_path }));
			return files.length;
		}

		private static Map<String, Object> item(String name, String path, int img) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("path", path);
			map.put("img", img);
			return map;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String pt = (String) list.get(position).get("path");
			String fn = (String) list.get(position).get("name");
			if (fn.equals(sRoot) || fn.equals(sParent)) {
				String ppt = fn.equals(sRoot) ? null : new File(pt).getParent();
				path = ppt != null ? ppt : sRoot;
			} else {
				File fl = new File(pt);
				if (fl.isFile()) {
					Bundle bundle = new Bundle();
					bundle.putString("path", pt);
					bundle.putString("name", fn);
					callback.callback(bundle);
					return;
				}
				path = pt;
			}
			refreshFileList();
		}
	}
}
