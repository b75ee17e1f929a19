package com.prilavia.manager.trans;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.view.trans.IDCardAuthActivity;
import com.prilavia.manager.view.trans.UnderLineTransactionActivityV2;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reporting an offline deal (线下签约). Its entries (TransManageFragment, AuthSuccessActivity) are not reached, so
 * UnderLineTransactionActivityV2 starts as they start it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")     // a tall phone: the pictures of the form on screen
public class OfflineDealTest {

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The agent reports a deal with pictures, both parties pass the identity check, the renter gets the SMS. */
    @Test
    public void reportAnOfflineDeal() throws IOException {
        device.signIn("13800000001");
        device.launch(new Intent(device.app, UnderLineTransactionActivityV2.class));
        // The reward text comes from the server, so this line also shows that the form loaded
        // before it was filled in.
        assertTrue(device.describe(), device.describe().contains("[成交有礼，单单都奖50元]"));     // the reward the server pays
        fillIn(3);
        device.click(R.id.tvNextStep);

        // Only the first party's check is driven here; the SMS button notifies the renter whose
        // mobile was entered as etLessorNumber.
        device.waitFor(IDCardAuthActivity.class);
        device.click(R.id.tvSMS);
        assertTrue(device.describe(), device.waitUntil(() -> device.describe().contains("通知短信已经发送,您也可以电话联系租户")));
        // The backend logs every SMS it sends, and the device collects those lines in messages, so
        // the renter's SMS can be checked without a phone.
        assertTrue(device.messages.toString(), device.messages.toString().contains("短信 13900000102: 您的房东王建国已为您登记了方舟苑的租房合同"));
    }

    /** A deal needs at least 3 pictures of the house; with fewer nothing is sent. */
    @Test
    public void aDealNeedsThreePictures() throws IOException {
        device.signIn("13800000001");
        device.launch(new Intent(device.app, UnderLineTransactionActivityV2.class));
        fillIn(2);
        device.click(R.id.tvNextStep);
        assertEquals("请上传至少3张图片", device.toast());
        // The short pause gives a request time to leave if one were sent; the form must still be
        // in front afterwards.
        device.pass(300);
        assertTrue(device.top() instanceof UnderLineTransactionActivityV2);
    }

    private void fillIn(int pictures) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 1; i <= pictures; i++) {
            paths.add(picture(i));
        }
        RecyclerView grid = device.find(R.id.rvHasHouse);
        device.tap(grid.getChildAt(0));     // the "add" cell
        Activity picker = device.waitFor(ImgSelActivity.class);
        // The result is set before finish so that the form's onActivityResult receives the picked
        // paths.
        picker.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImgSelActivity.INTENT_RESULT, paths));
        picker.finish();
        device.waitFor(UnderLineTransactionActivityV2.class);
        // The grid holds one cell per uploaded picture plus the add cell, so 3 pictures give 4
        // items. Waiting on the count also waits for the uploads.
        if (!device.waitUntil(() -> ((RecyclerView) device.find(R.id.rvHasHouse)).getAdapter().getItemCount() == pictures + 1)) {
            throw new AssertionError("pictures not uploaded: " + device.describe() + " " + device.toast());
        }

        device.click(R.id.etCommunity);
        // The community list loads from the server, so the row is tapped only after it has
        // appeared.
        device.waitUntil(() -> Device.text(device.find(R.id.rvCommunity), "方舟苑") != null);
        device.tap(device.row("方舟苑"));
        device.click(R.id.etHouseStruct);
        confirmPicker();
        device.click(R.id.etRentHouse);
        confirmPicker();
        device.click(R.id.etStartTime);
        confirmPicker();
        device.click(R.id.etEndTime);
        confirmPicker();
        ((EditText) device.find(R.id.etHouseNumber)).setText("3号楼2单元501");
        ((EditText) device.find(R.id.etRentPrice)).setText("4800");
        ((EditText) device.find(R.id.etDeposit)).setText("4800");
        device.click(R.id.etPayType);
        confirmPicker();
        ((EditText) device.find(R.id.etLessor)).setText("赵阿杰");
        ((EditText) device.find(R.id.etLessorIdCard)).setText("110101199003076632");
        ((EditText) device.find(R.id.etLessorNumber)).setText("13900000102");
    }

    /** Confirms the picker in front with what it shows: its 确定 button, or the custom bar that confirms when tapped. */
    private void confirmPicker() {
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        View custom = root.findViewById(R.id.tvSubmit);
        // Some pickers replace the 确定 button with a custom bar. That bar confirms when its parent
        // is tapped, not tvSubmit itself.
        device.tap(custom != null ? (View) custom.getParent() : Device.text(root, "确定"));
    }

    /** A photo of the house as the camera leaves it: a JPEG, big enough for the form, different from the others. */
    private String picture(int n) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // The alpha bits make the colour opaque, and n varies the colour: n = 1 gives 0xFF3F2A17
        // and n = 2 gives 0xFF7E542E. Each file therefore differs from the others.
        bitmap.eraseColor(0xFF000000 | (n * 0x3F2A17));
        File file = new File(device.app.getCacheDir(), "house" + n + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
