// Stand-in for SmartMediaPicker (me.bzcoder.mediapicker): opens a picker of the device's pictures and videos and reads back the chosen paths.
package me.bzcoder.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.util.List;

import me.bzcoder.mediapicker.config.MediaPickerEnum;
import me.bzcoder.mediapicker.engine.ImageEngine;

public class SmartMediaPicker {

    /** The request code of the picker's result. */
    public static final int REQUEST_CODE = 23;

    /** The engine of the picker that is open (MediaPickerActivity reads it). */
    static ImageEngine sImageEngine;

    private final Builder mBuilder;

    private SmartMediaPicker(Builder builder) {
        mBuilder = builder;
    }

    public static Builder builder(Fragment fragment) {
        return new Builder(fragment);
    }

    /** Opens the picker; its result reaches the fragment's onActivityResult (read it with getResultData). */
    public void show() {
        sImageEngine = mBuilder.imageEngine;
        Intent intent = new Intent(mBuilder.fragment.getActivity(), MediaPickerActivity.class);
        intent.putExtra(MediaPickerActivity.EXTRA_MAX_IMAGE, mBuilder.maxImageSelectable);
        intent.putExtra(MediaPickerActivity.EXTRA_MAX_VIDEO, mBuilder.maxVideoSelectable);
        intent.putExtra(MediaPickerActivity.EXTRA_COUNTABLE, mBuilder.countable);
        intent.putExtra(MediaPickerActivity.EXTRA_MAX_VIDEO_LENGTH, mBuilder.maxVideoLength);
        intent.putExtra(MediaPickerActivity.EXTRA_MAX_VIDEO_SIZE, mBuilder.maxVideoSize);
        intent.putExtra(MediaPickerActivity.EXTRA_MAX_IMAGE_SIZE, mBuilder.maxImageSize);
        mBuilder.fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The chosen paths when this is the picker's result, else null. */
    public static List<String> getResultData(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getStringArrayListExtra(MediaPickerActivity.EXTRA_RESULT);
    }

    /** A picture of the video at path (its thumbnail), or null. */
    public static Bitmap getVideoPhoto(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    public static class Builder {
        private final Fragment fragment;
        private int maxImageSelectable = 9;
        private int maxVideoSelectable = 1;
        private boolean countable;
        private int maxVideoLength = Integer.MAX_VALUE;
        private int maxVideoSize = Integer.MAX_VALUE;
        private int maxImageSize = Integer.MAX_VALUE;
        private ImageEngine imageEngine;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder withMaxImageSelectable(int max) {
            maxImageSelectable = max;
            return this;
        }

        public Builder withMaxVideoSelectable(int max) {
            maxVideoSelectable = max;
            return this;
        }

        /** Selected items show their order number. */
        public Builder withCountable(boolean countable) {
            this.countable = countable;
            return this;
        }

        /** In milliseconds: longer videos are not listed. */
        public Builder withMaxVideoLength(int maxVideoLength) {
            this.maxVideoLength = maxVideoLength;
            return this;
        }

        /** In MB: larger videos are not listed. */
        public Builder withMaxVideoSize(int maxVideoSize) {
            this.maxVideoSize = maxVideoSize;
            return this;
        }

        /** For pictures the camera takes: the picker takes none and returns files as they are. */
        public Builder withMaxHeight(int maxHeight) {
            return this;
        }

        /** For pictures the camera takes: the picker takes none and returns files as they are. */
        public Builder withMaxWidth(int maxWidth) {
            return this;
        }

        /** In MB: larger pictures are not listed. */
        public Builder withMaxImageSize(int maxImageSize) {
            this.maxImageSize = maxImageSize;
            return this;
        }

        public Builder withImageEngine(ImageEngine imageEngine) {
            this.imageEngine = imageEngine;
            return this;
        }

        /** For the front camera's picture: the picker takes none. */
        public Builder withIsMirror(boolean isMirror) {
            return this;
        }

        /** BOTH, the only kind: pictures and videos are listed together. */
        public Builder withMediaPickerType(MediaPickerEnum mediaPickerType) {
            return this;
        }

        public SmartMediaPicker build() {
            return new SmartMediaPicker(this);
        }
    }
}
