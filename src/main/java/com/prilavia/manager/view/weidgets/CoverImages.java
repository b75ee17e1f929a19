/*
 * Draws a row of overlapping circular avatars, each shifted right by half the image size, with a
 * ring background chosen from the user's type or sex. init fixes the avatar size once.
 * addView(List) then inflates one ImageView per entry and loads its picture with Glide.
 */
package com.prilavia.manager.view.weidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilavia.manager.R;
import com.prilavia.manager.model.Header;
import com.base.library.utils.PixelUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CoverImages extends RelativeLayout{
    private Context context;

    private int leftMargin = 0;

    /**
     * Side length of each avatar in pixels: without XML attributes it is 50dp converted, otherwise
     * index 0 of the coverImages styleable, falling back to a raw 50 pixels.
     */
    private int imageSize;

    public static final int LINE_HEIGHT_IN_DP = 50;

    public CoverImages(Context context) {
        super(context);
        init(context, null);
    }

    public CoverImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CoverImages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs == null) {
            imageSize = PixelUtil.dpToPx(context, LINE_HEIGHT_IN_DP);
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.coverImages, 0, 0);
        try {
            imageSize = array.getDimensionPixelSize(0, LINE_HEIGHT_IN_DP);
        } finally {
            array.recycle();
        }

    }


    /**
     * Entries are added from last to first, and later children draw on top, so the first entry
     * ends up rightmost and uppermost. Example with imageSize 50 and three entries: entry 2 sits
     * at margin 0, entry 1 at 25 and entry 0 at 50. Children already present are kept.
     */
    public void addView(List<Header> infos){
        if(infos==null){
            return;
        }
        leftMargin = 0;
        for (int i=infos.size()-1;i>=0;i--) {
            ImageView header = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_header,null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageSize, imageSize);
            lp.leftMargin = leftMargin;
            addView(header, lp);
            leftMargin = leftMargin + imageSize/2;
            Header info = infos.get(i);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.optionalTransform(new CircleCrop());
            requestOptions.apply(requestOptions.placeholder(R.drawable.default_head_pic));
            Glide.with(context).load(info.url).apply(requestOptions).into(header);
            // userType 1 and 2 take priority; only other types fall back to sex 1, sex 2 or any
            // other value.
            if("1".equals(info.userType)){
                header.setBackgroundResource(R.drawable.agency_head_bg2);
            }else if("2".equals(info.userType)){
                header.setBackgroundResource(R.drawable.admin_header_bg2);
            }else{
                if(info.sex.equals("1")){
                    header.setBackgroundResource(R.drawable.boy_header_bg2);
                }else if(info.sex.equals("2")){
                    header.setBackgroundResource(R.drawable.girl_header_bg2);
                }else{
                    header.setBackgroundResource(R.drawable.unknown_header_bg2);
                }
            }


        }
        invalidate();
    }



}
