/*
 * Lets the user pick pictures with ImgSelActivity, uploads each one, and keeps the results in a
 * grid. mPicList holds the pictures and, while editing is allowed and the limit is not reached, a
 * trailing empty Picture that serves as the add cell; every change to it is followed by a refresh
 * of the adapter. Tapping the add cell opens the picker for the remaining slots. onActivityResult
 * drops images that are too small, removes the add cell and starts one upload per path. Each
 * upload callback counts mAtomicLoop down, and the last one restores the add cell, refreshes the
 * grid and tells OnUploadListener the batch has ended.
 */
package com.prilavia.manager.view.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Picture;
import com.prilavia.manager.uploadpic.BizService;
import com.prilavia.manager.uploadpic.UploadPicTask;
import com.prilavia.manager.utils.YunInitUtil;
import com.prilavia.manager.view.adapter.PicSelectedAdapter;
import com.base.library.BaseFragment;
import com.driver.util.CameraUtil;
import com.driver.util.ImageUtil;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片上传选择列表
 */
public class MyUploadPicFragment extends BaseFragment {

    /**
     * Request code for ImgSelActivity; onActivityResult handles only results that carry it.
     */
    private final int PIC_SELECT_REQUEST = 1;

    private RecyclerView rvUploadPic;

    private PicSelectedAdapter mPicSelectedAdapter;

    /**
     * Handed to PicSelectedAdapter in onViewCreated; a trailing Picture whose url and localPath
     * are both null is the add cell.
     */
    private LinkedList<Picture> mPicList = new LinkedList<>();//存储已选择的图片URL或本地路径

    /**
     * Compared with mPicList.size(), which counts the add cell while it is present.
     */
    private int MAX_PIC_SIZE = 8;//最多上传图片数（包括上传中的）

    private boolean limited = true;//是否需要进行图片分辨率限制（宽度和高度过小无法上传）

    /**
     * Number of uploads still running in the current batch; it starts at the number of accepted
     * paths.
     */
    private AtomicInteger mAtomicLoop;//图片上传计数器

    private String mUrls = "";//传入的图片串，逗号链接

    public boolean mNeedCrop = false;//是否裁剪

    public boolean mMutilSelect = true;//是否多选

    public boolean mNeedCamera = false;//是否需要拍照

    public void setNeedCamera(boolean mNeedCamera) {
        this.mNeedCamera = mNeedCamera;
    }

    private ImgSelConfig mSelConfig = null;//设置选择图片相关信息

    public void setSelConfig(ImgSelConfig selConfig) {
        mSelConfig = selConfig;
    }

    private boolean modifyEnable = true;//图片列表控件是否能修改，可以添加、删除图片

