/*
 * Shows a payment confirmation for a match item, with up to three requester cards, the price and
 * an optional terms-agreement row, and starts the WeChat payment screen on confirm. The view
 * fields are only assigned in onCreate, so callers must show the dialog before calling initUI with
 * the item. initUI stores the item and decides whether the agreement row is visible. The confirm
 * handler later reads both: the row's visibility tells it whether the checkbox is required, and
 * the item id is what it hands to the payment screen.
 */
package com.prilavia.manager.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.Constants;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.MyMatchItem;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.WebActivity;
import com.prilavia.manager.wxapi.WXPayProcessActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayMatchDialog extends Dialog implements DialogInterface {

    private TextView tvMatchTitle;
    private LinearLayout llCustomer1;
    private RoundImageView ivHeader1;
    private TextView tvName1;
    private TextView tvCarrer1;
    private TextView tvDegree1;
    private LinearLayout llCustomer2;
    private RoundImageView ivHeader2;
    private TextView tvName2;
    private TextView tvCarrer2;
    private TextView tvDegree2;
    private LinearLayout llCustomer3;
    private RoundImageView ivHeader3;
    private TextView tvName3;
    private TextView tvCarrer3;
    private TextView tvDegree3;
    private TextView tvMatchPrice;
    private View vDashLine;
    private LinearLayout llAgree;
    private CheckBox cbCheck;
    private TextView tvAgreeService;
    private TextView tvDismiss;
    private TextView tvOkPay;

    /**
     * Context for Glide avatar loads and for opening the agreement page and the payment screen.
     */
    private Activity mActivity;
    /**
     * Assigned only by initUI; while it is null, confirm passes its checks but launches nothing.
     */
    private MyMatchItem mMyMatchItem;

    public PayMatchDialog(Activity context) {
        super(context, R.style.MyDialog);
        this.mActivity = context;
    }

    public PayMatchDialog(Activity context,int price) {
        super(context, R.style.MyDialog);
        this.mActivity = context;
    }

    protected PayMatchDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Views are bound before listeners are attached because initListener dereferences the view
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_match);
        initView();
        initListener();
        setCanceledOnTouchOutside(true);
    }

    private void initListener() {
        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvAgreeService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(mActivity, Constants.MATCH_AGREEMENT);
            }
        });

        // Confirm runs its checks in order: log the click, require WeChat to be installed, require
        // the checkbox only while the agreement row is visible, then launch payment if the item
        // has a non-empty id. A failed check shows a toast, returns and leaves the dialog open.
        tvOkPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("match_tanchuang_yes");
                // The API object is created with a null app id and is used here only to ask
                // whether the WeChat client is installed.
                IWXAPI api = WXAPIFactory.createWXAPI(mActivity, null);
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show("未检测到微信客户端，请进行安装后再进行支付");
                    return;
                }

                // The row's visibility acts as the "terms not yet accepted" flag; initUI sets it
                // from the current user.
                if (llAgree.getVisibility() == View.VISIBLE) {
                    if (!cbCheck.isChecked()) {
                        ToastUtil.show("请阅读并勾选《趣租房用户服务协议》");
                        return;
                    }
                }

                // The dialog is not dismissed here, so it stays on screen while the payment screen
                // opens.
                if (mMyMatchItem != null && !StringUtil.isNullOrEmpty(mMyMatchItem.id)) {
                    WXPayProcessActivity.startForResult(mActivity, mMyMatchItem.id, 78);
                }
            }
        });
    }

    private void initView() {
        tvMatchTitle = findViewById(R.id.tvMatchTitle);
        llCustomer1 = findViewById(R.id.llCustomer1);
        ivHeader1 = findViewById(R.id.ivHeader1);
        tvName1 = findViewById(R.id.tvName1);
        tvCarrer1 = findViewById(R.id.tvCarrer1);
        tvDegree1 = findViewById(R.id.tvDegree1);
        llCustomer2 = findViewById(R.id.llCustomer2);
        ivHeader2 = findViewById(R.id.ivHeader2);
        tvName2 = findViewById(R.id.tvName2);
        tvCarrer2 = findViewById(R.id.tvCarrer2);
        tvDegree2 = findViewById(R.id.tvDegree2);
        llCustomer3 = findViewById(R.id.llCustomer3);
        ivHeader3 = findViewById(R.id.ivHeader3);
        tvName3 = findViewById(R.id.tvName3);
        tvCarrer3 = findViewById(R.id.tvCarrer3);
        tvDegree3 = findViewById(R.id.tvDegree3);
        tvMatchPrice = findViewById(R.id.tvMatchPrice);
        vDashLine = findViewById(R.id.vDashLine);
        llAgree = (LinearLayout) findViewById(R.id.llAgree);
        cbCheck = (CheckBox) findViewById(R.id.cbCheck);
        tvAgreeService = (TextView) findViewById(R.id.tvAgreeService);
        tvDismiss = findViewById(R.id.tvDismiss);
        tvOkPay = findViewById(R.id.tvOkPay);
    }

    /**
     * itemCount decides how many of the three card rows are shown and filled, taking entries from
     * items in order. For example, itemCount 2 shows rows 1 and 2, hides row 3, and fills the rows
     * from items.get(0) and items.get(1). The items list must hold at least itemCount entries. Any
     * other count, such as 0 or 4, hides all rows and leaves the title text unchanged. item must
     * not be null because it is dereferenced at once.
     */
    public void initUI(MyMatchItem item) {
        mMyMatchItem = item;
        if (mMyMatchItem.itemCount == 3) {
            tvMatchTitle.setText("匹配套包服务");
            llCustomer1.setVisibility(View.VISIBLE);
            llCustomer2.setVisibility(View.VISIBLE);
            llCustomer3.setVisibility(View.VISIBLE);
            initCustom1(mMyMatchItem.items.get(0));
            initCustom2(mMyMatchItem.items.get(1));
            initCustom3(mMyMatchItem.items.get(2));

        } else if (mMyMatchItem.itemCount == 2) {
            tvMatchTitle.setText("匹配套包服务");
            llCustomer1.setVisibility(View.VISIBLE);
            llCustomer2.setVisibility(View.VISIBLE);
            llCustomer3.setVisibility(View.GONE);
            initCustom1(mMyMatchItem.items.get(0));
            initCustom2(mMyMatchItem.items.get(1));
        } else if (mMyMatchItem.itemCount == 1) {
            // A single item gets a "recommendation" title; two or three items share the "bundle"
            // title.
            tvMatchTitle.setText("匹配推荐服务");
            llCustomer1.setVisibility(View.VISIBLE);
            llCustomer2.setVisibility(View.GONE);
            llCustomer3.setVisibility(View.GONE);
            initCustom1(mMyMatchItem.items.get(0));
        } else {
            llCustomer1.setVisibility(View.GONE);
            llCustomer2.setVisibility(View.GONE);
            llCustomer3.setVisibility(View.GONE);
        }
        // The price is appended as it is stored, with only the yuan suffix added and no
        // formatting.
        tvMatchPrice.setText(mMyMatchItem.price + "元");

        // The agreement row appears when nobody is logged in or when the user has not yet accepted
        // the payment terms; the confirm handler then insists on the checkbox.
        User user = AccountManager.getInstance().getUser();
        if (user == null || !user.agreePaymentTerms) {
            llAgree.setVisibility(View.VISIBLE);
        } else {
            llAgree.setVisibility(View.GONE);
        }
    }

    /**
     * The three initCustom helpers differ only in which row's avatar and text views they fill.
     */
    private void initCustom1(MyMatchItem.Item item) {
        initHeader(ivHeader1, item);
        setItemUI(tvName1, tvCarrer1, item);
    }

    private void initCustom2(MyMatchItem.Item item) {
        initHeader(ivHeader2, item);
        setItemUI(tvName2, tvCarrer2, item);
    }

    private void initCustom3(MyMatchItem.Item item) {
        initHeader(ivHeader3, item);
        setItemUI(tvName3, tvCarrer3, item);
    }

    /**
     * A card has two layouts. When the request's businessSource is "DK", the name line shows the
     * intended business areas and the second line shows the price budget. The budget is written
     * only when it is non-empty; otherwise the line keeps its earlier text. Any other card shows
     * the requester's nickname, then the age label and career joined by a space. The second line
     * is hidden only when both parts are empty, so an empty age with a career of "Designer" shows
     * " Designer".
     */
    private void setItemUI(TextView tvName, TextView tvContent, MyMatchItem.Item item) {
        if (item.request != null && "DK".equals(item.request.businessSource)) {
            tvName.setText("意向商圈:" + item.request.businessAreaNames);
            if (!StringUtil.isNullOrEmpty(item.request.priceRange)) {
                tvContent.setText("价格预算:" + item.request.priceRange);
            }
            // Returning here keeps a "DK" card from being overwritten with requester details.
            return;
        }

        tvName.setText(item.requestUserNickname);


        String age = StringUtil.getAgeLabel(item.requestUserAgeLabel);
        tvContent.setText(age + " " + item.requestUserCareer);
        if (StringUtil.isNullOrEmpty(age) && StringUtil.isNullOrEmpty(item.requestUserCareer)) {
            tvContent.setVisibility(View.GONE);
        }
    }

    /**
     * The avatar is loaded only when the URL is non-empty; otherwise the image keeps its layout
     * default. The border colour is chosen by gender code: "1", "2", and a third colour for any
     * other value, including null, because equals is called on the literal.
     */
    private void initHeader(RoundImageView view, MyMatchItem.Item item) {
        if (!StringUtil.isNullOrEmpty(item.requestUserAvatar)) {
            Glide.with(mActivity).load(item.requestUserAvatar).into(view);
        }

        if ("1".equals(item.requestUserGender)) {
            view.setmBorderOutsideColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(item.requestUserGender)) {
            view.setmBorderOutsideColor(Color.parseColor("#F06E5E"));
        } else {
            view.setmBorderOutsideColor(Color.parseColor("#9B9B9B"));
        }
    }
}
