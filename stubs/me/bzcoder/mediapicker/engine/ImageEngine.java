// Stand-in for SmartMediaPicker (me.bzcoder.mediapicker): how the picker loads its thumbnails (the app gives one, e.g. with Glide).
package me.bzcoder.mediapicker.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    /**
     * Loads a square thumbnail of the picture or video at uri (a MediaStore content uri) into imageView.
     *
     * @param resize      the thumbnail's side in pixels
     * @param placeholder shown until it is loaded
     */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);
}
