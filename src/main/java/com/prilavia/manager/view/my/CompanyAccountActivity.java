/*
 * Shows company account details fetched from the server, with a loading overlay that also offers a
 * retry. onCreate inflates the layout through setView, sets the title, binds the views and shows
 * the loading state. The request runs from the overlay's refresh callback. Its result either
 * dismisses the overlay and fills the two text views, or switches the overlay to its error state.
 */
package com.prilavia.manager.view.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.Company;
import com.prilavia.manager.utils.HttpUtil;
import com.base.library.BaseActivity;
import com.base.library.view.LoadingView;
import com.driver.http.callback.GsonCallback;
import com.driver.util.ToastUtil;

import okhttp3.Call;

public class CompanyAccountActivity extends BaseActivity {
	private TextView tvAccount;
	private TextView tvAddress;
	private LoadingView loadingView;

	public CompanyAccountActivity() {
	}

	public static void start(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, CompanyAccountActivity.class);
		activity.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_company_accout, 0);
		setTitle("公司账号");
		initView();
		initData();
	}

	private void initData() {
        loadingView.showLoading();
	}

	private void initView() {
		tvAccount = (TextView) findViewById(R.id.tvAccount);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		// The overlay's refresh callback is the only caller of getAccount in this class, so
		// fetching is driven from here.
		loadingView = new LoadingView(mContext,44,new LoadingView.OnRefreshListener() {
		    @Override
		    public void onRefresh() {
		        getAccount();
            }
        });
	}

    public void getAccount() {
        HttpUtil.get(API.getCompanyAccount()).execute(new GsonCallback<Company>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On both error paths the overlay moves to its error state, so its refresh
                // callback can run the request again.
                loadingView.showError();
                ToastUtil.show("啊哦，网络出错喽");
            }

            @Override
            public void onError(int id, int status, String message) {
                loadingView.showError();
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(Company response) {
                // The overlay is dismissed before the null check, so a null body hides it and
                // leaves both text views unchanged.
                loadingView.dismiss();
                if(response != null) {
                    tvAccount.setText(response.accountNo);
                    tvAddress.setText(response.accountName);
                }
            }
        });
    }
}
