/*
 * Plays a four-frame red packet animation once each time the dialog's content is created. onCreate
 * sets the layout, finds the ImageView, builds the frame animation on it and starts it. dismiss
 * stops the animation before closing.
 */
package com.prilavia.manager.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.prilavia.manager.R;

public class GetRedPacketDialog extends Dialog implements DialogInterface {
    /**
     * Sets the frame order; at 1000 ms per frame, the one-shot sequence lasts about 4 s and then
     * stays on the last frame.
     */
    private int[] images = new int[]{R.drawable.red_packet1, R.drawable.red_packet2, R.drawable.red_packet3, R.drawable.red_packet4};
    private AnimationDrawable mAnimation;
    private ImageView ivPlayPic;
    private Context mContext;

    public GetRedPacketDialog(Context context) {
        super(context);
    }

    public GetRedPacketDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GetRedPacketDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_red_packet);
        initView();
        createAnimation();
        startAnimation();
    }

    private void createAnimation() {
        mAnimation = new AnimationDrawable();
        for (int i = 0; i < images.length; i++) {
            mAnimation.addFrame(getContext().getResources().getDrawable(images[i]), 1000);
        }
        // Set as the view background, so the frames stretch to the view's bounds.
        ivPlayPic.setBackground(mAnimation);
        mAnimation.setOneShot(true);
    }

    private void initView() {
        ivPlayPic = findViewById(R.id.ivPlayPic);
    }

    public void startAnimation() {
        mAnimation.start();
    }

    /**
     * mAnimation is created in onCreate, which runs on the first show(), so dismiss relies on the
     * dialog having been shown.
     */
    @Override
    public void dismiss() {
        mAnimation.stop();
        super.dismiss();
    }

}
