/*
 * Binds each MyPublish in a list of taken-down houses to an item_admini_down row, filling text and
 * a rounded image and choosing which buttons and violation markers show from the item's status and
 * violationReason. Tapping the row opens HasHouseDetailActivity, and Edit records two tracking
 * events and then opens HasHousePublishActivity for editing. The put-back button records its
 * events and opens a confirmation dialog; confirming posts API.hasHouseOn through HttpUtil. On
 * success the OnListener set through setOnListener is notified, but only while the activity is not
 * finishing.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.model.MyPublish;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.house.HasHouseDetailActivity;
import com.prilavia.manager.view.publish.HasHousePublishActivity;
import com.base.library.NiftyDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.driver.gilde.GlideRoundTransform;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import okhttp3.Call;

/**
 *房源已下架
 */

public class AdminiDownAdapter extends BaseQuickAdapter<MyPublish, BaseViewHolder> {
  /**
   * Used for Glide loads, dialogs and starting activities, and checked with isFinishing before the
   * success callback runs.
   */
  private Activity mContext;
  /**
   * Stays null until setOnListener is called; until then a successful put-back request notifies
   * nobody.
   */
  private OnListener listener;

  /**
   * Raised after a put-back request succeeds; it carries no data, so the host has to reload the
   * list itself.
   */
  public interface OnListener {
    void onListener();
  }

  public AdminiDownAdapter(Activity context) {
    super(R.layout.item_admini_down);
    this.mContext = context;
  }

