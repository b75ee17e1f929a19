/*
 * Shows a three-column grid of video entries that the user can add, reorder by dragging and
 * delete, and uploads new ones before listing them. The starting entries come from a
 * comma-separated URL argument, and a trailing empty Picture serves as the "add" slot. Tapping
 * that slot opens the media picker. The chosen paths lead to a token request and then an upload,
 * and each upload success inserts an entry before the slot. mAtomicLoop counts outstanding uploads
 * so that the final success trims the slot and notifies the OnImageChangeListener.
 */
package com.prilavia.manager.view.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.Picture;
import com.prilavia.manager.utils.GlideLoaderUtils;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.ItemDragCallback;
import com.prilavia.manager.utils.SpFileUtil;
import com.prilavia.manager.utils.UploadVedioUtil;
import com.prilavia.manager.utils.YunInitUtil;
import com.prilavia.manager.view.CallBackFunction;
import com.prilavia.manager.view.adapter.HousePublishVideoAdapter;
import com.prilavia.manager.view.weidgets.PublishPicGridDecoration;
import com.base.library.BaseActivity;
import com.base.library.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.driver.http.callback.GsonCallback;
import com.driver.util.DisplayUtils;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.bzcoder.mediapicker.SmartMediaPicker;
import me.bzcoder.mediapicker.config.MediaPickerEnum;

import okhttp3.Call;

public class PublishAddVideoFragment extends BaseFragment {
    private RecyclerView rvHasHouse;
    private ItemTouchHelper mItemTouchHelper;
    private GridLayoutManager mGridLayoutManager;
    private ItemDragCallback mItemDragCallback;
    private HousePublishVideoAdapter mAdapter;
    /**
     * Neither request code is read anywhere in this class; SmartMediaPicker decides whether an
     * activity result is its own.
     */
    private final int PIC_SELECT_REQUEST = 1;
    private final int Video_SELECT_REQUEST = 23;


    /**
     * These three public flags are not read by any method here.
     */
    public boolean mMutilSelect = true;
    public boolean mNeedCrop;
    public boolean mNeedCamera;

    /**
     * Holds the initial entries and is handed to the adapter as its data in onViewCreated, so it
     * must be filled in onCreate before that.
     */
    private LinkedList<Picture> mPicList = new LinkedList<>();
    /**
     * Upper bound on entries, the "add" slot included when the list is below it; overwritten from
     * arguments in onCreate.
     */
    private int MAX_PIC_SIZE = 8;
    private String mHouseId;
    private String mUrls = "";
    public boolean fromNoHouse = false;
    private boolean modifyEnable = true;

