/*
 * Shows the signed-in account's avatar, name, company, phone, package status, request counts,
 * purchase-push switch and a server-supplied menu, and routes taps to other screens. The view is
 * inflated once and kept in rootView; later onCreateView calls detach it from its old parent and
 * return it again. Each time the fragment resumes or is shown again, getData fetches the user from
 * API.me, stores it through AccountManager and rebinds it. bindUser records that user in mUser,
 * which the click and switch listeners read. Toggling the switch posts the new setting and flips
 * the switch back if the request fails.
 */
package com.prilavia.manager.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.adapter.MyMainListAdapter;
import com.prilavia.manager.view.my.BuyMealActivity;
import com.prilavia.manager.view.my.MyFeedBackActivity;
import com.prilavia.manager.view.my.MyOrderListActivity;
import com.prilavia.manager.view.my.MySettingActivity;
import com.base.library.BaseFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 我的：账户、套餐、抢单推送、菜单
 */
public class MoneyManageFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so widgets are looked up and listeners attached only once.
     */
    private View rootView;
    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvCompany;
    private TextView tvPhone;
    private TextView tvPackageState;
    private TextView tvRemained;
    private TextView tvUsed;
    private TextView tvBuyMeal;
    private Switch swPush;
    private MyMainListAdapter mAdapter;
    /**
     * The last user passed to bindUser, possibly null; the listeners read it and do nothing while
     * it is null.
     */
    private User mUser;

    public static MoneyManageFragment newInstance() {
        return new MoneyManageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent, so the same view can be handed to whichever container the
            // next onCreateView supplies.
            rootView = inflater.inflate(R.layout.fragment_money_manage, null);
            initWidget(rootView);
            initListener();
        } else {
            // A reused view may still be attached to the previous container; a view can have only
            // one parent, and adding it again would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        QuTrackUtils.trackPageView("我的");
        getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // onResume does not run when a fragment is shown again through hide/show, so this path
            // covers that case.
            getData();
        }
    }

    private void initWidget(View view) {
        ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvCompany = (TextView) view.findViewById(R.id.tvCompany);
        tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        tvPackageState = (TextView) view.findViewById(R.id.tvPackageState);
        tvRemained = (TextView) view.findViewById(R.id.tvRemained);
        tvUsed = (TextView) view.findViewById(R.id.tvUsed);
        tvBuyMeal = (TextView) view.findViewById(R.id.tvBuyMeal);
        swPush = (Switch) view.findViewById(R.id.swPush);
        RecyclerView rvMenu = (RecyclerView) view.findViewById(R.id.rvMenu);
        rvMenu.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MyMainListAdapter();
        rvMenu.setAdapter(mAdapter);
        // Binds the cached user straight away; getData later replaces it with the server's copy.
        bindUser(AccountManager.getInstance().getUser());
    }

    private void initListener() {
        rootView.findViewById(R.id.ivSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySettingActivity.start(MoneyManageFragment.this, 1);
            }
        });
        tvBuyMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyMealActivity.start(mContext);
            }
        });
        tvUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The used-count text opens the order list only for a user who has a package.
                if (mUser != null && mUser.hasPackage) {
                    MyOrderListActivity.start(mContext, 1);
                }
            }
        });
        swPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both bindUser's setChecked and the rollback in setPush fire this listener.
                // Comparing with mUser stops those calls from sending requests. Example: push is
                // on and the user switches it off, so false ≠ true and a request goes out. If the
                // request fails, setChecked(true) arrives here and true == true, so it returns.
                if (mUser == null || mUser.receivePurchasePush == isChecked) return;
                setPush(isChecked);
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                User.Menu menu = (User.Menu) adapter.getItem(position);
                if (menu == null || StringUtil.isNullOrEmpty(menu.redirect)) return;
                if (menu.redirect.startsWith("http")) {
                    WebActivity.start(mContext, menu.redirect, menu.name);
                } else if (menu.redirect.equals("bhzf://myFeedback")) {
                    MyFeedBackActivity.start(mContext);
                }
            }
        });
    }

    private void getData() {
        HttpUtil.get(API.me()).execute(new GsonCallback<User>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int code, int subCode, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(User user) {
                // Drops the answer if the user signed out while the request was in flight.
                if (user == null || !AccountManager.getInstance().hasLogin()) return;
                AccountManager.getInstance().updateUser(user);
                // Rebinds the user AccountManager now holds, not the raw response.
                bindUser(AccountManager.getInstance().getUser());
            }
        });
    }

    private void bindUser(User user) {
        mUser = user;
        // mUser is set before this guard, so the listeners see the latest user even when the views
        // or activity are gone. The views are touched only while both exist.
        if (user == null || rootView == null || getActivity() == null) return;
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new CircleCrop());
        options.apply(options.placeholder(R.drawable.default_head_pic));
        // Glide.with(this) ties the load to the fragment's lifecycle.
        Glide.with(this).load(user.avatar).apply(options).into(ivHeader);
        // The real name is preferred; the nickname is used when the real name is null or empty.
        tvName.setText(StringUtil.isNullOrEmpty(user.realName) ? user.nickname : user.realName);
        tvCompany.setText(StringUtil.isNullOrEmpty(user.apartmentName) ? "" : user.apartmentName);
        tvPhone.setText(user.mobileNumber);
        if (user.hasPackage) {
            tvPackageState.setText("已开通套餐");
            tvBuyMeal.setText("续费套餐");
        } else {
            tvPackageState.setText("未开通套餐");
            tvBuyMeal.setText("购买套餐");
        }
        // The counts are strings, and null or empty shows as zero: a requestCountRemained of ""
        // gives "剩余0条".
        tvRemained.setText("剩余" + (StringUtil.isNullOrEmpty(user.requestCountRemained) ? "0" : user.requestCountRemained) + "条");
        tvUsed.setText("已用" + (StringUtil.isNullOrEmpty(user.requestCountUsed) ? "0" : user.requestCountUsed) + "条");
        // Fires the switch listener, which returns at once because mUser already holds this user.
        swPush.setChecked(user.receivePurchasePush);
        // A null menu list becomes an empty one, so the adapter still drops the previous items.
        mAdapter.replaceData(user.menus != null ? user.menus : new ArrayList<User.Menu>());
    }

    private void setPush(final boolean isOpen) {
        HttpUtil.post(API.setPush(isOpen)).execute(new GsonCallback<Object>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("啊哦，网络出错喽");
                // Puts the switch back to its earlier state; the listener ignores this change
                // because mUser still holds the old value.
                swPush.setChecked(!isOpen);
            }

            @Override
            public void onError(int code, int subCode, String message) {
                ToastUtil.show(message);
                swPush.setChecked(!isOpen);
            }

            @Override
            public void onResponse(Object response) {
                // The cached user changes only after the server accepts the setting.
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    user.receivePurchasePush = isOpen;
                    AccountManager.getInstance().saveUser(user);
                }
                ToastUtil.show(isOpen ? "已开启抢单推送" : "已关闭抢单推送");
            }
        });
    }
}
