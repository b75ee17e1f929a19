package com.prilavia.manager.publish;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.prilavia.manager.Device;
import com.prilavia.manager.Photos;
import com.prilavia.manager.R;
import com.prilavia.manager.view.publish.HasHousePublishActivity;
import com.prilavia.manager.view.publish.HasHousePublishTwoActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import me.bzcoder.mediapicker.MediaPickerActivity;

import static org.junit.Assert.assertTrue;

/** The publish form (HasHousePublishActivity, then HasHousePublishTwoActivity) filled in as a user does. */
final class PublishForm {

    private PublishForm() {
    }

    /** Taps the empty picture cell; the picker hands back a 600×600 photo taken with the phone. */
    static void addPicture(Device device) throws IOException {
        RecyclerView pictures = device.find(R.id.rvHasHouse);
        // The count includes the empty add cell, which is last, so it is at before - 1.
        int before = pictures.getAdapter().getItemCount();
        // Waits for every cell to be laid out, so the add cell exists as a child.
        device.waitUntil(() -> pictures.getChildCount() == before);
        device.tap(pictures.getChildAt(before - 1));
        Photos.pick(device);
        device.waitFor(HasHousePublishActivity.class);
        // One more item once the upload has finished.
        assertTrue("picture uploaded", device.waitUntil(() -> pictures.getAdapter().getItemCount() == before + 1));
    }

    /** Taps the empty video cell; the picker hands back a video taken with the phone. Returns the key it is stored under. */
    static String addVideo(Device device) throws IOException {
        device.tap(videos(device).getChildAt(0));
        MediaPickerActivity picker = device.waitFor(MediaPickerActivity.class);
        File video = new File(device.app.getFilesDir(), "tour.mp4");
        // 1 KB of data; the test never reads the video's content.
        Files.write(video.toPath(), new byte[1024]);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(video.getPath());
        // Ends the picker as it does on a phone, handing the chosen path back in EXTRA_RESULT.
        picker.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(MediaPickerActivity.EXTRA_RESULT, chosen));
        picker.finish();
        device.waitFor(HasHousePublishActivity.class);
        assertTrue("video uploaded", device.waitUntil(() -> "视频上传成功".equals(device.toast())));
        // The upload stores the video under the qiniu folder; its first entry is taken, so one
        // video per test is expected.
        return new File(device.app.getFilesDir(), "qiniu").list()[0];
    }

    /** The form's list of videos. */
    static RecyclerView videos(Device device) {
        // Pictures and videos both use the id rvHasHouse, so the search starts inside flVideo to
        // find the videos.
        return ((View) device.find(R.id.flVideo)).findViewById(R.id.rvHasHouse);
    }

    /** Types part of a community's name and taps the first suggestion. */
    static void pickCommunity(Device device, String keyword) {
        ((EditText) device.find(R.id.etCommunity)).setText(keyword);
        RecyclerView suggestions = device.find(R.id.rvCommunity);
        // Suggestions come from the server, so they are waited for.
        assertTrue("suggestions for " + keyword, device.waitUntil(() -> suggestions.getChildCount() > 0));
        device.tap(suggestions.getChildAt(0));
    }

    /** A new house: picture, community, bedrooms and rent on step 1, the description on step 2, then 发布. */
    static void publish(Device device, String community, String rooms, String rent, String description) throws IOException {
        device.waitFor(HasHousePublishActivity.class);
        device.click(R.id.ivIknow);   // HouseRealDialog in front of a new house's step 1: 我知道了
        addPicture(device);
        pickCommunity(device, community);
        type(device, R.id.etRoom, rooms);
        type(device, R.id.etRent, rent);
        device.click(R.id.tvNext);
        device.waitFor(HasHousePublishTwoActivity.class);
        type(device, R.id.etWantToSay, description);
        device.click(R.id.tvPublish);
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Device device, int id, String text) {
        ((EditText) device.find(id)).setText(text);
    }
}
