/*
 * Shows a full-screen dimmed popup of share buttons and hands the chosen target to ShareUtils.
 * Callers store what to share through the setters first: the share type, a picture path, link
 * fields, an id and a mini-program type. Then they call show(boolean), which lifts the button
 * panel above the navigation bar, runs staggered drop animations and hides buttons that do not
 * apply. Every click goes through one listener, which reads that stored state. The shared
 * shareListener shows a toast and dismisses the popup when a share finishes, fails or is
 * cancelled.
 */
package com.prilavia.manager.view.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.manager.R;
import com.prilavia.manager.utils.ShareUtils;
import com.prilavia.manager.utils.SpringScaleInterpolator;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class SharePopupWindow extends PopupWindow {
    private Activity mActivity;
    private View view;
    private RelativeLayout rlAllButton;
    private TextView ivWXFriend, ivWXCircle, ivQQ, ivSina, ivCopyLink;
    private View vCopySpace, vSinaSpace, vQQSpace;
    private RelativeLayout rlBackground;
    private Animation mShowAnimation, mHideAnimation;
    /**
     * These are link-mode inputs set by setUmWeb. They are read at click time, so setUmWeb must
     * run before a link-mode button is tapped.
     */
    private String title, url, content, wxCircleContent, sinaContent;
    /**
     * The thumbnail is either a String image source or an Integer drawable id. Any other
     * non-String value, including null, reaches the (int) cast in the click handlers and throws
     * there.
     */
    private Object thumb;
    /**
     * A fresh UMWeb is built into this field on every link-mode tap of the WEIXIN-circle or QQ
     * button.
     */
    private UMWeb web;
    private ViewGroup mViewGroup;
    /**
     * Only the link-mode WEIXIN friend share reads this id, passing it to
     * ShareUtils.shareToWXMiniApp together with miniProgramType.
     */
    private String mId = "";
    private int miniProgramType = 0;
    private int mShareType = 0; //0:分享链接，1:分享图片
    /**
     * This path is read only when mShareType is 1, by the two WEIXIN picture shares.
     */
    private String mFilePath = "";

    /**
     * Inflates the layout once and keeps references to every button and spacer, because show() and
     * the click listener toggle them later. Width and height are MATCH_PARENT, so the tinted
     * background covers the whole window. Turning clipping off lets the popup extend past the
     * screen edges, under the system bars.
     */
    public SharePopupWindow(Activity context) {
        super(context);
        this.mActivity = context;
        view = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_for_share, null);

        rlAllButton = (RelativeLayout) view.findViewById(R.id.rlAllButton);
        ivWXFriend = (TextView) view.findViewById(R.id.ivWXFriend);
        ivWXCircle = (TextView) view.findViewById(R.id.ivWXCircle);
        ivQQ = (TextView) view.findViewById(R.id.ivQQ);
        ivSina = (TextView) view.findViewById(R.id.ivSina);
        ivCopyLink = (TextView) view.findViewById(R.id.ivCopyLink);
        vCopySpace = (View)view.findViewById(R.id.vCopySpace);
        vSinaSpace = (View)view.findViewById(R.id.vSinaSpace);
        vQQSpace = (View)view.findViewById(R.id.vQQSpace);
        rlBackground = (RelativeLayout) view.findViewById(R.id.rlBackground);

        mShowAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in);
        mHideAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out);

        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // This is an ARGB colour: alpha 0x50 (80 of 255, about 31% opacity) over black, which dims
        // the activity behind the popup.
        setBackgroundDrawable(new ColorDrawable(0x50000000));
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setTouchable(true);

        ivWXFriend.setOnClickListener(listener);
        ivWXCircle.setOnClickListener(listener);
        ivQQ.setOnClickListener(listener);
        ivSina.setOnClickListener(listener);
        ivCopyLink.setOnClickListener(listener);
        rlBackground.setOnClickListener(listener);
    }

    /**
     * Hides the background layer just before control passes to a share screen. The popup itself is
     * only closed later by a dismiss call.
     */
    private void setParentGone(){
        rlBackground.setVisibility(View.GONE);
    }

    /**
     * 设置类型
     * @param type 0:分享链接，1:分享图片
     */
    public void setShareType(int type) {
        this.mShareType = type;
    }

    public void setPicPath(String filePath) {
        this.mFilePath = filePath;
    }

    public void setUmWeb(String title, Object thumb, String url, String content, String wxCircleContent, String sinaContent) {
        this.title = title;
        this.thumb = thumb;
        this.url = url;
        this.content = content;
        this.wxCircleContent = wxCircleContent;
        this.sinaContent = sinaContent;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setMiniProgramType(int type) {
        this.miniProgramType = type;
    }

    /**
     * The isShowCopyLink flag decides whether the copy-link button and its spacer are shown,
     * unless picture mode overrides it.
     */
    public void show(boolean isShowCopyLink) {
        final View contentView = mActivity.getWindow().getDecorView();
        ViewGroup mRootView = (ViewGroup) contentView.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the activity's own layout root. It serves as
        // the anchor for showAtLocation and as the height used to measure the space left below it.
        View rootWindowsView = mRootView.getChildAt(0);
        rlAllButton.startAnimation(mShowAnimation);

        if (Build.VERSION.SDK_INT >= 17) {
            // Tests only the FLAG_FULLSCREEN bit of the decor view's system UI visibility. That
            // bit decides whether the status bar height is also subtracted.
            int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN & contentView.getSystemUiVisibility();
            int distanceScreenHeight = DisplayUtils.getHeightPixel(mActivity);

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) rlAllButton.getLayoutParams();
            int navigationBarHeightMargin = 0;
            if ((fullScreenFlag == WindowManager.LayoutParams.FLAG_FULLSCREEN)) {
                // In fullscreen mode the whole gap counts as navigation bar. For example, a
                // reported height of 2340 with a root of 2100 gives a bottom margin of 240.
                navigationBarHeightMargin = distanceScreenHeight - rootWindowsView.getHeight();
            } else {
                // Otherwise the status bar height is also subtracted. With 2340, 2100 and a status
                // bar of 80, the margin is 160, which lifts the button panel off the navigation
                // bar.
                navigationBarHeightMargin = distanceScreenHeight - rootWindowsView.getHeight() - DisplayUtils.getStatusBarHeight(mActivity);
            }
            marginParams.setMargins(0, 0, 0, navigationBarHeightMargin);
            rlAllButton.setLayoutParams(marginParams);
        }

        showAtLocation(rootWindowsView, Gravity.BOTTOM, 0, 0);
        // The periods 1 to 5 give start offsets of 50, 100, 150, 200 and 250 ms, so the buttons
        // drop one after another from left to right.
        showShakeAnimation(ivWXFriend, 1);
        showShakeAnimation(ivWXCircle, 2);
        showShakeAnimation(ivQQ, 3);
        showShakeAnimation(ivSina, 4);
        showShakeAnimation(ivCopyLink, 5);
        if (isShowCopyLink) {
            ivCopyLink.setVisibility(View.VISIBLE);
            vCopySpace.setVisibility(View.VISIBLE);
        } else {
            ivCopyLink.setVisibility(View.GONE);
            vCopySpace.setVisibility(View.GONE);
        }

        // Picture mode runs after the copy-link branch and overrides it. It hides copy-link, Sina
        // and QQ with their spacers, leaving only the two WEIXIN buttons.
        if (mShareType == 1) {
            ivCopyLink.setVisibility(View.GONE);
            vCopySpace.setVisibility(View.GONE);
            ivSina.setVisibility(View.GONE);
            vSinaSpace.setVisibility(View.GONE);
            ivQQ.setVisibility(View.GONE);
            vQQSpace.setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves all five buttons and the background, and dispatches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivWXFriend:
                    // If WEIXIN is not installed, the user gets a toast and the popup closes with
                    // nothing shared.
                    if (!UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                        ToastUtil.show("您还未安装微信");
                        SharePopupWindow.this.dismiss();
                        return;
                    }
                    // Picture mode sends mFilePath with shareListener. Link mode shares as a mini
                    // program, and that call receives no listener.
                    if (mShareType == 1) {
                        ShareUtils.sharePicToWX(mActivity, mFilePath, shareListener);
                    } else {
                        ShareUtils.shareToWXMiniApp(mActivity, url, title, content, thumb, mId, miniProgramType);
                    }
                    dismiss();
                    break;
                case R.id.ivWXCircle:
                    if (!UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                        ToastUtil.show("您还未安装微信");
                        SharePopupWindow.this.dismiss();
                        return;
                    }
                    if (mShareType == 1) {
                        ShareUtils.sharePicToWXCircle(mActivity, mFilePath, shareListener);
                    } else {
                        // The moments share uses wxCircleContent as the title and sets no
                        // description. Unlike the QQ branch, it does not dismiss here, so the
                        // popup closes through a shareListener callback.
                        web = new UMWeb(url);
                        web.setTitle(wxCircleContent);
                        // A String thumb that is null or empty falls back to the launcher icon. A
                        // non-String thumb is unboxed as a drawable resource id.
                        if (thumb instanceof String) {
                            if (!StringUtil.isNullOrEmpty((String) thumb)) {
                                web.setThumb(new UMImage(mActivity, (String) thumb));
                            } else {
                                web.setThumb(new UMImage(mActivity, R.mipmap.ic_launcher));
                            }
                        } else {
                            web.setThumb(new UMImage(mActivity, (int) thumb));
                        }
                        setParentGone();
                        ShareUtils.shareToWXCircle(mActivity, web, shareListener);
                    }
                    break;
                case R.id.ivQQ:
                    if (!UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.QQ)) {
                        ToastUtil.show("您还未安装QQ");
                        SharePopupWindow.this.dismiss();
                        return;
                    }
                    // The QQ button is hidden in picture mode, so this branch always builds a link
                    // share from title, content, url and thumb.
                    web = new UMWeb(url);
                    web.setTitle(title);
                    web.setDescription(content);
                    if (thumb instanceof String) {
                        if (!StringUtil.isNullOrEmpty((String) thumb)) {
                            web.setThumb(new UMImage(mActivity, (String) thumb));
                        } else {
                            web.setThumb(new UMImage(mActivity, R.mipmap.ic_launcher));
                        }
                    } else {
                        web.setThumb(new UMImage(mActivity, (int) thumb));
                    }
                    setParentGone();
                    ShareUtils.shareToQQ(mActivity, web, shareListener);
                    dismiss();
                    break;
                // The Sina share sends only sinaContent as text. No install check is made for it.
                case R.id.ivSina:
                    setParentGone();
                    ShareUtils.shareToWB(mActivity, sinaContent, shareListener);
                    break;
                case R.id.ivCopyLink:
                    ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies url as plain text under the label "Label". A null url copies an empty
                    // clip rather than failing here.
                    ClipData mClipData = ClipData.newPlainText("Label", url);
                    cmb.setPrimaryClip(mClipData);
                    ToastUtil.show("已复制链接");
                    SharePopupWindow.this.dismiss();
                    break;
                case R.id.rlBackground:
                    // The hide animation plays first, and the listener attached below dismisses
                    // the popup when it ends. That listener replaces any earlier one on each
                    // background tap.
                    rlAllButton.startAnimation(mHideAnimation);
                    mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            SharePopupWindow.this.dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The four-argument TranslateAnimation uses absolute pixels. It keeps X fixed and moves the
     * view 0 to 20 px down over 2000 ms with the spring interpolator. The start offset is pariod ×
     * 50 ms.
     */
    private void showShakeAnimation(View view, int pariod) {
        TranslateAnimation animation = new TranslateAnimation(0f, 0f + 0.0f, 0f, 0f + 20f);
        animation.setInterpolator(new SpringScaleInterpolator(0.1f));
        animation.setDuration(2000);
        animation.setStartOffset(pariod * 50);
        view.startAnimation(animation);
    }

    /**
     * Every result, error and cancel callback shows a long toast and dismisses the popup. onError
     * appends the Throwable's message to the toast text. onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, "分享成功", Toast.LENGTH_LONG).show();
            SharePopupWindow.this.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            SharePopupWindow.this.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, "分享取消", Toast.LENGTH_LONG).show();
            SharePopupWindow.this.dismiss();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };
}
