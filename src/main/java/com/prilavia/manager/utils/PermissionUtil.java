/*
 * Shows a dialog explaining that a permission was refused. Its confirm button opens this app's
 * details page in the system settings.
 */
package com.prilavia.manager.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.base.library.NiftyDialog;

/**
 * 权限被拒绝后，提示去系统设置中开启
 */
public class PermissionUtil {

    public static void showSetPermissionDialog(final Activity activity, String message) {
        NiftyDialog niftyDialog = NiftyDialog.newInstance(activity)
                .withMessage(message)
                .withBtnOKText("去设置")
                .withBtnCancleText("不想设置")
                .withCancle(true)
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // NEW_TASK starts the settings screen in a separate task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI selects whose details page opens; here it is the calling
                        // activity's package.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                });
        niftyDialog.withCancleTouchOutside();
        niftyDialog.show();
    }
}
