/*
 * Splash screen that starts the IM SDK and, when a user is stored, enables offline push and logs
 * in to IM. Once READ_PHONE_STATE and ACCESS_COARSE_LOCATION are granted, it routes to the guide,
 * the main tabs, the authorization request or the login home. onStart checks these permissions on
 * Android 6.0 and later and either requests them or calls nextLogic. onRequestPermissionsResult
 * calls nextLogic only when every result is granted; otherwise it shows a dialog that leads to the
 * app's system settings page.
 */
package com.prilavia.manager.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.prilavia.im.IMManager;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.manager.TabPopupManager;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.PushUtil;
import com.prilavia.manager.view.account.ApplyAuthActivity;
import com.prilavia.manager.view.account.MyLoginHomeActivity;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.driver.util.DisplayUtils;
import com.driver.util.SharePreUtils;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;

import java.util.ArrayList;

public class LoadingActivity extends BaseActivity {

	// Tencent IM SDK app id
	private static final int IM_SDK_APP_ID = 0;

	/**
	 * Holds the permissions requested in onStart; it is filled in onCreate.
	 */
	private static ArrayList<String> mPermList = new ArrayList<>();
	private Handler handler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		mPermList.add(Manifest.permission.READ_PHONE_STATE);
		mPermList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		handler = new Handler();

		DisplayUtils.setScreenFullStateBar(this);

		getWindow().setBackgroundDrawable(null);

		TabPopupManager.getInstance().initConfigs();

		IMManager.getInstance().init(this, IM_SDK_APP_ID);

		User user = AccountManager.getInstance().getUser();
		if (user != null) {
			// Offline push and the IM login run only for a stored user; the numeric id becomes a
			// String by concatenation with "".
			TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
			settings.setEnabled(true);
			TIMManager.getInstance().setOfflinePushSettings(settings);
			IMManager.getInstance().loginIm("" + user.id, user.IMSignature);
			PushUtil.getInstance();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Below API 23, runtime permissions do not apply, so routing goes ahead at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// Request code 111 is not checked later; every permission result goes through the
				// same handling.
				ActivityCompat.requestPermissions(this, mPermList.toArray(new String[0]), 111);
			} else {
				nextLogic();
			}
		} else {
			nextLogic();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		int grantResultsLength = grantResults.length;
		// An empty result array is treated as a denial.
		if (grantResults == null || grantResults.length == 0) {
			showPermissionDialog();
		} else {
			boolean shouldReturn = false;
			// One denied entry is enough to show the dialog and stop; nextLogic runs only when all
			// entries are granted.
			for (int i = 0; i < grantResultsLength; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					showPermissionDialog();
					shouldReturn = true;
					break;
				}
			}
			if (!shouldReturn) {
				nextLogic();
			}
		}
	}

	private void showPermissionDialog() {
		NiftyDialog dialog = NiftyDialog.newInstance(LoadingActivity.this);
		dialog.withTitle("提示信息")
				.withMessage(getResources().getString(R.string.loading_permission))
				.withCancleGone()
				.withBtnOkClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent localIntent = new Intent();
						localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						// On API 9 and above this opens the app-details settings screen for this
						// package; the other branch covers API 8 and below with the older settings
						// component.
						if (Build.VERSION.SDK_INT >= 9) {
							localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
							localIntent.setData(Uri.fromParts("package", getPackageName(), null));
						} else if (Build.VERSION.SDK_INT <= 8) {
							localIntent.setAction(Intent.ACTION_VIEW);
							localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
							localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
						}

						startActivity(localIntent);
					}
				});
		dialog.show();
	}

	private void nextLogic() {
		final User user = AccountManager.getInstance().getUser();

		// On first launch the "guide_pref_1" flag is unset: after 2000 ms the guide opens and the
		// flag is set, so later launches skip the guide. Routing for this launch then happens in
		// GuideActivity.go.
		if (!SharePreUtils.getBoolean(this, "guide_pref_1", false)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					GuideActivity.start(LoadingActivity.this);
					SharePreUtils.putBoolean(LoadingActivity.this, "guide_pref_1", true);
					finish();
				}
			}, 2000);
		} else if (user != null) {
			// Logged-in users with status "2" go to TabActivity, with "showType" forwarded as
			// "messageType" as in GuideActivity.go. Any other status goes to ApplyAuthActivity,
			// whereas GuideActivity.go requires status "0" for that.
			if (user.administratorStatus.equals("2")) {
				if (AccountManager.getInstance().hasLogin()) {
					int tabId = getIntent().getIntExtra("tabId", 0);
					int showType = getIntent().getIntExtra("showType", -1);
					Intent intent = new Intent(LoadingActivity.this, TabActivity.class);
					intent.putExtra("tabId", tabId);
					intent.putExtra("messageType", showType);
					startActivity(intent);
					finish();
				} else {
					// A stored user who is no longer logged in is logged out first and then sent
					// to the login home, whatever the status.
					AccountManager.getInstance().logout();
					MyLoginHomeActivity.start(LoadingActivity.this);
					finish();
				}
			} else {
				if (AccountManager.getInstance().hasLogin()) {
					ApplyAuthActivity.start(LoadingActivity.this);
					finish();
				} else {
					AccountManager.getInstance().logout();
					MyLoginHomeActivity.start(LoadingActivity.this);
					finish();
				}
			}
		} else {
			// Without a stored user the login home opens directly, with no delay.
			startActivity(new Intent(this, MyLoginHomeActivity.class));
			finish();
		}
	}

}
