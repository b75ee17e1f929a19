/*
 * A Glide transformation that center-crops an image to the target size and then rounds its corners
 * by a radius fixed in pixels at construction. equals, hashCode and the disk cache key all derive
 * from that pixel radius, so Glide reuses a cached result only for the same radius.
 */
package com.driver.gilde;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.driver.util.DisplayUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 圆角图片（radius 单位 dp）
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.driver.gilde.GlideRoundTransform";
    private final int radius;

    /**
     * Without a context the system display density is used, with rounding: 5dp at density 2.75
     * gives 14.25, which truncates to 14 pixels.
     */
    public GlideRoundTransform(Context context, int radiusDp) {
        // an adapter builds it in its constructor, before it has a context
        this.radius = context != null ? DisplayUtils.dip2px(context, radiusDp)
                : (int) (radiusDp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first puts the rounded corners on the final output rather than on the source
        // image.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
