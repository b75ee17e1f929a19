/*
 * Manages the picture grid of a listing form. It shows pictures preset from a comma-separated URL
 * argument and adds gallery picks, which are size-filtered, compressed, uploaded and
 * de-duplicated. A server check then flags pictures already in use elsewhere. The adapter's data
 * holds the real pictures and, while there is room and editing is allowed, one empty Picture kept
 * last as the add slot. Tapping the slot opens the selector, onActivityResult starts one upload
 * per accepted image, and the upload that finishes the batch trims the slot and runs the repeat
 * check. getUrls, getAllSha1 and getRepeatCount read that same data.
 */
package com.prilavia.manager.view.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.ImageRepeate;
import com.prilavia.manager.model.Picture;
import com.prilavia.manager.uploadpic.BizService;
import com.prilavia.manager.uploadpic.UploadPicTask;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.ItemDragCallback;
import com.prilavia.manager.utils.YunInitUtil;
import com.prilavia.manager.view.adapter.HousePublishPicAdapter;
import com.prilavia.manager.view.weidgets.PublishPicGridDecoration;
import com.base.library.BaseActivity;
import com.base.library.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.CameraUtil;
import com.driver.util.DisplayUtils;
import com.driver.util.ImageUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

/**
 * 发布房源添加图片 fragment
 */
public class PublishAddPictureFragment extends BaseFragment {

    private RecyclerView rvHasHouse;
    private GridLayoutManager mGridLayoutManager;

    private ItemTouchHelper mItemTouchHelper;
    private ItemDragCallback mItemDragCallback;
    /**
     * Request code that links selectPIc and selectPic to onActivityResult.
     */
    private final int PIC_SELECT_REQUEST = 1;

    private HousePublishPicAdapter mAdapter;
    private ImgSelConfig mSelConfig = null;
    public boolean mMutilSelect = true;       //是否是多图选择
    public boolean mNeedCrop = false;
    public boolean mNeedCamera = false;
    /**
     * Filled in onCreate and handed to the adapter; later code works through mAdapter.getData().
     */
    private LinkedList<Picture> mPicList = new LinkedList<>();
    private OnImageChangeListener listener;  //图片改变回调

    /**
     * Upper bound on grid items, and the add slot counts toward it while it is present.
     */
    private int MAX_PIC_SIZE = 8;
    private String mUrls = "";
    /**
     * Counts the uploads still pending from the current batch; each success or failure decrements
     * it, and the callback that brings it to 0 ends the batch.
     */
    private AtomicInteger mAtomicLoop;

    private String mHouseId;
    public boolean fromNoHouse = false;     //是否在无挂牌房源发布

    /**
     * When false the grid is read-only: no add slot, no drag support, and the adapter is told
     * through setEnable.
     */
    private boolean modifyEnable = true;


