/*
 * Binds incoming-payment system messages: a fixed icon, the source picture, the push time, the
 * amount text, the payer and the receiving account. Tapping the row logs a tracking event and
 * opens the message's URL in a web screen with shared web parameters added.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.Protocol;
import com.prilavia.manager.model.SystemInfoItem;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.WebActivity;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.util.TimeUtil;

public class MoneyInAdapter extends BaseQuickAdapter<SystemInfoItem, BaseViewHolder> {

    private Activity activity;

    public MoneyInAdapter(Activity activity) {
        super(R.layout.item_money_in);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final SystemInfoItem item) {
        //设置资源icon
        Glide.with(activity).load("http://cdn.example/resource/system_message_money_in_icon.png").into
                ((ImageView) holder.getView(R.id.ivHeader));
        //设置来源图片
        Glide.with(activity).load(item
                .picUrl).into((ImageView) holder.getView(R.id.ivSource));

        holder.setText(R.id.tvTime, TimeUtil.formatTimeForChat(item.pushTime));

        holder.setText(R.id.tvMoney, item.tips);

        holder.setText(R.id.tvPayer, item.send);

        holder.setText(R.id.tvMoneyAccount, item.receive);

        // The whole llClick area is the tap target, and its listener is set again on each bind, so
        // it always refers to the current record.
        holder.getView(R.id.llClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track("gjapp_message_daozhang");
                // The web parameters are joined with "&", so item.url is expected to already carry
                // a query part.
                WebActivity.start(activity, item.url+"&"+ Protocol.getWebParams());
            }
        });
    }
}
