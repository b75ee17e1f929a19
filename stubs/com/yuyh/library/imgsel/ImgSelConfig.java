// Stand-in for ImageSelector (com.yuyh.library.imgsel, the fork with Builder(Context), needOriginal and btnText): the options of ImgSelActivity.
package com.yuyh.library.imgsel;

import android.content.Context;

import java.io.Serializable;

public class ImgSelConfig implements Serializable {

    /** Several pictures (up to maxNum) or one, which returns at once. */
    public boolean multiSelect;
    public int maxNum;
    /** The first cell of the grid takes a photo. */
    public boolean needCamera;
    /** A single picture is cut to aspectX:aspectY. */
    public boolean needCrop;
    /** Shows the "原图" box, returned as the extra "is_original_checked". */
    public boolean needOriginal;
    /** The text of the confirm button. */
    public String btnText;
    public int aspectX;
    public int aspectY;

    private ImgSelConfig(Builder builder) {
        multiSelect = builder.multiSelect;
        maxNum = builder.maxNum;
        needCamera = builder.needCamera;
        needCrop = builder.needCrop;
        needOriginal = builder.needOriginal;
        btnText = builder.btnText;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
    }

    public static class Builder {
        private boolean multiSelect = true;
        private int maxNum = 9;
        private boolean needCamera = true;
        private boolean needCrop;
        private boolean needOriginal;
        private String btnText = "确定";
        private int aspectX = 1;
        private int aspectY = 1;

        public Builder(Context context) {
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder needOriginal(boolean needOriginal) {
            this.needOriginal = needOriginal;
            return this;
        }

        public Builder btnText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        /**
         * The crop's aspect ratio. The cut keeps the picture's own pixels: outputX/outputY are not applied
         * (callers pass 1, 1 and then refuse pictures under 400 pixels).
         */
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
