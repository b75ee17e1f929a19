/*
 * Lazily created singleton that holds the current storage client. Each call to init replaces the
 * client, and UploadPicTask reads cosClient afresh for every upload.
 */
package com.prilavia.manager.uploadpic;

import android.content.Context;

import com.prilavia.manager.Constants;
import com.prilavia.manager.model.YunSign;

/**
 * 图片存储（COS）客户端，用 Application/qcloudCosConfig 返回的签名初始化
 */
public class BizService {

    private static BizService instance;

    /**
     * Stays null until init runs, and uploads fail at once while it is null.
     */
    public CosClient cosClient;

    public static synchronized BizService instance() {
        if (instance == null) {
            instance = new BizService();
        }
        return instance;
    }

    private BizService() {
    }

    public void init(Context context, YunSign yunSign) {
        // The upload base joins BASE_URL, "cos/" and the bucket. For example, bucket "img" gives
        // BASE_URL + "cos/img".
        cosClient = new CosClient(Constants.BASE_URL + "cos/" + yunSign.bucket, yunSign.filepath, yunSign.sign);
    }

    /**
     * 存储桶：上传地址、目录和签名
     */
    public static class CosClient {
        final String bucketUrl;
        final String filepath;
        final String sign;

        CosClient(String bucketUrl, String filepath, String sign) {
            this.bucketUrl = bucketUrl;
            this.filepath = filepath;
            this.sign = sign;
        }
    }
}