    public static PublishAddPictureFragment newInstance(Bundle bundle) {
        PublishAddPictureFragment fragment = new PublishAddPictureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PublishAddPictureFragment newInstance(int MAX_PIC_SIZE, String urls) {
        PublishAddPictureFragment fragment = new PublishAddPictureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MAX_PIC_SIZE", MAX_PIC_SIZE);
        bundle.putString("PIC_URLS", urls);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PublishAddPictureFragment newInstance(int MAX_PIC_SIZE, String urls, String hint, boolean modifyEnable) {
        PublishAddPictureFragment fragment = new PublishAddPictureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MAX_PIC_SIZE", MAX_PIC_SIZE);
        bundle.putString("PIC_URLS", urls);
        bundle.putString("HINT", hint);
        bundle.putBoolean("modifyEnable", modifyEnable);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSelConfig(ImgSelConfig mSelConfig) {
        this.mSelConfig = mSelConfig;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A Bundle without this key yields 0 from getInt, so the single-Bundle factory relies
            // on the caller to supply it.
            MAX_PIC_SIZE = getArguments().getInt("MAX_PIC_SIZE");
            mUrls = getArguments().getString("PIC_URLS");

            modifyEnable = getArguments().getBoolean("modifyEnable", true);

            if (!StringUtil.isNullOrEmpty(mUrls)) {
                // For example, "a,b" with a limit of 8 gives two pictures plus the add slot, and
                // preCount records 2 so the repeat check can wait until both files have loaded.
                String urls[] = mUrls.split(",");
                preCount = urls.length;
                for (String s : urls) {
                    Picture picture = new Picture();
                    picture.url = s;
                    mPicList.add(picture);
                }

                if (mPicList.size() < MAX_PIC_SIZE && modifyEnable) {
                    mPicList.add(new Picture());
                }

            } else {
                if (modifyEnable)
                    mPicList.add(new Picture());     //默认添加一个添加图片的item
            }
        }

        //初始化上传服务的签名
        YunInitUtil.initYunSign();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_has_house_publish, null);
        rvHasHouse = (RecyclerView) view.findViewById(R.id.rvHasHouse);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mAdapter = new HousePublishPicAdapter(mContext, mPicList);
        mAdapter.setEnable(modifyEnable);

        if (modifyEnable) {
            // Drag reordering is only wired up when editing is allowed. After a drag ends the
            // decorations are recomputed, because item positions have changed.
            mItemDragCallback = new ItemDragCallback(mAdapter);
            mItemDragCallback.setMoveThreshold(0.5f);
            mItemTouchHelper = new ItemTouchHelper(mItemDragCallback);    //拖拽逻辑依赖类
            mItemTouchHelper.attachToRecyclerView(rvHasHouse);
            mAdapter.enableDragItem(mItemTouchHelper);
            mAdapter.setOnItemDragListener(new OnItemDragListener() {
                @Override
                public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                }

                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                    rvHasHouse.invalidateItemDecorations();
                }
            });
        }

