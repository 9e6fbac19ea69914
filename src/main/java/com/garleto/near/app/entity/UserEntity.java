package com.garleto.near.app.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.garleto.near.Application;
import com.google.gson.Gson;
import com.mlj.framework.data.BaseData;

/**
 * The current user (the device's record on the server, answer of my_info): a singleton kept in SharedPreferences as JSON.
 * Field names are the JSON keys.
 */
public class UserEntity extends BaseData {

	private static final long serialVersionUID = 1L;
	private static final String PREFS = "user_entity";
	private static final String KEY = "user";

	private static UserEntity sInstance;
	private static Application sOwner;

	public long id;
	public String name = "";
	public String phone = "";
	public String addr = "";
	public String password = "";

	/** The saved user of the running Application (an empty one, id 0, before the first save). */
	public static synchronized UserEntity get() {
		Application app = Application.get();
		if (sInstance == null || sOwner != app) {
			sInstance = load(app);
			sOwner = app;
		}
		return sInstance;
	}

	private static SharedPreferences prefs(Application app) {
		return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static UserEntity load(Application app) {
		SharedPreferences prefs = prefs(app);
		String json = prefs == null ? null : prefs.getString(KEY, null);
		UserEntity user = null;
		if (json != null) {
			try {
				user = new Gson().fromJson(json, UserEntity.class);
			} catch (RuntimeException e) {
				user = null;
			}
		}
		return user != null ? user : new UserEntity();
	}

	public void clone(UserEntity other) {
		id = other.id;
		name = other.name;
		phone = other.phone;
		addr = other.addr;
		password = other.password;
	}

	public void save() {
		SharedPreferences prefs = prefs(Application.get());
		if (prefs != null) {
			prefs.edit().putString(KEY, new Gson().toJson(this)).apply();
		}
	}

	public void update(String name, String phone, String addr, String password) {
		this.name = name;
		this.phone = phone;
		this.addr = addr;
		this.password = password;
		save();
	}
}
