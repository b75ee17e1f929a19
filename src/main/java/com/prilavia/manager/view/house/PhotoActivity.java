/*
 * Full-screen image viewer that pages through a list of image models in a LoopViewPager, shows a
 * current/total counter and saves the visible image to a cache folder. Callers either pass a list
 * and a starting index, or pass a comma-separated string that is split into that list. The list
 * travels through the Intent as a serializable extra and is read back in onCreate. The adapter,
 * the counter listener and the download button then share it, each indexing it with the pager's
 * real position.
 */
package com.prilavia.manager.view.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.manager.R;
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
import java.util.Arrays;

import okhttp3.Call;

/**
 * 大图浏览（房源、相册、营业执照、名片）
 */
public class PhotoActivity extends BaseActivity {

    private LoopViewPager viewPager;
    private TextView tvPage;
    private ImageView ivDownload;
    /**
     * Models are handed to Glide as they are, so an entry may be any type Glide can load; each
     * must also be serializable to survive the Intent extra.
     */
    private ArrayList<Object> images;

    public static void start(Context context, int position, ArrayList<Object> images) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("images", images);
        context.startActivity(intent);
    }

    /**
     * @param images 图片地址，多张以逗号隔开
     */
    public static void start(Context context, String images) {
        // Splits on commas and opens at the first image, e.g. "a.jpg,b.jpg" becomes two pages with
        // the counter at 1/2.
        start(context, 0, new ArrayList<Object>(Arrays.asList(images.split(","))));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_v2);
        viewPager = findViewById(R.id.viewPager);
        tvPage = findViewById(R.id.tvPage);
        ivDownload = findViewById(R.id.ivDownload);

        int position = getIntent().getIntExtra("position", 0);
        images = (ArrayList<Object>) getIntent().getSerializableExtra("images");
        // Looping is switched on only when there are at least two images, so a single image gets a
        // pager that does not wrap.
        viewPager.setAdapter(new CBPageAdapter<>(new CBViewHolderCreator<HolderView>() {
            @Override
            public HolderView createHolder() {
                return new HolderView();
            }
        }, images), images.size() > 1);
        // LoopViewPager treats this as a real data index and offsets it from the adapter's start
        // page, so the position from the Intent can be passed straight in.
        viewPager.setCurrentItem(position);
        // The counter is 1-based: position 0 of 3 images shows 1/3.
        tvPage.setText(position + 1 + "/" + images.size());

        // LoopViewPager keeps this as its outer listener and converts page positions to real
        // indices before calling it, so onPageSelected can format the counter directly.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvPage.setText(position + 1 + "/" + images.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) { }

            @Override
            public void onPageScrollStateChanged(int arg0) { }
        });

        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getRealItem maps the pager page back to a list index, and String.valueOf turns
                // whatever model is stored there into the URL to fetch.
                String url = String.valueOf(images.get(viewPager.getRealItem()));
                // The file name is the text after the last slash, and a name with no dot gets a
                // .jpg suffix, e.g. .../abc saves as abc.jpg while .../x.png keeps its name.
                String name = url.substring(url.lastIndexOf('/') + 1);
                OkHttpUtils.get().url(url).build().execute(new FileCallBack(FileUtil.getCacheFolder(PhotoActivity.this, "DCIM").getAbsolutePath(),
                        name.contains(".") ? name : name + ".jpg") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("下载失败");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        ToastUtil.show("下载成功  " + response.getAbsolutePath());
                    }
                });
            }
        });
    }

    /**
     * Inner, non-static class so the tap handler can call the activity's onBackPressed; the
     * creator above makes one holder, and with it one PhotoView, per page.
     */
    public class HolderView implements com.bigkoo.convenientbanner.holder.Holder<Object> {

        PhotoView photoView;

        @Override
        public View createView(Context context) {
            photoView = new PhotoView(context);
            return photoView;
        }

        @Override
        public void UpdateUI(Context context, int position, Object image) {
            // The placeholder shows while Glide loads, and any tap on the photo leaves the viewer.
            Glide.with(context).load(image).apply(new RequestOptions().placeholder(R.drawable.pic_loading2)).into(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }
}
