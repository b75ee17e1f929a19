/*
 * Binds each MyMatchItem to an item_my_match row: a fixed header picture, delivery time,
 * description, up to three matched-user cards, a price and status block with one action button,
 * and an optional keyword strip. The item's status string decides what a tap does. An unpaid item
 * opens the host activity's payment dialog. A paid item logs a track event and opens the detail
 * screen for item.id. Rows are recycled, so the card branches set the visibility of all five card
 * views on every bind.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.model.MyMatchItem;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.my.MyMatchDetailActivity;
import com.prilavia.manager.view.my.MyMatchListActivity;
import com.base.library.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;

public class MyMatchListAdapter extends BaseQuickAdapter<MyMatchItem, BaseViewHolder> {
    /**
     * Host screen, cast in the constructor; it supplies the payment dialog, colour resources and
     * the Glide request scope.
     */
    private MyMatchListActivity mActivity;
    /**
     * Built once and shared by every row: a circle-crop transform with the default head picture as
     * placeholder.
     */
    private RequestOptions mRequestOptions;

    public MyMatchListAdapter(Activity mActivity) {
        super(R.layout.item_my_match);
        // Only a MyMatchListActivity may be passed in; any other Activity fails this cast with
        // ClassCastException when the adapter is built.
        this.mActivity = (MyMatchListActivity) mActivity ;
        mRequestOptions = new RequestOptions();
        mRequestOptions.optionalTransform(new CircleCrop());
        mRequestOptions.apply(mRequestOptions.placeholder(R.drawable.default_head_pic));
    }

    @Override
    protected void convert(BaseViewHolder helper, MyMatchItem item) {
        // The header picture is the same fixed image for every row, loaded through the shared
        // circle-crop options.
        ImageView ivMatchHead = helper.getView(R.id.ivMatchHead);
        Glide.with(mActivity).load("http://assets.example/resource/system_message_renter_matching.png").apply(mRequestOptions).into(ivMatchHead);


        final TextView tvDeliveryTime = helper.getView(R.id.tvDeliveryTime);
        // deliveryTime goes through Long.valueOf to get the long timestamp the month-day-time
        // formatter takes.
        tvDeliveryTime.setText(TimeUtil.formatMdhmTimeFormat2(Long.valueOf(item.deliveryTime)));

        helper.setText(R.id.tvRecommendTitle,item.desc);
        LinearLayout llCustomer1 = helper.getView(R.id.llCustomer1);
        final View vDshLine2 = helper.getView(R.id.vDshLine2);
        LinearLayout llCustomer2 = helper.getView(R.id.llCustomer2);
        final View vDshLine3 = helper.getView(R.id.vDshLine3);
        LinearLayout llCustomer3 = helper.getView(R.id.llCustomer3);
        // The card count comes from itemCount, not items.size(), so items must hold at least
        // itemCount entries or get() throws IndexOutOfBoundsException. A recycled row may still
        // show cards from an earlier item, so every branch sets all five views. For example,
        // itemCount 2 shows cards 1 and 2 and the line before card 2, and hides the line before
        // card 3 and card 3 itself.
        if(item.items != null && item.itemCount!= 0 ){
            if(item.itemCount == 3){
                llCustomer1.setVisibility(View.VISIBLE);
                vDshLine2.setVisibility(View.VISIBLE);
                llCustomer2.setVisibility(View.VISIBLE);
                vDshLine3.setVisibility(View.VISIBLE);
                llCustomer3.setVisibility(View.VISIBLE);
                initCustom1(helper,item.items.get(0));
                initCustom2(helper,item.items.get(1));
                initCustom3(helper,item.items.get(2));
            }else if(item.itemCount == 2){
                llCustomer1.setVisibility(View.VISIBLE);
                vDshLine2.setVisibility(View.VISIBLE);
                llCustomer2.setVisibility(View.VISIBLE);
                vDshLine3.setVisibility(View.GONE);
                llCustomer3.setVisibility(View.GONE);
                initCustom1(helper,item.items.get(0));
                initCustom2(helper,item.items.get(1));
            }else if(item.itemCount == 1){
                llCustomer1.setVisibility(View.VISIBLE);
                vDshLine2.setVisibility(View.GONE);
                llCustomer2.setVisibility(View.GONE);
                vDshLine3.setVisibility(View.GONE);
                llCustomer3.setVisibility(View.GONE);
                initCustom1(helper,item.items.get(0));
            }else{
                llCustomer1.setVisibility(View.GONE);
                vDshLine2.setVisibility(View.GONE);
                llCustomer2.setVisibility(View.GONE);
                vDshLine3.setVisibility(View.GONE);
                llCustomer3.setVisibility(View.GONE);
            }
        }else{
            llCustomer1.setVisibility(View.GONE);
            vDshLine2.setVisibility(View.GONE);
            llCustomer2.setVisibility(View.GONE);
            vDshLine3.setVisibility(View.GONE);
            llCustomer3.setVisibility(View.GONE);
        }

        TextView tvNeedPrice = helper.getView(R.id.tvNeedPrice);
        TextView tvInvalidTime = helper.getView(R.id.tvInvalidTime);
        TextView tvBtnPayAndContact = helper.getView(R.id.tvBtnPayAndContact);
        // Status picks the price text, the expiry line and the button. For _0 only the price sits
        // inside a font tag, so only the number is coloured: price 30 renders as 推荐服务:30元 with 30
        // highlighted.
        if("_0".equals(item.status)){// 未付费
            tvNeedPrice.setText(Html.fromHtml("推荐服务:<font color='#F06E5E'>"+item.price+"</font>元"));
            tvNeedPrice.setTextColor(mActivity.getResources().getColor(R.color.grey_778));

            long invalidTime = item.deadline;//截止时间时间戳
            // The deadline uses the same month-day-time formatter as the delivery time, then the
            // expiry suffix is appended.
            String content = TimeUtil.formatMdhmTimeFormat2(invalidTime);
            tvInvalidTime.setVisibility(View.VISIBLE);
            tvInvalidTime.setText(content+"后信息失效");
            tvBtnPayAndContact.setVisibility(View.VISIBLE);
            tvBtnPayAndContact.setText("支付并联系");
            // A new listener is set on every bind, replacing any listener left from the row's
            // previous item.
            tvBtnPayAndContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.showPayMatchDialog(item);
                }
            });
        }else if("_99".equals(item.status)){ //订单失效
            tvNeedPrice.setText("信息已失效");
            tvNeedPrice.setTextColor(mActivity.getResources().getColor(R.color.grey_9B));
            tvInvalidTime.setVisibility(View.GONE);
            // Expired items get no action button and no expiry line.
            tvBtnPayAndContact.setVisibility(View.GONE);
        }else if("_2".equals(item.status)){ //订单支付成功
            tvNeedPrice.setText("已支付");
            tvNeedPrice.setTextColor(mActivity.getResources().getColor(R.color.grey_778));
            tvBtnPayAndContact.setVisibility(View.VISIBLE);
            tvInvalidTime.setVisibility(View.GONE);
            tvBtnPayAndContact.setText("联系TA");
            tvBtnPayAndContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read again at click time, so the detail screen opens only if
                    // the item is still marked paid when tapped.
                    if("_2".equals(item.status)){
                        TrackUtil.track("match_list_click");
                        MyMatchDetailActivity.start(mContext,item.id);
                    }
                }
            });
        }
        LinearLayout llKeyWord = helper.getView(R.id.llKeyWord);
        TextView tvKeyWord = helper.getView(R.id.tvKeyWord);
        // The keyword strip is shown only for non-empty keywords and is hidden otherwise, so a
        // recycled row never keeps another item's keywords.
        if(!StringUtil.isNullOrEmpty(item.keywords)){
            llKeyWord.setVisibility(View.VISIBLE);
            tvKeyWord.setText(item.keywords);
        }else{
            llKeyWord.setVisibility(View.GONE);
        }
        // The row body repeats the button's action per status. _99 and any other status fall
        // through, and a tap does nothing.
        LinearLayout llClickPart = helper.getView(R.id.llClickPart);
        llClickPart.setClickable(true);
        llClickPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("_2".equals(item.status)){ //已支付
                    TrackUtil.track("match_list_click");
                    MyMatchDetailActivity.start(mContext,item.id);
                }else if("_0".equals(item.status)){//未支付
                    mActivity.showPayMatchDialog(item);
                }
            }
        });
    }

    /**
     * Fills the first matched-user card; initCustom2 and initCustom3 do the same for cards 2 and 3
     * with their own view ids. The match line multiplies similar by 100 and keeps one decimal,
     * e.g. similar 0.873 gives 匹配87.3%.
     */
    private void initCustom1(BaseViewHolder helper, MyMatchItem.Item item) {
       RoundImageView ivHeader = helper.getView(R.id.ivHeader1);
       initHeader(ivHeader,item);
        helper.setText(R.id.tvName1,item.requestUserNickname);
        // The age label and the career are joined with a single space.
        helper.setText(R.id.tvCarrer1, StringUtil.getAgeLabel(item.requestUserAgeLabel)+" "+item.requestUserCareer);
        helper.setText(R.id.tvDegree1,"匹配"+String.format("%.1f",item.similar*100)+"%");
    }
    private void initCustom2(BaseViewHolder helper, MyMatchItem.Item item) {
        RoundImageView ivHeader = helper.getView(R.id.ivHeader2);
        initHeader(ivHeader,item);
        helper.setText(R.id.tvName2,item.requestUserNickname);
        helper.setText(R.id.tvCarrer2, StringUtil.getAgeLabel(item.requestUserAgeLabel)+" "+item.requestUserCareer);
        helper.setText(R.id.tvDegree2,"匹配"+String.format("%.1f",item.similar*100)+"%");
    }
    private void initCustom3(BaseViewHolder helper, MyMatchItem.Item item) {
        RoundImageView ivHeader = helper.getView(R.id.ivHeader3);
        initHeader(ivHeader,item);
        helper.setText(R.id.tvName3,item.requestUserNickname);
        helper.setText(R.id.tvCarrer3, StringUtil.getAgeLabel(item.requestUserAgeLabel)+" "+item.requestUserCareer);
        helper.setText(R.id.tvDegree3,"匹配"+String.format("%.1f",item.similar*100)+"%");
    }

    /**
     * Loads the avatar only when the URL is non-empty. It then sets the outer border colour from
     * the gender code: one colour for 1, another for 2, and a third for any other value, including
     * null.
     */
    private void initHeader(RoundImageView ivHeader,MyMatchItem.Item item) {
        if (!StringUtil.isNullOrEmpty(item.requestUserAvatar)) {
            Glide.with(mActivity).load(item.requestUserAvatar).into(ivHeader);
        }
        // 按性别设置头像边框颜色
        if ("1".equals(item.requestUserGender)) {   //1:男，2：女
            ivHeader.setmBorderOutsideColor(Color.parseColor("#4A90E2"));
        } else if ("2".equals(item.requestUserGender)) {
            ivHeader.setmBorderOutsideColor(Color.parseColor("#F06E5E"));
        } else {
            ivHeader.setmBorderOutsideColor(Color.parseColor("#9B9B9B"));
        }
    }
}
