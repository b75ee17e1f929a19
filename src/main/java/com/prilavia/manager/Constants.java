/*
 * Holds the server address and the H5 page links built on it, plus two static lists that nothing
 * here writes. BASE_URL is read from the manifest meta-data when the class first loads, so the
 * application context from App must already exist. Every page URL concatenates BASE_URL at the
 * same moment.
 */
package com.prilavia.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.prilavia.manager.manager.PrefCache;
import com.prilavia.manager.model.HomeWarning;
import com.driver.util.App;

import java.util.ArrayList;

public class Constants {

    /**
     * 服务器地址：清单 meta-data BASE_URL（以 / 结尾）
     */
    public static final String BASE_URL = readBaseUrl();

    /**
     * 支付结果广播（pay_success）只收持有此权限者发出的：清单中为 signature 级，只有本应用
     */
    public static final String PAY_RESULT_PERMISSION = "com.prilavia.manager.permission.PAY_RESULT";

    public static final String WX_APP_ID = "WX_APP_ID";
    public static final String IFLYTEK_APP_ID = "IFLYTEK_APP_ID";

    // H5 页面
    public static final String GET_MONEY_URL = BASE_URL + "makeMoney?pf=android&cityId=%s";
    public static final String MATCH_AGREEMENT = BASE_URL + "staticPage?pf=android&name=matchAgreement";
    public static final String RENTER_RECOMMEND = BASE_URL + "staticPage?pf=android&name=renterRecommend";
    public static final String NO_HOUSE_URL = BASE_URL + "share/noHousePage?id=";
    public static final String REFUND_URL = BASE_URL + "refund/detail?pf=android";
    public static final String DEPOSIT_URL = BASE_URL + "staticPage?pf=android&name=deposit";

    // 运行时从服务器获取
    public static ArrayList<String> REWARDLIST;
    public static ArrayList<HomeWarning> HOME_WARNING;

    /**
     * 填入当前城市 id
     */
    public static String getLinkWithParams(String url) {
        // String.format puts the city id into the first %s: for GET_MONEY_URL and a city id of 12
        // this gives BASE_URL + "makeMoney?pf=android&cityId=12". A URL with no %s comes back
        // unchanged, because extra arguments are ignored.
        return String.format(url, PrefCache.getCity().id);
    }

    /**
     * Runs during static initialisation, and static fields initialise in textual order. BASE_URL
     * must stay declared above the page URLs, or they would concatenate null.
     */
    private static String readBaseUrl() {
        try {
            ApplicationInfo info = App.getContext().getPackageManager()
                    .getApplicationInfo(App.getContext().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("BASE_URL");
        } catch (PackageManager.NameNotFoundException e) {
            // An exception thrown here reaches callers as ExceptionInInitializerError the first
            // time the class is touched.
            throw new IllegalStateException(e);
        }
    }
}
