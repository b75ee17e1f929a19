/*
 * Shows a four-page swipeable intro built from drawables, with one indicator dot per page, then
 * routes the user onward. onCreate runs initWidget, initData and initListener in that order. The
 * views must be found before initImages adds dots to llPoint, and mViews and mPoints must be
 * filled before the adapter and the page listener use them. Selecting the last page swaps the dots
 * for the go button. That button and the skip button both close the screen and call go, which
 * picks the next screen from the stored user's administratorStatus and login state.
 */
package com.prilavia.manager.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.User;
import com.prilavia.manager.view.account.ApplyAuthActivity;
import com.prilavia.manager.view.account.MyLoginHomeActivity;
import com.base.library.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	/**
	 * The page count comes from this array: each entry adds one page and one dot, and the
	 * last-page check in onPageSelected follows its length.
	 */
	private static final int[] DEFAULT_GUIDE_PICS = new int[] {
			R.drawable.guide_1,
			R.drawable.guide_2,
			R.drawable.guide_3,
			R.drawable.guide_4};


	private ViewPager vpGuide;
	private LinearLayout llPoint;

	private ArrayList<View> mViews = null;
	private GuideAdapter mAdapter;
	private ArrayList<ImageView> mPoints = null;
	private Handler handler;
	private ImageView ivSkip;
	private ImageView tvGo;

	private boolean hasResponse = false;


	public static void start(Context context) {
		Intent intent = new Intent(context, GuideActivity.class);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initWidget();
		initData();

		initListener();
	}


	private void initWidget() {
		vpGuide = (ViewPager) findViewById(R.id.vp_guide);
		llPoint = (LinearLayout) findViewById(R.id.llPoint);
		tvGo = (ImageView) findViewById(R.id.tvGo);
		ivSkip = (ImageView) findViewById(R.id.ivSkip);
	}

	private void initData() {
		handler = new Handler();
		initImages();


		// The adapter keeps the same list object as mViews, so clearing the list in destroy also
		// empties the adapter's data.
		mAdapter = new GuideAdapter(mViews);
		vpGuide.setAdapter(mAdapter);


	}

	private void initListener() {
		vpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {


				// Only the dot at the selected index is highlighted; for example, selecting page 2
				// sets dot 2 to guid_point_f and dots 0, 1 and 3 to guid_point_n.
				for (int j = 0; j < mPoints.size(); j++) {
					if (j == position) {
						mPoints.get(j).setImageResource(R.drawable.guid_point_f);
					} else {
						mPoints.get(j).setImageResource(R.drawable.guid_point_n);
					}

				}

				// With four pictures the last index is 3, so only page 3 shows tvGo instead of the
				// dots; swiping back to an earlier page brings the dots back.
				if (position == DEFAULT_GUIDE_PICS.length - 1) {
					llPoint.setVisibility(View.GONE);
					tvGo.setVisibility(View.VISIBLE);
				}else{
					llPoint.setVisibility(View.VISIBLE);
					tvGo.setVisibility(View.GONE);
				}

			}




			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		tvGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same handling as the skip button below: close the guide and let go choose the
				// next screen.
				finish();
				go();

			}
		});

		ivSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				go();
			}
		});




	}

	private void go(){
		final User user = AccountManager.getInstance().getUser();
		if (user != null) {
			// Status "2" goes to TabActivity after 1 ms if still logged in, forwarding the "tabId"
			// extra (default 0) and the "showType" extra (default -1) under the name
			// "messageType"; if no longer logged in it goes to the login home.
			if (user.administratorStatus.equals("2")) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (AccountManager.getInstance().hasLogin()) {
							int tabId = getIntent().getIntExtra("tabId", 0);
							int showType = getIntent().getIntExtra("showType", -1);
							Intent intent = new Intent(GuideActivity.this, TabActivity.class);
							intent.putExtra("tabId", tabId);
							intent.putExtra("messageType", showType);
							startActivity(intent);
							finish();
						} else {
							MyLoginHomeActivity.start(GuideActivity.this);
						}
					}
				}, 1);
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Other statuses wait 2000 ms; only a logged-in user with status "0" is
						// sent to ApplyAuthActivity. For example, a logged-in user with status "1"
						// is logged out and sent to the login home.
						if (AccountManager.getInstance().hasLogin() && "0".equals(user.administratorStatus)) {
							ApplyAuthActivity.start(GuideActivity.this);
						} else {
							AccountManager.getInstance().logout();
							MyLoginHomeActivity.start(GuideActivity.this);
							finish();
						}
					}
				}, 2000);
			}
		} else {
			// Without a stored user there is no delay; the login home opens at once.
			startActivity(new Intent(this, MyLoginHomeActivity.class));
			finish();
		}
	}


	/**
	 * 加载引导页图片
	 */
	private void initImages() {
		mViews = new ArrayList<>();
		mPoints = new ArrayList<>();

		// density turns dp into pixels: at density 2.0 the 5 dp padding below becomes 10 px, and
		// the int cast truncates any fraction.
		float scale = getResources().getDisplayMetrics().density;

		for (int i = 0; i < DEFAULT_GUIDE_PICS.length; i++) {
			ImageView imageView = new ImageView(this);

			imageView.setImageResource(DEFAULT_GUIDE_PICS[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mViews.add(imageView);

			ImageView iv_point = new ImageView(this);

			//设置第一个图片显示的样式
			if (i == 0) {
				iv_point.setImageResource(R.drawable.guid_point_f);
			} else {
				iv_point.setImageResource(R.drawable.guid_point_n);
			}


			int padding = (int) (5 * scale);
			iv_point.setPadding(padding, 0, padding, 0);// 设置坐标点图片之间的间隔
			mPoints.add(iv_point);
			// Dots are added to llPoint in the same loop as the pages, so dot order matches page
			// order.
			llPoint.addView(iv_point);

		}

		//循环修改原点的样式
		for (int i = 0; i < mPoints.size(); i++) {
			//设置第一个图片显示的样式
			if (i == 0) {
				mPoints.get(i).setImageResource(R.drawable.guid_point_f);
			} else {
				mPoints.get(i).setImageResource(R.drawable.guid_point_n);
			}
		}

	}

	/**
	 * Page views are built once and reused: instantiateItem adds the stored view and returns that
	 * same view as the page key, which is why isViewFromObject compares by identity.
	 */
	class GuideAdapter extends PagerAdapter {

		private final List<View> mViews;

		public GuideAdapter(List<View> mViews) {
			this.mViews = mViews;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in the list, so it can be added again when the user
			// swipes back.
			container.removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// The default result is POSITION_UNCHANGED, so notifyDataSetChanged keeps the existing
			// pages instead of rebuilding them.
			return super.getItemPosition(object);
		}


		/**
		 * 资源销毁
		 */
		protected void destroy() {

			// The inner class reaches the activity's vpGuide directly; destroy removes the pager's
			// child views and then clears the shared page list.
			if (null != vpGuide) {
				vpGuide.destroyDrawingCache();
				vpGuide.removeAllViews();
			}

			if (null != mViews) {
				mViews.clear();
			}
		}
	}


	@Override
	protected void onDestroy() {
		// mAdapter is only assigned in initData, hence the null check before destroy.
		if (null != mAdapter) {
			mAdapter.destroy();
		}

		super.onDestroy();
	}



}
