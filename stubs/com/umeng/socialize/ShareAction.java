// Stand-in for Umeng share's ShareAction: hands the text, web page or picture to the platform's app (an
// ACTION_SEND intent to its package) and reports the result to the UMShareListener; a platform whose app
// is not installed is reported to onError, as the SDK does.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * The text, the web page's title, description and URL, and an image URL are joined line by line
 * into one send intent; only a file image is sent as a stream.
 */
public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private String mText;
    private UMWeb mWeb;
    private UMImage mImage;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        if (!UMShareAPI.get(mActivity).isInstall(mActivity, mPlatform)) {
            Log.i("ShareAction", mPlatform + ": app not installed");
            if (mListener != null) {
                mListener.onError(mPlatform, new Throwable("没有安装应用"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(UMShareAPI.packageOf(mPlatform));
        StringBuilder text = new StringBuilder();
        append(text, mText);
        if (mWeb != null) {
            append(text, mWeb.getTitle());
            append(text, mWeb.getDescription());
            append(text, mWeb.toUrl());
        }
        if (mImage != null && mImage.asFileImage() != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mImage.asFileImage()));
        } else {
            if (mImage != null) {
                append(text, mImage.toUrl());
            }
            intent.setType("text/plain");
        }
        if (text.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        Log.i("ShareAction", mPlatform + ": " + text);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
            return;
        }
        // onResult fires as soon as the app is started, whereas the SDK reports it only after the
        // platform answers.
        if (mListener != null) {
            mListener.onResult(mPlatform);
        }
    }

    private static void append(StringBuilder text, String part) {
        if (part != null && !part.isEmpty()) {
            text.append(text.length() > 0 ? "\n" : "").append(part);
        }
    }
}