  /**
   * Runs for every bind, including recycled rows, so each branch below sets the visibility of
   * every view it controls; a branch that skipped one would leave the state of an earlier item on
   * screen.
   */
  @Override protected void convert(final BaseViewHolder helper, final MyPublish item) {
    ImageView ivHousePic = helper.getView(R.id.ivHousePic);
    final TextView tvSecondLine = helper.getView(R.id.tvSecondLine);
    TextView tvEditHouse = helper.getView(R.id.tvEditHouse);
    TextView tvOnHouse = helper.getView(R.id.tvOnHouse);
    LinearLayout llEditBtns = helper.getView(R.id.llEditBtns);
    TextView tvAdminiId = helper.getView(R.id.tvHouseId);
    tvAdminiId.setText("房源ID:" + item.id);
    TextView tvHouseTime = helper.getView(R.id.tvHouseTime);
    // outTime is a numeric string parsed with Long.valueOf, which throws on non-numeric text; an
    // empty value clears the label so a reused row shows no old date.
    if (!StringUtil.isNullOrEmpty(item.outTime)) {
      tvHouseTime.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.outTime)) + "下架");
    } else {
      tvHouseTime.setText("");
    }

    // Corner radius 4 through GlideRoundTransform, with the loading placeholder merged into the
    // same options by apply.
    RequestOptions options = new RequestOptions();
    options.optionalTransform(new GlideRoundTransform(mContext,4));
    options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
    Glide.with(mContext).load(item.listImageUrl).apply(options).into(ivHousePic);

    helper.setText(R.id.tvCommunityName, item.communityName);
    helper.setText(R.id.tvPayType, item.payment);
    // Cleared first because the lines below append; without it a recycled row would pile up text.
    // Room 2, parlor 1, toilet 1 with rentType X gives "2室1厅1卫-X", while 1/0/1 gives "开间-X".
    tvSecondLine.setText("");
    if (1 == item.room && 0 == item.parlor && 1 == item.toiletCount) {
      tvSecondLine.append("开间-");
    } else {
      tvSecondLine.append(item.room + "室");
      tvSecondLine.append(item.parlor + "厅");
      tvSecondLine.append(item.toiletCount + "卫-");
    }
    tvSecondLine.append(item.rentType);
    helper.setText(R.id.tvRentPrice, "¥" + item.price + "/月");

    // Listeners are set again on each bind so that they capture this row's current item rather
    // than one bound earlier.
    helper.getView(R.id.rlHouseDetail).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        HasHouseDetailActivity.start(mContext, item.id);
      }
    });

    tvEditHouse.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        QuTrackUtils.trackEvent("房源已下架页", "gjapp_fang_xiajia_edit");
        TrackUtil.track("gjapp_fang_xiajia_edit");
        HasHousePublishActivity.startForEdit(mContext, item.id);
      }
    });
    tvOnHouse.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        QuTrackUtils.trackEvent("房源已下架页", "gjapp_fang_xiajia_shangjia");
        TrackUtil.track("gjapp_fang_xiajia_shangjia");
        showOnWindow(item.id);
      }
    });

    ImageView ivAgainstRule = helper.getView(R.id.ivAgainstRule);
    LinearLayout llAgainstReason = helper.getView(R.id.llAgainstReason);
    TextView tvAgainstReason = helper.getView(R.id.tvAgainstReason);

    // Status 3 shows only Edit, the against_rule badge and the reason. Status 5 with a reason
    // shows only Edit and the against_rule_outdate badge, with no reason text. Status 5 without a
    // reason shows both buttons. Status 8 shows only the put-back button. Any other status shows
    // both buttons and no badge.
    if (3 == item.status) {
      tvEditHouse.setVisibility(View.VISIBLE);
      tvOnHouse.setVisibility(View.GONE);
      ivAgainstRule.setVisibility(View.VISIBLE);
      ivAgainstRule.setImageResource(R.drawable.against_rule);
      llAgainstReason.setVisibility(View.VISIBLE);
      tvAgainstReason.setText(item.violationReason);
    } else if (5 == item.status) {
      if (!StringUtil.isNullOrEmpty(item.violationReason)) {
        tvEditHouse.setVisibility(View.VISIBLE);
        tvOnHouse.setVisibility(View.GONE);
        ivAgainstRule.setVisibility(View.VISIBLE);
        ivAgainstRule.setImageResource(R.drawable.against_rule_outdate);
        llAgainstReason.setVisibility(View.GONE);
      } else {
        tvEditHouse.setVisibility(View.VISIBLE);
        tvOnHouse.setVisibility(View.VISIBLE);
        ivAgainstRule.setVisibility(View.GONE);
        llAgainstReason.setVisibility(View.GONE);
      }
    } else if (8 == item.status) {
      tvEditHouse.setVisibility(View.GONE);
      tvOnHouse.setVisibility(View.VISIBLE);
      ivAgainstRule.setVisibility(View.GONE);
      llAgainstReason.setVisibility(View.GONE);
    } else {
      tvEditHouse.setVisibility(View.VISIBLE);
      tvOnHouse.setVisibility(View.VISIBLE);
      ivAgainstRule.setVisibility(View.GONE);
      llAgainstReason.setVisibility(View.GONE);
    }
    // isEdit hides or shows the whole button bar after the status branch, so a false value hides
    // the buttons whatever the status chose.
    if (item.isEdit) {
      llEditBtns.setVisibility(View.VISIBLE);
    } else {
      llEditBtns.setVisibility(View.GONE);
    }
  }

  /**
   * Network failures show a fixed toast, server errors show the server's message, and only a
   * successful response reaches the listener.
   */
  private void hasHouseOn(String id) {
    HttpUtil.post(API.hasHouseOn(id)).execute(new GsonCallback<Object>() {
      @Override public void onError(Call call, Exception e, int id) {
        ToastUtil.show("啊哦，网络出错喽");
      }

      @Override public void onError(int code, int subCode, String message) {
        ToastUtil.show(message);
      }

      @Override public void onResponse(Object response) {
        // Skips the callback once the activity is finishing, so the host is not refreshed after it
        // has gone.
        if (listener != null && mContext != null && !mContext.isFinishing()) {
          listener.onListener();
        }
      }
    });
  }

  public void setOnListener(OnListener listener) {
    this.listener = listener;
  }

  /**
   * Only the OK button sends the request; cancelling just closes the dialog.
   */
  private void showOnWindow(final String id) {
    NiftyDialog.newInstance(mContext).withTitleNoMessage("是否重新上架？")
        .withBtnCancleText("下次再说")
        .withBtnOKText("确认上架")
        .withCancelColor(Color.parseColor("#4A4A4A"))
        .withOkColor(Color.parseColor("#F06E5E"))
        .withBtnOkClick(new View.OnClickListener() {
          @Override public void onClick(View v) {
            hasHouseOn(id);
          }
        })
        .show();
  }
}
