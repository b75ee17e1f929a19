/*
 * Hosts a web page inside a pull-to-refresh layout. Before a load, the WebView's cookies are
 * rewritten so they carry the current account token. The view tree is built once and reused across
 * onCreateView calls. A resume, a pull-down or a successful return for request code 900 each
 * reload the same parameterised URL, and a tab-refresh notification with value 2 starts a
 * pull-down refresh. Link clicks never navigate inside the WebView: tryGo routes three link
 * patterns to native screens, a share poster or a publish-permission check, and sends any other
 * URL to a separate web screen.
 */
package com.prilavia.manager.view.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prilavia.manager.Constants;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.manager.event.TabRefreshEvent;
import com.prilavia.manager.model.AdminPublishHouse;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.WebActivity;
import com.prilavia.manager.view.house.PosterFragment;
import com.prilavia.manager.view.publish.HasHousePublishActivity;
import com.base.library.BaseFragment;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;
import okhttp3.Request;

public class MakeMoneyFragment extends BaseFragment implements Observer {
    /**
     * Inflated once and kept for the fragment's lifetime, so the WebView and its page survive when
     * the fragment's view is recreated.
     */
    private View rootView;
    private WebView webView;
    private TwinklingRefreshLayout refreshLayout;
    private ProgressBar pbLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires everything. Later calls detach the cached root from
        // its old parent first, because a view that still has a parent cannot be added to a new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_make_money, null);
            initWidget(rootView);
            initData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();// 调用后webview恢复computeScroll；重新开始播放声音,动画和geolocation
        }
        // Registered here and removed in onPause, so tab-refresh notifications only reach the
        // fragment while it is resumed.
        TabRefreshEvent.getInstance().addObserver(this);
        // The cookies are rewritten before the load, so any login or logout since the last visit
        // shows up in the token cookie.
        synCookies();
        webView.loadUrl(Constants.getLinkWithParams(Constants.GET_MONEY_URL));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();// 暂停后webview将停止computeScroll； 暂停当前页面的js执行；停止当前网页的声音，动画和geolocation
        }
        TabRefreshEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 900 returning RESULT_OK triggers a cookie refresh and reload. Every other
        // result leaves the page unchanged.
        if (requestCode == 900 && resultCode == Activity.RESULT_OK) {
            synCookies();
            webView.loadUrl(Constants.getLinkWithParams(Constants.GET_MONEY_URL));
        }
    }

    private void initWidget(View rootView) {
        pbLoading = (ProgressBar) rootView.findViewById(R.id.pbLoading);
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        webView = (WebView) rootView.findViewById(R.id.webView);
        ProgressLayout headerView = new ProgressLayout(getActivity());
        refreshLayout.setHeaderView(headerView);
        // The header floats over the content and the over-scroll header is hidden. The three
        // heights are passed to the refresh layout as raw numbers.
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setOverScrollHeight(200);
        // Load-more is turned off, so the layout only offers pull-down refresh.
        refreshLayout.setEnableLoadmore(false);
        headerView.setColorSchemeResources(R.color.refresh_color);
    }

    private void initData() {
        initWebView();
        // A pull-down only reloads the page. The refresh spinner is stopped in onProgressChanged
        // once the load reaches 100.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                webView.loadUrl(Constants.getLinkWithParams(Constants.GET_MONEY_URL));
            }
        });
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true); //if js link,this sentence can't be lost
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        webSettings.setSaveFormData(true);//保存表单数据
        webSettings.setSavePassword(false);

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);//支持插件

        webSettings.setSupportZoom(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 17) {
            //允许媒体无需用户手势自动播放
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setGeolocationEnabled(true);//设置定位
        // No-cache mode makes each reload fetch the page from the network instead of reusing a
        // cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        webSettings.setDomStorageEnabled(true);// 开启DOM storage API 功能
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓冲大小 8M
        // Cache path setup is wrapped so that a failure here is only printed and the rest of the
        // WebView setup still runs.
        try {
            String appCachePath = mContext.getCacheDir().getAbsolutePath();
            webSettings.setAppCachePath(appCachePath);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // From API 21 on, https pages may load http resources. Older versions keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setLongClickable(true);
        // 滚动条
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView webview, int progress) {
                super.onProgressChanged(webview, progress);
                if (progress == 100) {
                    pbLoading.setProgress(100);
                    pbLoading.setVisibility(View.GONE);
                    refreshLayout.finishRefreshing();
                } else {
                    pbLoading.setVisibility(View.VISIBLE);
                    pbLoading.setProgress(progress);
                }
            }

            @Override
            public boolean onJsAlert(WebView webview, String url, String message, JsResult result) {

                return super.onJsAlert(webview, url, message, result);
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时中止加载
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                super.onPageStarted(webview, url, favicon);
                // Each new page starts scrolled to the top instead of keeping the previous page's
                // offset.
                webView.setScrollY(0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tryGo always returns true, so the WebView never follows a clicked link itself.
                return tryGo(url);
            }

        });
        // Cookies are set once during setup, and onResume sets them again before each load.
        synCookies();
    }

    /**
     * Clears every cookie in the WebView store, then sets only the token cookie for BASE_URL and
     * persists it. Before Lollipop, CookieSyncManager must be created first and synced at the end.
     * From Lollipop on, flush does the persisting.
     */
    public void synCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getActivity());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies((ValueCallback<Boolean>) null);
            cookieManager.removeAllCookies((ValueCallback<Boolean>) null);
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
        if (AccountManager.getInstance().hasLogin()) {
            // A logged-in user with token abc yields the cookie token=abc. When logged out, the
            // cookie is token= with an empty value.
            cookieManager.setCookie(Constants.BASE_URL, "token=" + AccountManager.getInstance().getUser().token);
        } else {
            cookieManager.setCookie(Constants.BASE_URL, "token=");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();// 把cookie序列化
        } else {
            CookieSyncManager.getInstance().sync();// 保存finalize Cookie过程
        }
    }

    /**
     * Checks the URL for the substrings in order, so a URL containing several patterns takes the
     * first match. Every branch returns true, which marks the link as handled.
     */
    private boolean tryGo(String url) {
        if (url.contains("pullNew/personal")) {
            User user = AccountManager.getInstance().getUser();
            // With no logged-in user nothing opens, but the link is still consumed.
            if (user != null) {
                PersonPageActivity.start(getActivity(), user.id);
            }
            return true;
        } else if (url.contains("pullNew/invite")) {
            TrackUtil.track("m_laxin_wechat_click");
            // If WeChat is not installed, a toast is shown, no poster is added and the link is
            // still consumed.
            if (!UMShareAPI.get(mContext).isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN)) {
                ToastUtil.show("您还未安装微信!");
                return true;
            }
            Map<String, String> params = StringUtil.readParamsFromUrl(url);
            // The poster address comes from the link's url query parameter. The poster fragment is
            // added over the whole activity content and pushed on the back stack, so Back removes
            // it.
            getFragmentManager().beginTransaction().addToBackStack("PosterFragment").add(android.R.id.content, PosterFragment.newInstance(params.get("url"), "奖励")).commit();
            return true;
        } else if (url.contains("pullNew/pub")) {
            TrackUtil.track("m_laxin_release_click");
            User pubUser = AccountManager.getInstance().getUser();
            // Publishing is not opened directly. getCanPublish first asks the server, and only a
            // successful reply opens the publish screen.
            if (pubUser != null) {
                getCanPublish(pubUser.id, "HOUSE");
            }
            return true;
        }
        // Any other link opens in a separate web screen instead of this fragment's WebView.
        WebActivity.start(getActivity(), url);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            destroy();
        }
    }

    public void destroy() {
        if (webView != null) {
            // 先从父布局移除，再销毁
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            // Loading is stopped and JavaScript turned off before destroy, so no page script keeps
            // running during teardown.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            // Any Throwable from destroy is ignored, so teardown never propagates an error out of
            // onDestroy.
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only tab-refresh events whose data equals 2 start a refresh. The cast to int requires
        // the data to be a non-null Integer; anything else throws.
        if (observable instanceof TabRefreshEvent) {
            if ((int) data == 2) {
                refreshLayout.startRefresh();
            }
        }
    }

    // 查询是否可发布，可发布时打开房源发布页
    public void getCanPublish(String id, final String type) {
        // A progress bar is shown before the request and dismissed in every outcome. A network
        // failure shows a generic toast, and a server error shows the server's message.
        HttpUtil.post(API.getCanPublish(id, type))
                .execute(new GsonCallback<AdminPublishHouse>() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showProgressBar();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissBar();
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int errorCode, int errno, String error) {
                        dismissBar();
                        ToastUtil.show(error);
                    }

                    @Override
                    public void onResponse(AdminPublishHouse response) {
                        dismissBar();
                        // The reply may arrive after the fragment has left its activity, in which
                        // case nothing is started.
                        if (getActivity() == null) {
                            return;
                        }
                        // Only the HOUSE type opens the publish screen, passing an empty string
                        // and "5". Other types end without any action.
                        if (type.equals("HOUSE")) {
                            HasHousePublishActivity.startForEdit(getActivity(), "", "5");
                        }
                    }
                });
    }
}
