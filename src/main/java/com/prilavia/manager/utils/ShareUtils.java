/*
 * Shares content to WeChat, QQ and Weibo. WeChat chats are reached by building SendMessageToWX
 * requests for the SDK client PieApp.wxApi. Moments, QQ and Weibo go through Umeng ShareAction
 * with a listener, and sharePicToWX starts WeChat's image-share screen with a plain intent. When a
 * thumbnail argument is a String, Glide loads it as a URL and the request is sent later from the
 * load callback; otherwise it is cast to an int drawable id and sent before the method returns.
 */
package com.prilavia.manager.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.prilavia.manager.Constants;
import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.base.library.utils.BitmapUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareUtils {
    /**
     * img must be a String image URL or an Integer drawable id; null or any other type throws at
     * the (int) cast. path is the mini program page path.
     */
    public static void shareToMiniApp(final Activity activity, String webpage, String title, Object img, String path) {
        // Stops with a toast before anything is built when WeChat is not installed.
        if(!PieApp.wxApi.isWXAppInstalled()) {
            ToastUtil.show("未检测到微信客户端");
            return;
        }
        final WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpage; // 兼容低版本的网页链接
        miniProgramObj.userName = "MINI_PROGRAM_ORIGINAL_ID_A";     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        // The message wraps the mini program object. The title is set only when it is non-empty;
        // otherwise the message keeps its default title.
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        if(!StringUtil.isNullOrEmpty(title)) {
            msg.title = title;                    // 小程序消息title
        }

        if (img instanceof String) {
            // Sending waits for Glide: if the image never loads, onResourceReady does not run and
            // no request is sent.
            Glide.with(activity)
                    .asBitmap()
                    .load((String) img)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Bitmap bmp = resource;
                            // Scaling to the bitmap's own width and height gives a same-size copy,
                            // which is then encoded into thumbData.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
                            msg.thumbData = BitmapUtil.bitmap2Bytes(thumbBmp, 120);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;//对话
                            PieApp.wxApi.sendReq(req);
                        }
                    });
        } else {
            // Resource thumbnails are read synchronously, so this branch sends before returning.
            msg.thumbData = BitmapUtil.bitmap2Bytes(BitmapUtil.readBitmap(activity, (int) img), 32);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;//对话
            PieApp.wxApi.sendReq(req);
        }
    }


    /**
     * Builds a card for the mini program named by MINI_PROGRAM_ORIGINAL_ID_B, with its page path
     * built from pageType and id. Title, thumbnail and sending follow shareToMiniApp, except that
     * a URL thumbnail is resized to 600x600.
     */
    public static void shareToWXMiniApp(final Activity activity, String webpage, String title, String desc, Object img, String id, int pageType) {
        if(!PieApp.wxApi.isWXAppInstalled()) {
            ToastUtil.show("未检测到微信客户端");
            return;
        }
        final WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpage; // 兼容低版本的网页链接
        miniProgramObj.userName = "MINI_PROGRAM_ORIGINAL_ID_B";     // 小程序原始id
        // pageType selects the page and the query name: 1 and 2 put id= on the detail or rent
        // page, and 3 puts userId= on the profile page. For example, pageType 2 with id "15" gives
        // "/pages/main/rent/index?id=15". Any other pageType leaves path unset.
        if (pageType == 1) {
            miniProgramObj.path = "/pages/main/owning/detail?id=" + id;//小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        } else if (pageType == 2) {
            miniProgramObj.path = "/pages/main/rent/index?id=" + id;//小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        } else if (pageType == 3) {
            miniProgramObj.path = "/pages/main/my/myIndex?userId=" + id;
        }
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        if(!StringUtil.isNullOrEmpty(title)) {
            msg.title = title;                    // 小程序消息title
        }
        if (img instanceof String) {
            Glide.with(activity)
                    .asBitmap()
                    .load((String) img)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Bitmap bmp = resource;
                            // The thumbnail is forced to 600x600, so images with a different
                            // aspect ratio are stretched.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 600, 600, true);
                            msg.thumbData = BitmapUtil.bitmap2Bytes(thumbBmp, 120);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;//对话
                            PieApp.wxApi.sendReq(req);
                        }
                    });
        } else {
            msg.thumbData = BitmapUtil.bitmap2Bytes(BitmapUtil.readBitmap(activity, (int) img), 32);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;//对话
            PieApp.wxApi.sendReq(req);
        }
    }

    /**
     * 押金微信分享
     */
    public static void shareDepositToWx(Activity activity, String title) {
        // Everything except the title is fixed: the deposit page, DEPOSIT_URL as the web fallback,
        // and a bundled drawable thumbnail. The request is therefore sent at once.
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = Constants.DEPOSIT_URL;
        miniProgramObj.userName = "MINI_PROGRAM_ORIGINAL_ID_B";
        miniProgramObj.path = "/pages/package/pages/trade/static/deposit";
        miniProgramObj.miniprogramType = 0;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        if(!StringUtil.isNullOrEmpty(title)) {
            msg.title = title;
        }
        msg.thumbData = BitmapUtil.bitmap2Bytes(BitmapUtil.readBitmap(activity, R.drawable.deposit_share_miniprogram), 32);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        PieApp.wxApi.sendReq(req);
    }

    /**
     * Shares a web page link card to a WeChat chat. A non-empty String img is loaded by Glide and
     * its bitmap is scaled to 150x150 for thumbData.
     */
    public static void shareToWX(final Activity activity, final String url, final String title, final String content, Object img) {
        if (img instanceof String) {
            String imgUrl = (String) img;
            if (!StringUtil.isNullOrEmpty(imgUrl)) {
                Glide.with(activity)
                        .asBitmap()
                        .load(imgUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                Bitmap bmp = resource;
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = url;
                                WXMediaMessage msg = new WXMediaMessage(webpage);
                                msg.title = title;
                                msg.description = content;

                                Bitmap thumb = bmp;
                                msg.thumbData = BitmapUtil.bitmap2Bytes(Bitmap.createScaledBitmap(thumb, 150, 150, true), 32);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                PieApp.wxApi.sendReq(req);
                            }
                        });
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = content;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                PieApp.wxApi.sendReq(req);
            }
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;

            // A non-String img is cast to an int drawable id and read synchronously; a null img
            // also lands here and throws at the cast.
            Bitmap thumb = BitmapUtil.readBitmap(activity, (int) img);
            msg.thumbData = BitmapUtil.bitmap2Bytes(thumb, 32);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            PieApp.wxApi.sendReq(req);
        }
    }

    /**
     * Umeng shares the link card to WeChat moments and reports the outcome to listener.
     */
    public static void shareToWXCircle(Activity activity, UMWeb web, UMShareListener listener) {
        new ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener).share();
    }

    public static void sharePicToWX(Activity activity, String path, UMShareListener listener) {
        File file = new File(path);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        Intent shareIntent = new Intent();
        // The explicit component sends the intent only to WeChat's image-share screen, and the
        // chooser wraps it with the title shown.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shareIntent.setComponent(comp);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The MIME type is fixed to image/jpeg whatever the file holds.
        shareIntent.setType("image/jpeg");
        activity.startActivity(Intent.createChooser(shareIntent, "分享图片"));
    }

    public static void sharePicToWXCircle(Activity activity, String path, UMShareListener listener) {
        File file = new File(path);
        // Umeng reads the image from the file and posts it to WeChat moments.
        UMImage image = new UMImage(activity, file);
        new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener).share();
    }

    public static void shareToQQ(Activity activity, UMWeb web, UMShareListener listener) {
        new ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(listener).share();
    }

    public static void shareToWB(Activity activity, String content, UMShareListener listener) {
        // Weibo receives text only; no link or image is attached.
        new ShareAction(activity).withText(content).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(listener).share();
    }

    /**
     * Sends plain text to a WeChat chat, using content both as the text object and as the message
     * description.
     */
    public static void shareTextToWX(String content) {
        if(!PieApp.wxApi.isWXAppInstalled()) {
            ToastUtil.show("未检测到微信客户端");
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = content;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        PieApp.wxApi.sendReq(req);
    }
}
