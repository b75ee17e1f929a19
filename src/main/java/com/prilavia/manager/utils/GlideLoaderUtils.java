/*
 * Lets the media picker draw its thumbnails with Glide.
 */
package com.prilavia.manager.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import me.bzcoder.mediapicker.engine.ImageEngine;

/**
 * 媒体选择器用 Glide 加载缩略图
 */
public class GlideLoaderUtils implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Decodes the image as a bitmap scaled to a resize × resize square with centre crop, and
        // shows the placeholder until loading finishes. Glide ties the request to the given
        // context's lifecycle.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }
}