    /**
     * Uses the bundle as given; if it has no MAX_PIC_SIZE key, getInt in onCreate yields 0.
     */
    public static PublishAddVideoFragment newInstance(Bundle args) {
        PublishAddVideoFragment fragment = new PublishAddVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves modifyEnable out of the bundle, so onCreate falls back to true and editing is
     * allowed.
     */
    public static PublishAddVideoFragment newInstance(int maxsize, String picUrls) {
        PublishAddVideoFragment fragment = new PublishAddVideoFragment();
        Bundle args = new Bundle();
        args.putInt("MAX_PIC_SIZE", maxsize);
        args.putString("PIC_URLS", picUrls);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * HINT is stored in the bundle but onCreate never reads it.
     */
    public static PublishAddVideoFragment newInstance(int maxsize, String picUrls, String HINT, boolean modifyEnable) {
        PublishAddVideoFragment fragment = new PublishAddVideoFragment();
        Bundle args = new Bundle();
        args.putInt("MAX_PIC_SIZE", maxsize);
        args.putString("PIC_URLS", picUrls);
        args.putString("HINT", HINT);
        args.putBoolean("modifyEnable", modifyEnable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The config is only checked for null and has maxNum set before the picker opens; the picker
     * itself does not receive it.
     */
    public void setSelConfig(ImgSelConfig mSelConfig) {
        this.mSelConfig = mSelConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All setup depends on arguments, so a fragment with none starts with an empty list and no
        // "add" slot.
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            MAX_PIC_SIZE = getArguments().getInt("MAX_PIC_SIZE");
            mUrls = getArguments().getString("PIC_URLS");
            modifyEnable = getArguments().getBoolean("modifyEnable", true);
            // For example, "a,b" with MAX_PIC_SIZE 8 and editing on gives two video entries
            // followed by the "add" slot, three items in all.
            if (!StringUtil.isNullOrEmpty(mUrls)) {
                String[] urls = mUrls.split(",");
                preCount = urls.length;
                for (String path : urls) {
                    Picture p = new Picture();
                    p.url = path;
                    // Each preset entry gets the same bundled video icon as its cover, decoded
                    // from resources.
                    p.videoCover= BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.icon_item_video));
                    mPicList.add(p);
                }

                // The slot is added only while the list is below the limit, so a list already at
                // the maximum starts without one.
                if (mPicList.size() < MAX_PIC_SIZE && modifyEnable) {
                    mPicList.add(new Picture());
                }

            } else {
                // With no URLs the slot is added whenever editing is on, even when MAX_PIC_SIZE is
                // 0.
                if (modifyEnable) {
                    mPicList.add(new Picture());
                }
            }
        }
        YunInitUtil.initYunSign();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_has_house_publish, null);
        rvHasHouse = view.findViewById(R.id.rvHasHouse);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter is created only here, so every listener below and the upload callback need
        // onViewCreated to have run.
        mAdapter = new HousePublishVideoAdapter(mContext, mPicList);
        mAdapter.setEnable(modifyEnable);
        // Dragging is wired only when editing is allowed, which leaves a read-only grid fixed in
        // order.
        if (modifyEnable) {
            mItemDragCallback = new ItemDragCallback(mAdapter);
            mItemDragCallback.setMoveThreshold(0.5f);
            mItemTouchHelper = new ItemTouchHelper(mItemDragCallback);
            mItemTouchHelper.attachToRecyclerView(rvHasHouse);
            mAdapter.enableDragItem(mItemTouchHelper);
            mAdapter.setOnItemDragListener(new OnItemDragListener() {
                @Override
                public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {
                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {
                }

                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                    // Invalidating forces the grid spacing decoration to be redone for the new
                    // positions after a move.
                    rvHasHouse.invalidateItemDecorations();
                }
            });
        }
        mAdapter.setOnFileLoadListener(new HousePublishVideoAdapter.OnFileLoadListener() {
            @Override
            public void onFileLoad() {
                // Counts file loads reported by the adapter; nothing in this class reads the
                // count.
                picLoadCount.getAndIncrement();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Picture p = (Picture) adapter.getItem(position);
                    // Only the empty "add" slot opens the picker; taps on existing entries do
                    // nothing.
                    if (p == null || StringUtil.isNullOrEmpty(p.url)) {
                        if (mSelConfig != null) {
                            // The remaining capacity counts the slot as free, e.g. MAX_PIC_SIZE 8
                            // with three videos plus the slot gives 8 - 4 + 1 = 5.
                            mSelConfig.maxNum = MAX_PIC_SIZE - adapter.getData().size() + 1;
                            selectVideo(1);
                        } else {
                            selectVideo(MAX_PIC_SIZE - adapter.getData().size() + 1);
                        }
                    }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Assumes the list is non-empty, since a delete tap can only come from an existing
                // item.
                Picture lastPic = (Picture) adapter.getData().get(adapter.getData().size() - 1);
                // An empty last entry means the slot is present, so the clicked item can simply be
                // removed.
                if (StringUtil.isNullOrEmpty(lastPic.url)) {
                    mAdapter.remove(position);
                } else {
                    // Otherwise the list was full with no slot; after the removal a new slot is
                    // appended, e.g. eight videos become seven plus the slot.
                    adapter.getData().remove(position);
                    adapter.getData().add(new Picture());
                    adapter.notifyDataSetChanged();
                }
                // The listener is told after every delete, whichever branch ran.
                if (listener != null) {
                    listener.onImageChange();
                }
            }
        });
        // The grid uses three columns, and nested scrolling is off so the grid scrolls with its
        // parent instead of on its own.
        mGridLayoutManager = new GridLayoutManager(mContext, 3);
        rvHasHouse.setNestedScrollingEnabled(false);
        rvHasHouse.setLayoutManager(mGridLayoutManager);
        rvHasHouse.addItemDecoration(new PublishPicGridDecoration(DisplayUtils.dip2px(mContext, 4.0f)));

        rvHasHouse.setAdapter(mAdapter);
    }

