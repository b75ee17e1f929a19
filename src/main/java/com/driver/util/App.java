/*
 * Keeps the process-wide Application and reads the manifest meta-data and package version into
 * static fields the first time a getter finds its value unset. It also owns one shared custom
 * toast. setApp must run first, because readConfig and the toast both use the stored Application.
 */
package com.driver.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drive.hive.R;

public class App {
	private static Application	app;
	private static String appSecret;
	private static String appKey;
	private static String clientType;
	private static String channel;
	private static int version;
	private static String versionName;

	/**
	 * Must be called before any getter or toast display; it also inflates the shared toast view
	 * with this context.
	 */
	public static void setApp(Application app) {
		App.app = app;
		toastMgr.builder.init(app);
	}

	public static Application getContext() {
		return app;
	}

	public static String getAppSecret() {
		if (TextUtils.isEmpty(App.appSecret)) readConfig();
		return appSecret;
	}

	public static String getAppKey() {
		if (TextUtils.isEmpty(App.appKey)) readConfig();
		return appKey;
	}

	public static String getClientType() {
		if (TextUtils.isEmpty(App.clientType)) readConfig();
		return clientType;
	}

	/**
	 * A version below 1, such as the default 0, counts as not yet read.
	 */
	public static int getVersionCode() {
		if (App.version < 1) readConfig();

		return version;
	}

	public static String getVersionName() {
		if (TextUtils.isEmpty(App.versionName)) readConfig();
		return versionName;
	}

	public static String getChannel() {
		if (TextUtils.isEmpty(channel)) readConfig();
		return channel;
	}

	/**
	 * One lookup fills all six fields, so the first getter call also loads the others. If the
	 * package name is not found, the exception is swallowed and the fields keep their old values,
	 * so later getters try again.
	 */
	private static void readConfig() {
		try {
			ApplicationInfo info;

			info = app.getPackageManager()
					.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);

			channel = info.metaData.getString("CHANNEL");
			appSecret = info.metaData.getString("APP_SECRET");
			appKey = info.metaData.getString("APP_KEY");
			clientType = info.metaData.getString("CLIENT_TYPE");

			version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
			versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * A single-constant enum serves as the one toast instance, set up only through setApp.
	 */
	public enum toastMgr {
		builder;

		private Toast	toast;
		private int		yOff;
		private int		gravity;
		private TextView	tv;
		private View v;

		private void init(Context ctx) {
			v = LayoutInflater.from(ctx).inflate(R.layout.toast, null);
			tv = (TextView) v.findViewById(R.id.tv_toast);
			toast = new Toast(ctx);
			toast.setView(v);
			yOff = DisplayUtils.dip2px(ctx, 64);
			gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		}

		public void display(CharSequence msg, int duration) {
			// The message is dropped, not queued, while the shared view is still attached to a
			// parent.
			if (v.getParent() != null) {
				return;
			}
			// Empty messages are ignored.
			if (msg.length() != 0) {
				tv.setText(msg);
				toast.setDuration(duration);
				toast.setGravity(gravity, 0, yOff);
				toast.show();
			}
		}

		/**
		 * Gravity is not reset here, so this toast reuses whatever gravity and offset the last
		 * call set.
		 */
		public void display(int resId, int duration) {
			if (resId != 0) {
				tv.setText(resId);
				toast.setDuration(duration);
				toast.show();
			}
		}

		/**
		 * These gravity and offset values stay on the shared Toast and carry over to later
		 * resource-id displays.
		 */
		public void display(CharSequence msg, int duration, int gravity, int yOff) {
			if (msg.length() != 0) {
				tv.setText(msg);
				toast.setDuration(duration);
				toast.setGravity(gravity, 0, yOff);
				toast.show();
			}
		}
	}
}
