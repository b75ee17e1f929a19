/*
 * Shows a full-size avatar image, loading the URL passed in the "url" extra with Glide into a
 * single image view.
 */
package com.prilavia.manager.view.my;

import android.os.Bundle;
import android.widget.ImageView;

import com.prilavia.manager.R;
import com.base.library.BaseActivity;
import com.bumptech.glide.Glide;

public class MyBigHeadActivity extends BaseActivity {

    private ImageView ivMyBigHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_big_head, 0);
        setTitle("头像");
        ivMyBigHead = (ImageView) findViewById(R.id.ivMyBigHead);
        initData();
    }

    private void initData(){
        String icon = getIntent().getStringExtra("url");
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle.
        Glide.with(MyBigHeadActivity.this).load(icon).into(ivMyBigHead);
    }
}