    /**
     * Implemented by the host to hear about deletions and about a completed batch of uploads.
     */
    public interface OnImageChangeListener {
        void onImageChange();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // Returns the picked paths only for the picker's own result, so other results and
            // cancellations fall through; any throwable is caught and printed instead of crashing
            // the fragment.
            List<String> mPaths = SmartMediaPicker.getResultData(getActivity(), requestCode, resultCode, data);
            if (mPaths != null && mPaths.size() > 0) {
                // Cover and local path are taken from the first path only, and the upload callback
                // uses them for each entry it inserts.
                videoCoverImage= SmartMediaPicker.getVideoPhoto(mPaths.get(0));
                // One count per picked path; the callback decrements it on each success and
                // finishes the batch at zero.
                mAtomicLoop = new AtomicInteger(mPaths.size());
                LoaclPath=mPaths.get(0);
                getUploadVideoToken(AccountManager.getInstance().getUser().token,mPaths);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the progress bar before the request; both error paths hide it, while on success it
     * stays up until the upload callback runs.
     */
    public void getUploadVideoToken(String token, final List<String> videoPath) {
        if (mContext != null) {
            ((BaseActivity) mContext).showBar();
        }

        // The response string is passed unchanged to UploadVedioUtil as its upload credential,
        // together with the paths and callBackFunction.
        HttpUtil.get(API.getVideoTokenInfo(token)).execute(new GsonCallback<String>() {
                                                               @Override
                                                               public void onError(Call call, Exception e, int id) {
                                                                   if (mContext != null) {
                                                                       ((BaseActivity) mContext).dismissBar();
                                                                   }
                                                               }

                                                               @Override
                                                               public void onError(int statusCode, int error, String msg) {
                                                                   if (mContext != null) {
                                                                       ((BaseActivity) mContext).dismissBar();
                                                                   }
                                                                   ToastUtil.show(msg);
                                                               }

                                                               @Override
                                                               public void onResponse(String response) {
                                                                   // A null response starts no upload.
                                                                   if (response != null) {
                                                                       new UploadVedioUtil().uploadVideo(videoPath,callBackFunction, response, getActivity());
                                                                   }
                                                               }
                                                           }
        );
    }

    //视频上传回调
    private Bitmap videoCoverImage;
    String LoaclPath;
    /**
     * Called by UploadVedioUtil once per upload with the result string; an empty or null result
     * means failure.
     */
    private CallBackFunction callBackFunction=new CallBackFunction() {

        @Override
        public void onCallBack(String data) {
            if (mContext != null) {
                ((BaseActivity) mContext).dismissBar();
            }
            // On failure the counter is left untouched, so the batch never reaches zero and the
            // listener is not notified.
            if (StringUtil.isNullOrEmpty(data)) {
                ToastUtil.show("视频上传失败，请重试");
            } else {
                ToastUtil.show("视频上传成功");
                // Each successful result is stored under this key through SpFileUtil, replacing
                // any earlier value.
                SpFileUtil.saveString(mContext,"video_file_key",data);
                // Decrementing before the insert lets the zero check below see this upload as
                // done.
                mAtomicLoop.getAndDecrement();
                Picture p = new Picture();
                p.videoCover=videoCoverImage;
                p.url="https://i.loli.net/2017/10/22/59ecbebe89a88.jpg";
                p.localPath=LoaclPath;
                p.sha1=null;
                // Insertion depends on the slot being last: [v1, v2, slot] has size 3, so the new
                // entry goes at index 2, giving [v1, v2, new, slot]; the list must not be empty or
                // the index becomes -1.
                synchronized (PublishAddVideoFragment.class) {
                    List<Picture> oriData = mAdapter.getData();
                    // insert before the trailing "add" placeholder
                    mAdapter.getData().add(oriData.size() - 1, p);
                    mAdapter.notifyDataSetChanged();
                }
                // Only the last upload of a batch trims the slot and notifies the listener.
                if (mAtomicLoop.get() == 0) {
                    // Dropping the last item removes the slot once the list is full, e.g.
                    // MAX_PIC_SIZE 8 with seven videos, the slot and one new entry gives nine, so
                    // the slot goes.
                    if (mAdapter.getData().size() > MAX_PIC_SIZE) {
                        mAdapter.remove(mAdapter.getData().size() - 1);
                    }
                    if (mContext != null) {
                        ((BaseActivity) mContext).dismissBar();
                    }
                    if (listener != null) {
                        listener.onImageChange();
                    }
                }
            }
        }
    };


    /**
     * Opens the picker for videos only, since zero images are selectable, with maxNum as the video
     * cap; length and size limits are passed straight to SmartMediaPicker.
     */
    private void selectVideo(int maxNum) {
        SmartMediaPicker.builder(this)
                .withMaxImageSelectable(0)
                .withMaxVideoSelectable(maxNum)
                .withCountable(true)
                .withMaxVideoLength(30*1000)
                .withMaxVideoSize(200)
                .withMaxHeight(1920)
                .withMaxWidth(1920)
                .withMaxImageSize(5)
                .withImageEngine(new GlideLoaderUtils())
                .withIsMirror(false)
                .withMediaPickerType(MediaPickerEnum.BOTH)
                .build()
                .show();
    }

    /**
     * Created fresh for each picker result, so starting a new batch replaces the previous counter.
     */
    private AtomicInteger mAtomicLoop;

    public void setHouseId(String id) {
        this.mHouseId = id;
    }

    /**
     * Null until set; every notification checks for null first, so the fragment works without a
     * listener.
     */
    private OnImageChangeListener listener;

    public void setImageChangeListener(OnImageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Set only through setSelConfig; when non-null, a tap on the "add" slot caps the picker at one
     * video.
     */
    private ImgSelConfig mSelConfig = null;

    /**
     * Incremented by the file-load listener only; together with preCount, it is not read elsewhere
     * in this class.
     */
    private AtomicInteger picLoadCount = new AtomicInteger();
    private int preCount = -2;
}