    /**
     * @param max_size 最多上传图片数（包括上传中的）
     */
    public static MyUploadPicFragment newInstance(int max_size){
        // LIMITED and modifyEnable are left out of the arguments, so onCreate falls back to true
        // for both.
        MyUploadPicFragment fragment = new MyUploadPicFragment();
        Bundle args = new Bundle();
        args.putInt("MAX_PIC_SIZE", max_size);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param max_size 最多上传图片数（包括上传中的）
     * @param urls 控件初始化的图片URL
     * @param modifyEnable 如果该控件只允许浏览，不支持编辑
     */
    public static MyUploadPicFragment newInstance(int max_size, String urls, boolean modifyEnable){
        MyUploadPicFragment fragment = new MyUploadPicFragment();
        Bundle args = new Bundle();
        args.putInt("MAX_PIC_SIZE", max_size);
        args.putString("PIC_URLS", urls);
        args.putBoolean("modifyEnable", modifyEnable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param max_size 最多上传图片数（包括上传中的）
     * @param limited 是否需要限制图片分辨率太小
     */
    public static MyUploadPicFragment newInstance(int max_size, boolean limited){
        MyUploadPicFragment fragment = new MyUploadPicFragment();
        Bundle args = new Bundle();
        args.putInt("MAX_PIC_SIZE", max_size);
        args.putBoolean("LIMITED", limited);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 使用传入的参数创建
     */
    public static MyUploadPicFragment newInstance(Bundle bundle){
        // onCreate reads the keys "MAX_PIC_SIZE", "LIMITED", "PIC_URLS" and "modifyEnable" from
        // this bundle.
        MyUploadPicFragment fragment = new MyUploadPicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // getInt without a default gives 0 when the key is missing.
            MAX_PIC_SIZE = getArguments().getInt("MAX_PIC_SIZE");
            limited = getArguments().getBoolean("LIMITED", true);
            mUrls = getArguments().getString("PIC_URLS");
            modifyEnable = getArguments().getBoolean("modifyEnable", true);
            //可编辑的图片列表UI中需要包括新增图片这一项
            if(modifyEnable)
                mPicList.add(new Picture());

            // The list is rebuilt from the URLs, which also clears the add cell added above; with
            // MAX_PIC_SIZE 8, "a,b" gives [a, b, add cell] when editable and [a, b] when
            // read-only.
            if(!StringUtil.isNullOrEmpty(mUrls)){
                mPicList.clear();
                String[] urls = mUrls.split(",");
                for(String url : urls){
                    Picture picture = new Picture();
                        picture.url = url;
                    mPicList.add(picture);
                }
                if(mPicList.size() < MAX_PIC_SIZE && modifyEnable)
                    mPicList.add(new Picture());
            }
        }
        YunInitUtil.initYunSign();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params of the root element are not applied from a
        // container.
        View rootView = inflater.inflate(R.layout.fragment_my_upload_pic, null);
        rvUploadPic = rootView.findViewById(R.id.rvUploadPic);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mPicSelectedAdapter = new PicSelectedAdapter(getActivity(), mPicList);
        mPicSelectedAdapter.setMaxSize(MAX_PIC_SIZE);
        mPicSelectedAdapter.setModifyEnable(modifyEnable);
        mPicSelectedAdapter.setOnItemClickListener(new PicSelectedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 只有点击最后的新增图片项才打开选择
                if(mPicList.size()-1 == position && mPicList.get(position).url == null  && mPicList.get(position).localPath == null) {
                    if (mSelConfig != null) {
                        // Free slots plus one, because the size includes the add cell: with
                        // MAX_PIC_SIZE 8 and three pictures plus the add cell, 8 - 4 + 1 = 5.
                        mSelConfig.maxNum = MAX_PIC_SIZE - mPicList.size() + 1;
                        selectPic(mSelConfig);
                    }else {
                        selectPIc(MAX_PIC_SIZE - mPicList.size() + 1);//修改最大可选图片个数
                    }
                }
            }

            @Override
            public void onDeleteClick(View view) {
                // Only tells the listener; this fragment does not change mPicList itself here.
                if(listener!=null){
                    listener.onImgDelete();
                }
            }
        });

        // A four-column grid whose own vertical scrolling is turned off.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvUploadPic.setLayoutManager(layoutManager);
        rvUploadPic.setAdapter(mPicSelectedAdapter);
        mPicSelectedAdapter.notifyDataSetChanged();

    }

    private void selectPIc(int maxNum) {
        ImgSelConfig imgSelConfig = new ImgSelConfig.Builder(getActivity())
                // 是否多选
                .multiSelect(mMutilSelect)
                // 最大选择图片数量
                .maxNum(!mMutilSelect ? 1:maxNum)
                // 裁剪
                .needCrop(mNeedCrop)
                // 是否需要拍照
                .needCamera(mNeedCamera)
                .build();
        ImgSelActivity.startActivity(MyUploadPicFragment.this, imgSelConfig, PIC_SELECT_REQUEST);
    }

    private void selectPic(ImgSelConfig config) {
        ImgSelActivity.startActivity(MyUploadPicFragment.this, config, PIC_SELECT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result without an intent, or a cancelled pick, does nothing.
        if (PIC_SELECT_REQUEST == requestCode && resultCode == Activity.RESULT_OK && null != intent) {
            List<String> pathList = intent.getStringArrayListExtra("result");// 获取返回的图片列表
            if(pathList != null && pathList.size() > 0){
                List<String> compressedList = new ArrayList<>();
                if(limited){
                    for(String path : pathList){
                        int wh[] = ImageUtil.getBitmapHW(path);
                        // Both dimensions returned by getBitmapHW must be at least 400 pixels;
                        // each image that fails shows a toast and is skipped.
                        if(wh[1]<400 || wh[0]<400){
                            ToastUtil.show("分辨率过小，请上传清晰的图片");
                            continue;
                        }
                        compressedList.add(path);
                    }
                    pathList = compressedList;
                }
                // If every path was rejected, the list and the add cell stay as they were.
                if(pathList.size() >0){
                    // The check returns before the add cell is removed, so a failure here leaves
                    // the list unchanged.
                    if(BizService.instance().cosClient == null){
                        ToastUtil.show("上传服务初始化失败");
                        return;
                    }
                    if(null != listener) {
                        listener.onUploadBefore();
                    }
                    // The counter is set before any upload starts, so no callback can bring it to
                    // zero before the whole batch has been counted.
                    mAtomicLoop = new AtomicInteger(pathList.size());
                    // The picker can only be opened from the trailing add cell, so the item
                    // removed here is that cell, and the uploaded pictures are appended after the
                    // existing ones.
                    mPicList.removeLast();
                    for(String path : pathList){
                        upLoadPic(path);
                    }
                }
            }
        }
    }

    private void upLoadPic(final String path){
        // The picture is compressed into a new cache file; if compression throws, the error is
        // only printed and the upload still runs with this file's path.
        File tmp = CameraUtil.createCacheImage();
        try {
            ImageUtil.compressBigPicForupload(tmp, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        UploadPicTask updata = new UploadPicTask(tmp.getPath()) {
            @Override
            public void onSuccess(String url) {
                // Returns early when the fragment is no longer attached to an activity.
                if (getActivity() == null){
                    return;
                }
                mAtomicLoop.getAndDecrement();
                Picture picture = new Picture();
                    picture.url = url;
                    picture.localPath = path;
                // Appends are serialized on the class object.
                synchronized (MyUploadPicFragment.class){
                    mPicList.addLast(picture);
                }
                // Only the callback that brings the counter to zero restores the add cell and
                // refreshes the grid. Failed uploads add nothing, so a batch of three with one
                // failure adds two pictures.
                if(mAtomicLoop.get() == 0){
                    if(mPicList.size() < MAX_PIC_SIZE)
                        mPicList.addLast(new Picture());//图片数量没到上限的话，就还能继续添加
                    mPicSelectedAdapter.notifyDataSetChanged();
                    if(null != listener) {
                        listener.onUploadEnd();
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // Shows the message given by the upload task.
                ToastUtil.show(message);
                mAtomicLoop.getAndDecrement();
                if(mAtomicLoop.get() == 0){
                    if(mPicList.size() < MAX_PIC_SIZE)
                        mPicList.addLast(new Picture());//图片数量没到上限的话，就还能继续添加
                    mPicSelectedAdapter.notifyDataSetChanged();
                    if(null != listener) {
                        listener.onUploadEnd();
                    }
                }
            }
        };
        updata.execute();
    }

    private OnUploadListener listener;

    public void setOnUploadListener(OnUploadListener l){
        listener = l;
    }

    /**
     * Returns null until onViewCreated has created the adapter.
     */
    public String getUrls(){
        if(mPicSelectedAdapter != null)
            return mPicSelectedAdapter.getUrls();
        return null;
    }

    public List<Picture> getPicList(){
        return  mPicList;
    }

    public void setImageUrls(String urls) {
        // A null or empty string leaves the current list unchanged.
        if(StringUtil.isNullOrEmpty(urls)){
            return;
        }
        if(mPicList != null){
            mPicList.clear();
        }else{
            mPicList = new LinkedList<>();
        }
        String[] imgUrls = urls.split(",");
        for(String url : imgUrls){
            Picture picture = new Picture();
                picture.url = url;
            mPicList.add(picture);
        }
        // Unlike onCreate, this adds the add cell without checking modifyEnable.
        if(mPicList.size() < MAX_PIC_SIZE)
            mPicList.add(new Picture());//图片数量没到上限的话，就还能继续添加
        // The adapter must exist, so this method may only be called after onViewCreated.
        mPicSelectedAdapter.notifyDataSetChanged();
    }

    /**
     * 控制图片列表控件是否可以修改
     * @param canModify true：可添加、删除
     */
    public void setCanModify(boolean canModify){
        if(mPicSelectedAdapter != null){
            mPicSelectedAdapter.setModifyEnable(canModify);
            // Only the first item is redrawn after the mode changes.
            mPicSelectedAdapter.notifyItemChanged(0);
        }
    }

    public interface OnUploadListener {
        void onUploadBefore();
        void onUploadEnd();
        void onImgDelete();
    }
}
