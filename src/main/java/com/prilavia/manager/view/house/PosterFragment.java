/*
 * Overlay fragment that shows a poster image from a URL and lets the user share it to a WeChat
 * friend or to Moments. The URL and a source label come in through the arguments, and the label is
 * used only to name the tracked page view. Sharing first downloads the poster to a local file,
 * then hands that file path to ShareUtils. A successful share pops this fragment off the back
 * stack.
 */
package com.prilavia.manager.view.house;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavia.manager.R;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.ShareUtils;
import com.base.library.BaseFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.http.OkHttpUtils;
import com.driver.http.callback.FileCallBack;
import com.driver.util.FileUtil;
import com.driver.util.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

import okhttp3.Call;

/**
 * 分享海报：盖在页面上，分享给微信好友或朋友圈
 */
public class PosterFragment extends BaseFragment {

    private String mUrl;

    /**
     * Arguments survive fragment recreation, so onCreate reads the URL back from the bundle rather
     * than from a field set here.
     */
    public static PosterFragment newInstance(String url, String source) {
        PosterFragment fragment = new PosterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("source", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString("url");
        // The tracked page name is the source label followed by a fixed suffix.
        QuTrackUtils.trackPageView(getArguments().getString("source") + "海报页");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poster, container, false);
        Glide.with(this).load(mUrl).apply(new RequestOptions().placeholder(R.drawable.pic_loading2)).into((ImageView) view.findViewById(R.id.ivPoster));
        view.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        view.findViewById(R.id.tvShareWx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(false);
            }
        });
        view.findViewById(R.id.tvShareCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(true);
            }
        });
        return view;
    }

    /**
     * getFragmentManager returns null once the fragment is detached, so closing is skipped in that
     * case rather than failing.
     */
    private void close() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * circle selects Moments when true and a single friend when false. The poster is always
     * written under the same file name in the cache DCIM folder, so each share replaces the
     * previous download.
     */
    private void share(final boolean circle) {
        showProgressBar();
        OkHttpUtils.get().url(mUrl).build().execute(new FileCallBack(FileUtil.getCacheFolder(mContext, "DCIM").getAbsolutePath(), "poster.jpg") {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show("海报下载失败");
            }

            @Override
            public void onResponse(File response, int id) {
                dismissBar();
                // The download is asynchronous; if the fragment has lost its activity in the
                // meantime, there is nothing to share from.
                if (getActivity() == null) return;
                if (circle) {
                    ShareUtils.sharePicToWXCircle(getActivity(), response.getAbsolutePath(), shareListener);
                } else {
                    ShareUtils.sharePicToWX(getActivity(), response.getAbsolutePath(), shareListener);
                }
            }
        });
    }

    /**
     * Only a completed share closes the poster. An error shows a toast and leaves the poster open
     * so the user can try again, while start and cancel do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show("分享成功");
            close();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