        mAdapter.setOnFileLoadListener(new HousePublishPicAdapter.OnFileLoadListener() {
            @Override
            public void onFileLoad() {
                // Counts the loads reported by the adapter, and the repeat check runs when the
                // count equals preCount. preCount starts at -2, which a counter rising from 0
                // never reaches, so without preset URLs this path never runs the check.
                picLoadCount.getAndIncrement();
                if (picLoadCount.get() == preCount) {
                    checkImageRepeate();
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Picture picture = (Picture) adapter.getItem(position);
                // Only the add slot (no url) opens the selector. The +1 removes the slot itself
                // from the used count: with a limit of 8, three pictures plus the slot give 8 - 4
                // + 1 = 5 more picks.
                if (picture == null || StringUtil.isNullOrEmpty(picture.url)) {
                    if (mSelConfig != null) {
                        mSelConfig.maxNum = MAX_PIC_SIZE - adapter.getData().size() + 1;
                        selectPic(mSelConfig);
                    } else {
                        selectPIc(MAX_PIC_SIZE - adapter.getData().size() + 1);
                    }
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {      //点击了删除按钮
                // A url on the last item means the grid was full with no add slot, so the removed
                // picture is replaced by a fresh slot at the end. Otherwise the slot already
                // exists and the item is simply removed.
                int lastPos = adapter.getData().size() - 1;
                Picture last = (Picture) adapter.getData().get(lastPos);

                if (!StringUtil.isNullOrEmpty(last.url)) {
                    adapter.getData().remove(position);
                    adapter.getData().add(new Picture());
                    adapter.notifyDataSetChanged();
                } else {
                    mAdapter.remove(position);
                }

                if (listener != null) listener.onImageChange();
            }
        });

        mGridLayoutManager = new GridLayoutManager(mContext, 3);

        rvHasHouse.setNestedScrollingEnabled(false);
        rvHasHouse.setLayoutManager(mGridLayoutManager);
        rvHasHouse.addItemDecoration(new PublishPicGridDecoration(DisplayUtils.dip2px(mContext, 4)));
        rvHasHouse.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (PIC_SELECT_REQUEST == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> imageList = data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT);

            if (imageList != null && imageList.size() > 0) {
                List<String> realImageList = new ArrayList<>();
                int i = 0;
                for (String p : imageList) {
                    // An image is dropped and counted unless both dimensions reported by
                    // getBitmapHW are at least 400. For example, three picks with one 300-pixel
                    // side give a toast for 1 image and two uploads.
                    int d[] = ImageUtil.getBitmapHW(p);
                    if (d[1] >= 400 && d[0] >= 400) realImageList.add(p);
                    else i++;
                }

                if (i != 0) ToastUtil.show("有" + i + "张图片分辨率过小，请上传清晰的图片");

                if (realImageList.size() > 0) {
                    // Returns before the progress bar is shown or the counter is set.
                    if (BizService.instance().cosClient == null) {
                        ToastUtil.show("上传服务初始化失败");
                        return;
                    }

                    if (mContext != null) ((BaseActivity) mContext).showBar();

                    // Set before any upload starts, so every callback decrements from the full
                    // batch size.
                    mAtomicLoop = new AtomicInteger(realImageList.size());

                    for (final String path : realImageList) {
                        upLoadPic(path);
                    }
                }
            }
        }
    }

    /**
     * 压缩后通过网络上传
     */
    private void upLoadPic(final String path) {
        // The picked file is compressed into a new cache file, and that compressed file is both
        // hashed and uploaded. A compression exception is only printed, and the code carries on
        // with whatever the cache file holds.
        final File compressCacheImage = CameraUtil.createCacheImage();

        if (compressCacheImage == null) {
            return;
        }

        try {
            ImageUtil.compressBigPicForupload(compressCacheImage, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This hash of the compressed file is the key for the local duplicate filter and is also
        // sent to the server repeat check.
        final String sha1 = AndroidUtil.imageToStringBySha1(compressCacheImage.getPath());

        new UploadPicTask(compressCacheImage.getPath()) {
            @Override
            public void onSuccess(String url) {
                // Results that arrive after the fragment is detached are ignored.
                if (getActivity() == null) return;

                mAtomicLoop.getAndDecrement();

                Picture picture = new Picture();
                picture.url = url;
                picture.localPath = path;
                picture.sha1 = sha1;

                // The new picture's hash is compared with every item already in the grid, and a
                // match skips it with a toast. Otherwise it is inserted at size - 1, just before
                // the add slot.
                synchronized (PublishAddPictureFragment.class) {
                    List<Picture> temp = mAdapter.getData();
                    boolean canAdd = true;
                    for (Picture p : temp) {
                        if (picture.sha1.equals(p.sha1)) {
                            canAdd = false;
                            ToastUtil.show("过滤重复图片");
                            break;
                        }
                    }
                    if (canAdd) {
                        mAdapter.getData().add(temp.size() - 1, picture);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                // The batch ends here. Inserts may push the list past the limit: with a limit of
                // 8, eight pictures plus the slot make 9 items, so the last item, the slot, is
                // removed. The repeat check then runs only when a change listener is set.
                if (mAtomicLoop.get() == 0) {
                    if (mAdapter.getData().size() > MAX_PIC_SIZE) {
                        mAdapter.remove(mAdapter.getData().size() - 1);
                    }
                    if (mContext != null) ((BaseActivity) mContext).dismissBar();

                    if (listener != null) {
                        listener.onImageChange();
                        checkImageRepeate();
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtil.show(message);

                mAtomicLoop.getAndDecrement();
                // Failures also count toward finishing the batch, so the progress bar is dismissed
                // even when every upload fails.
                if (mAtomicLoop.get() == 0 && mContext != null) {
                    ((BaseActivity) mContext).dismissBar();
                }
            }
        }.execute();
    }

    /**
     * With fromNoHouse the field settings are overridden to a single picture with camera and a
     * square crop. Otherwise multi-select uses maxNum, and single-select forces 1.
     */
    private void selectPIc(int maxNum) {
        ImgSelConfig.Builder uilBuilder = new ImgSelConfig.Builder(getActivity())
                .multiSelect(mMutilSelect)
                .maxNum(mMutilSelect ? maxNum : 1)
                .needCrop(mNeedCrop)
                .needCamera(mNeedCamera);

        if (fromNoHouse) {
            uilBuilder.multiSelect(false)
                    .maxNum(1)
                    .needCrop(true)
                    .needCamera(true)
                    .cropSize(1, 1, 1, 1);
        }

        ImgSelConfig config = uilBuilder.build();
        ImgSelActivity.startActivity(this, config, PIC_SELECT_REQUEST);
    }

    /**
     * The caller's config is used as it is, with maxNum already set by the item click.
     */
    private void selectPic(ImgSelConfig config) {
        ImgSelActivity.startActivity(this, config, PIC_SELECT_REQUEST);
    }

    /**
     * Joins the non-empty urls with commas, so the add slot is skipped: ["a", "b", slot] gives
     * "a,b". Returns null before the view is created and "" when no picture has a url.
     */
    public String getUrls() {
        if (mAdapter == null) return null;

        List<Picture> temp = mAdapter.getData();
        String url = "";
        for (Picture p : temp) {
            if (!StringUtil.isNullOrEmpty(p.url)) {
                url += (p.url + ",");
            }
        }

        if (!StringUtil.isNullOrEmpty(url))
            url = url.substring(0, url.lastIndexOf(","));
        return url;
    }

    public void setHouseId(String mHouseId) {
        this.mHouseId = mHouseId;
    }

    /**
     * Counts the pictures flagged by the server check; returns 0 before the view exists.
     */
    public int getRepeatCount() {
        if (mAdapter == null) return 0;

        int i = 0;
        List<Picture> temp = mAdapter.getData();
        for (Picture p : temp) {
            if (p.isRepeate) i++;
        }
        return i;
    }

    public interface OnImageChangeListener {
        void onImageChange();
    }

    public void setImageChangeListener(OnImageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Joins the hashes the same way getUrls joins urls, skipping items without one, such as the
     * add slot.
     */
    public String getAllSha1() {
        List<Picture> temp = mAdapter.getData();
        String sha1 = "";
        String result = "";
        if (temp == null || temp.size() == 0) return result;
        for (Picture p : temp) {
            if (!StringUtil.isNullOrEmpty(p.sha1)) sha1 += (p.sha1 + ",");
        }
        if (!StringUtil.isNullOrEmpty(sha1)) {
            result = sha1.substring(0, sha1.lastIndexOf(","));
        }
        return result;
    }

    private AtomicInteger picLoadCount = new AtomicInteger();
    private int preCount = -2;

    public void checkImageRepeate() {
        // Nothing is sent when no picture has a hash.
        if (StringUtil.isNullOrEmpty(getAllSha1())) {
            return;
        }

        // The request carries the comma-joined hashes as fingers and isCover fixed to false. It
        // adds houseId only when setHouseId supplied a non-empty one.
        HashMap<String, String> map = new HashMap<>();
        map.put("isCover", "false");
        map.put("fingers", getAllSha1());
        if (!StringUtil.isNullOrEmpty(mHouseId))
            map.put("houseId", mHouseId);

        HttpUtil.post(API.checkImgRepeat(map))
                .execute(new GsonCallback<ImageRepeate>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.show("啊哦，网络出错嘞");
                    }

                    @Override
                    public void onResponse(ImageRepeate response) {
                        if (response == null) {
                            return;
                        }
                        // Responses that arrive while the activity is finishing are dropped before
                        // they touch the adapter.
                        if (mContext == null || ((Activity) mContext).isFinishing()) {
                            return;
                        }
                        // Each returned hash marks every grid item with the same hash. The grid is
                        // then redrawn and the change listener is notified.
                        if (response.isRepeated) {
                            List<Picture> temp = mAdapter.getData();
                            for (String s : response.repeatedImages) {
                                for (int i = 0; i < temp.size(); i++) {
                                    Picture p = temp.get(i);
                                    if (s.equals(p.sha1)) {
                                        p.isRepeate = true;
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            if (listener != null)
                                listener.onImageChange();
                        }
                    }

                    @Override
                    public void onError(int status, int code, String message) {
                        ToastUtil.show(message);
                    }
                });
    }

}
