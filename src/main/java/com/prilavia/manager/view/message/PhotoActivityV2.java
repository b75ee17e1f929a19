/*
 * Full-screen swipeable viewer for a list of chat images passed in the intent, opening at a given
 * index with a "current/total" counter. Each page is a zoomable PhotoView loaded by Glide from the
 * uploaded URL, the local path, or both. A tap on a page closes the activity. The download button
 * saves the currently shown image into a "DCIM" cache folder, either by fetching it over HTTP or
 * by copying the local file.
 */
package com.prilavia.manager.view.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.ChatImage;
import com.prilavia.manager.view.weidgets.LoopViewPager;
import com.base.library.BaseActivity;
import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.driver.http.OkHttpUtils;
import com.driver.http.callback.FileCallBack;
import com.driver.util.FileUtil;
import com.driver.util.ToastUtil;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

public class PhotoActivityV2 extends BaseActivity {

    private LoopViewPager viewPager;
    private CBPageAdapter pageAdapter;
    private ArrayList<ChatImage> images;
    private int position;
    private TextView tvPage;
    private ImageView ivDownload;

    /**
     * The list travels as a Serializable extra, so ChatImage and its fields must be serializable.
     */
    public static void start(Context context, int position, ArrayList<ChatImage> images) {
        Intent intent = new Intent(context, PhotoActivityV2.class);
        intent.putExtra("position", position);
        intent.putExtra("images", images);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_v2);
        initWidget();
        initData();
        initListener();
    }

    private void initWidget() {
        viewPager = findViewById(R.id.viewPager);
        tvPage = findViewById(R.id.tvPage);
        ivDownload = findViewById(R.id.ivDownload);
    }

    private void initData() {
        // The position defaults to 0; if the images extra is missing, the list is null and the
        // counter is left unset.
        position = getIntent().getIntExtra("position", 0);
        images = (ArrayList<ChatImage>) getIntent().getSerializableExtra("images");
        pageAdapter = new CBPageAdapter<>(new CBViewHolderCreator<HolderView>() {
            @Override
            public HolderView createHolder() {
                return new HolderView();
            }
        }, images);
        viewPager.setAdapter(pageAdapter, true);
        viewPager.setCurrentItem(position);

        if (null != images && images.size() > 0) {
            // position + 1 is evaluated as an int before string concatenation, so index 0 of 3
            // images shows "1/3", not "01/3".
            tvPage.setText(position + 1 + "/" + images.size());
        }
    }

    private void initListener() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (null != images && images.size() > 0) {
                    tvPage.setText(position + 1 + "/" + images.size());
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) { }

            @Override
            public void onPageScrollStateChanged(int arg0) { }
        });

        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getRealItem maps the looping pager index back to a list index. This relies on
                // images being non-null.
                int pos = viewPager.getRealItem();
                final ChatImage chatImage = images.get(pos);
                // Uploaded images are fetched asynchronously and saved as uuid + ".jpg"; images
                // that were never uploaded are copied from their local path under their original
                // file name.
                if (!TextUtils.isEmpty(chatImage.original)) {
                    OkHttpUtils.get()
                            .url(chatImage.original)
                            .build().execute(new FileCallBack(FileUtil.getCacheFolder(PhotoActivityV2.this, "DCIM").getAbsolutePath(), chatImage.uuid + ".jpg") {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.show("下载失败");
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            ToastUtil.show("下载成功  " + response.getAbsolutePath());
                        }
                    });
                } else {
                    File file = new File(chatImage.path);
                    File rectFile = new File(FileUtil.getCacheFolder(PhotoActivityV2.this, "DCIM").getAbsolutePath(),file.getName());
                    FileUtil.copyFile(chatImage.path, rectFile.getAbsolutePath());
                    ToastUtil.show("下载成功  " + rectFile.getAbsolutePath());
                }
            }
        });
    }

    /**
     * One holder per page: createView builds the PhotoView and UpdateUI binds a ChatImage to it.
     */
    public class HolderView implements com.bigkoo.convenientbanner.holder.Holder<ChatImage> {

        PhotoView photoView;
        Context context;

        @Override
        public View createView(Context context) {
            this.context = context;
            photoView = new PhotoView(context);
            return photoView;
        }

        @Override
        public void UpdateUI(Context context, int position, ChatImage chatImage) {
            // There are three cases. If uploaded with a local copy, the local file is used as a
            // Glide thumbnail while the original loads. If uploaded without a local copy, the
            // original loads behind a placeholder. If not uploaded, the local path loads behind
            // the same placeholder.
            if (!TextUtils.isEmpty(chatImage.original)) {
                //已上传
                if (!TextUtils.isEmpty(chatImage.path)) {//本地图片存在
                    Glide.with(context).load(chatImage.original).thumbnail(Glide.with(context).load(chatImage.path)).into(photoView);
                } else {
                    Glide.with(context).load(chatImage.original).apply(new RequestOptions().placeholder(R.drawable.pic_loading2)).into(photoView);
                }
            } else {//未上传
                Glide.with(context).load(chatImage.path).apply(new RequestOptions().placeholder(R.drawable.pic_loading2)).into(photoView);
            }
            // A tap anywhere on the image closes the viewer, as the back key would.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }
}
