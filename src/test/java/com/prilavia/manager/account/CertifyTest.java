package com.prilavia.manager.account;

import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.account.ApplyAuthActivity;
import com.prilavia.manager.view.account.ApplyingAuthActivity;
import com.prilavia.manager.view.account.FaceErrorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import cn.zenbedex.android.liveness.LivenessDetectActivity;
import cn.zenbedex.android.liveness.view_controller.LivenessDetectionMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Certification as an agent: company, real name and ID number, then the face. */
@RunWith(RobolectricTestRunner.class)
public class CertifyTest {

    private final Device device = new Device();

    /**
     * The liveness screen needs a front camera. Robolectric has none unless one is registered here
     * at index 0.
     */
    @Before
    public void frontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void close() {
        device.close();
        // Camera info is static in ShadowCamera, so it is cleared to keep it from leaking into the
        // next test.
        ShadowCamera.clearCameraInfo();
    }

    /** A new agent picks the company, gives name and ID number, shows the face and lands on the main tabs. */
    @Test
    public void newAgentIsCertifiedThroughTheFace() {
        // An 18-character ID number, the well-formed case.
        apply("110105199001011234");
        device.click(R.id.tvOk);
        LivenessDetectActivity liveness = device.waitFor(LivenessDetectActivity.class);
        showFace(liveness);
        device.waitFor(TabActivity.class);
        // After the face passes, administratorStatus moves from "0" (see below) to "2".
        assertEquals("2", AccountManager.getInstance().getUser().administratorStatus);
        assertEquals("安家公寓", AccountManager.getInstance().getUser().apartmentName);
    }

    /** An ID number of the wrong form is refused on the screen, before anything is sent. */
    @Test
    public void malformedIdNumberIsRefusedBeforeSending() {
        // Seventeen digits, one short of the form, so the screen refuses it.
        apply("11010519900101123");
        device.pass(300);
        assertEquals("请输入正确的身份证号", toast());
        assertTrue(device.top() instanceof ApplyAuthActivity);
        // Still "0": nothing reached the server.
        assertEquals("0", AccountManager.getInstance().getUser().administratorStatus);
    }

    /** No face within the time limit: the failure page, and 返回认证 opens the camera again. */
    @Test
    public void noFaceInTimeLeadsToTheFailurePageAndBack() {
        device.signIn("13700000066");
        device.launch(LivenessDetectActivity.class);
        // Lets time run well past the face time limit with no preview frames delivered.
        device.pass(31000);
        device.waitFor(FaceErrorActivity.class);
        assertTrue(device.describe(), device.describe().contains("人脸识别认证失败"));
        device.click(R.id.btnGo);
        device.waitFor(LivenessDetectActivity.class);
    }

    /** While the application is reviewed, the status page shows what was submitted. */
    @Test
    public void statusPageShowsTheSubmittedApplication() {
        apply("110105199001011234");
        device.click(R.id.tvOk);
        device.waitFor(LivenessDetectActivity.class);
        // The status page is opened directly while the application waits for the face step.
        device.launch(ApplyingAuthActivity.class);
        String shown = device.describe();
        assertTrue(shown, shown.contains("所在公司：安家公寓") && shown.contains("您的姓名：张三")
                && shown.contains("手机号码：13700000066"));
    }

    /** A new agent fills in the certification form (company, name, ID number) and submits it. */
    private void apply(String idNumber) {
        device.signIn("13700000066");
        device.launch(ApplyAuthActivity.class);
        pickCompany();
        ((EditText) device.find(R.id.etRealName)).setText("张三");
        ((EditText) device.find(R.id.etIdNumber)).setText(idNumber);
        device.click(R.id.tvSubmit);
    }

    private void pickCompany() {
        ((EditText) device.find(R.id.etCompany)).setText("安家");
        // The company list appears only after the typed text is matched. Clicking before then
        // would find no row 0.
        device.waitUntil(() -> device.find(R.id.rvList) != null);
        device.clickItem(R.id.rvList, 0);
    }

    /** Holds a face in front of the camera: the preview frames reach the liveness screen. */
    private void showFace(LivenessDetectionMainActivity screen) {
        // Gives the screen time to open the camera before its private camera is read.
        device.pass(200);
        Camera camera = camera(screen);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 preview frame (NV21, the Android default) is 1.5 bytes per pixel. For
        // example, 640×480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0x80 everywhere is mid-grey luma with neutral chroma.
        Arrays.fill(frame, (byte) 0x80);
        // The same frame is fed repeatedly, as a live preview delivers a stream rather than a
        // single frame.
        for (int i = 0; i < 12; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
        }
        device.pass(200);
    }

    /**
     * Reads private fields by name ("photoModule", then "camera"). If either is renamed, this
     * fails as an AssertionError instead of silently skipping.
     */
    private static Camera camera(LivenessDetectionMainActivity screen) {
        try {
            Field module = LivenessDetectionMainActivity.class.getDeclaredField("photoModule");
            module.setAccessible(true);
            Object photoModule = module.get(screen);
            Field proxy = photoModule.getClass().getDeclaredField("camera");
            proxy.setAccessible(true);
            return ((com.cytalin.camerasdk.CameraManager.CameraProxy) proxy.get(photoModule)).getCamera();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String toast() {
        // Returns null when no toast has been shown. Otherwise it reads the app's own toast layout
        // through tv_toast.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
