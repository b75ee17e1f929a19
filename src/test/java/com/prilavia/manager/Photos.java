package com.prilavia.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.yuyh.library.imgsel.ImgSelActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** The phone's picture picker (ImgSelActivity) answered as a person answers it: with a photo taken just now. */
public final class Photos {

    /**
     * Counts photos across every call, so each new photo gets its own colour and file name.
     */
    private static int taken;

    private Photos() {
    }

    /** Picks a new photo (a 600×600 JPEG unlike the others) in the picker the app opened, and lets the app upload it. */
    public static void pick(Device device) throws IOException {
        Activity picker = device.waitFor(ImgSelActivity.class);
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // The pre-increment means the first photo is 0x3F2A17 and the second 0x7E542E. OR-ing in
        // 0xFF000000 keeps alpha opaque, even once the product overflows.
        bitmap.eraseColor(0xFF000000 | (++taken * 0x3F2A17));
        File file = new File(device.app.getCacheDir(), "photo" + taken + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(file.getPath());
        // The result must be set before finish(), or the opener gets RESULT_CANCELED and no path.
        picker.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImgSelActivity.INTENT_RESULT, chosen));
        picker.finish();
        // Both steps run after finish(), so the app handles the result before the caller goes on.
        device.follow();
        device.settle();
    }
}
