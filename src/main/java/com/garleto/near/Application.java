package com.garleto.near;

/** The app's Application: keeps the instance the models and lists use as a context. */
public class Application extends android.app.Application {

	private static Application instance;

	public static Application get() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
