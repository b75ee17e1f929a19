/*
 * Lets the user pick one image, uploads it, and shows the uploaded picture with a delete button in
 * place of an empty placeholder. Tapping the placeholder opens the image selector.
 * onActivityResult rejects images under 400 pixels on either side, checks the upload client, shows
 * the host activity's progress bar and hands each remaining path to upLoadPic. A successful upload
 * stores the URL and local path in mpic, swaps the views and notifies the listener. Deleting
 * clears mpic and restores the placeholder. The host reads the result through getImage.
 */
package com.prilavia.manager.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Picture;
import com.prilavia.manager.uploadpic.BizService;
import com.prilavia.manager.uploadpic.UploadPicTask;
import com.base.library.BaseActivity;
import com.base.library.BaseFragment;
import com.bumptech.glide.Glide;
import com.driver.util.CameraUtil;
import com.driver.util.ImageUtil;
import com.driver.util.ToastUtil;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DealPicFragment extends BaseFragment {
    private RelativeLayout rlBounds;
    private RelativeLayout rlNoPicture;
    private ImageView ivPicSelected;
    private ImageView ivDeletePic;
    private TextView tvPicHint;
    /**
     * The current uploaded picture. It is null before any upload succeeds and again after a
     * delete.
     */
    private Picture mpic;
    private OnImageChangeListener listener;
    private final int PIC_SELECT_REQUEST = 1;
    /**
     * Defaults to empty, so the hint view shows no text when no arguments were given.
     */
    private String hintText = "";

    /**
     * The hint travels in the arguments Bundle, so it survives the fragment being recreated by the
     * system.
     */
    public static DealPicFragment newInstance(String hintText) {
        DealPicFragment fragment = new DealPicFragment();
        Bundle args = new Bundle();
        args.putString("HINT_TEXT",hintText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hintText = getArguments().getString("HINT_TEXT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deal_pic, null);
        rlBounds = (RelativeLayout) view.findViewById(R.id.rlBounds);
        rlNoPicture = (RelativeLayout) view.findViewById(R.id.rlNoPicture);
        ivPicSelected = (ImageView) view.findViewById(R.id.ivPicSelected);
        tvPicHint = (TextView) view.findViewById(R.id.tvPicHint);
        tvPicHint.setText(hintText);
        ivDeletePic = (ImageView) view.findViewById(R.id.ivDeletePic);
        initListener();
        return view;
    }

    private void initListener() {
        rlNoPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPIc(PIC_SELECT_REQUEST);
            }
        });

        ivDeletePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivDeletePic.setVisibility(View.GONE);
                ivPicSelected.setVisibility(View.GONE);
                rlNoPicture.setVisibility(View.VISIBLE);
                // The picture is cleared before the listener is notified, so a listener that calls
                // getImage sees null.
                mpic = null;
                if(listener != null) {
                    listener.onImageDelete();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void selectPIc(int pic_index) {
        // Single selection, with no crop and no camera. The result comes back to this fragment's
        // onActivityResult under PIC_SELECT_REQUEST.
        ImgSelActivity.startActivity(this, new ImgSelConfig.Builder( getActivity())
                        .multiSelect(false)
                        .maxNum(1)
                        .needCrop(false)
                        .needCamera(false)
                        .build(),
                PIC_SELECT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PIC_SELECT_REQUEST == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            // The selector returns the chosen paths under the "result" extra.
            List<String> pathList = data.getStringArrayListExtra("result");
            List<String> pathList1 = new ArrayList<>();
            if (pathList != null && pathList.size() > 0) {
                int noUpCount = 0;
                for (String path : pathList) {
                    int[] wh = ImageUtil.getBitmapHW(path);
                    // A 1080 by 300 image has one side under 400, so it is counted and not
                    // uploaded. An 800 by 600 image passes.
                    if (wh[1] < 400 || wh[0] < 400) {
                        noUpCount++;
                    } else {
                        pathList1.add(path);
                    }
                }
                if (noUpCount != 0) {
                    ToastUtil.show("有" + noUpCount + "张图片分辨率过小，请上传清晰的图片");
                }
                if(pathList1.size() > 0) {
                    // Without the upload client, nothing is uploaded and the progress bar is never
                    // shown.
                    if(BizService.instance().cosClient == null) {
                        ToastUtil.show("上传服务初始化失败");
                    }else {
                        // The cast requires the host to be a BaseActivity. The bar is dismissed in
                        // the upload callbacks.
                        if(mContext != null) {
                            ((BaseActivity)mContext).showBar();
                        }
                        for(String path : pathList1) {
                            upLoadPic(path);
                        }
                    }
                }
            }
        }
    }

    private void upLoadPic(String path) {
        // Compresses into a fresh cache file instead of the chosen file. If no cache file can be
        // created, the method returns without uploading.
        File dealImg = CameraUtil.createCacheImage();
        if(dealImg==null)
            return;
        try {
            // A compression failure is printed, and the upload still goes ahead with the cache
            // file.
            ImageUtil.compressBigPicForupload(dealImg, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        new UploadPicTask(dealImg.getPath()) {
            @Override
            public void onSuccess(String url) {
                // Returns before any view or listener work if the fragment is no longer attached.
                if (getActivity() == null) {
                    return;
                }
                mpic = new Picture();
                mpic.url = url;
                // Stores the original selected path, not the compressed cache path, alongside the
                // uploaded URL.
                mpic.localPath = path;
                if(mContext != null) {
                    ((BaseActivity)mContext).dismissBar();
                    // Loads from the uploaded URL, so the preview shows the stored copy.
                    Glide.with(getActivity()).load(url).into(ivPicSelected);
                    rlNoPicture.setVisibility(View.GONE);
                    ivPicSelected.setVisibility(View.VISIBLE);
                    ivDeletePic.setVisibility(View.VISIBLE);
                }
                if(listener != null) {
                    listener.onImageAdd();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure mpic keeps its earlier value and the views are left unchanged.
                ToastUtil.show(msg);
                if(mContext != null) {
                    ((BaseActivity)mContext).dismissBar();
                }
            }
        }.execute();
    }

    public void setImageChangeListener(OnImageChangeListener listener) {
        this.listener = listener;
    }

    public Picture getImage() {
        return mpic;
    }

    public interface OnImageChangeListener{
        void onImageAdd();
        void onImageDelete();
    }
}
