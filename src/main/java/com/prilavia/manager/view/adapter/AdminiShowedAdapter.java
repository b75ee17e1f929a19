/*
 * Binds each MyPublish in a list of houses on display to item_admini_house_showed, showing the
 * location path, a layout summary, the price, a publish or update date and a promotion banner.
 * Edit and take-down listeners are attached only while mIsBtnClick is true. Take-down opens a
 * dialog whose confirm button posts API.hasHouseOff, and on success the OffListener is called if
 * the activity is still running. The banner depends on the app config flag, the user's city
 * captured at construction, whether the user hasPackage, and the count given through setCount, so
 * that count has to be set before rows are bound.
 */
package com.prilavia.manager.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.MyPublish;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.utils.TrackUtil;
import com.prilavia.manager.view.my.ForMakeDealActivity;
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
 *房源展示中
 */

public class AdminiShowedAdapter extends BaseQuickAdapter<MyPublish, BaseViewHolder> {

  private Activity mContext;
  private OffListener listener;
  /**
   * Read during convert, so a change reaches only rows bound after it.
   */
  private boolean mIsBtnClick = true;
  /**
   * Set once in the constructor from the logged-in user and left false when there is no user; true
   * only when apartmentCityId equals "1".
   */
  private boolean isUserBeijing = false;
  /**
   * Compared with 10 for the banner text; at its default of 0 the banner asks for 10 more houses.
   */
  private int count;

  public interface OffListener {
    void offListener();
  }

  public AdminiShowedAdapter(Activity context) {
    super(R.layout.item_admini_house_showed);
    this.mContext = context;
    User user = AccountManager.getInstance().getUser();
    if (user != null) {
      isUserBeijing = user.apartmentCityId.equals("1");
    }
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setButtonClickable(boolean mIsBtnClick) {
    this.mIsBtnClick = mIsBtnClick;
  }

  @Override protected void convert(BaseViewHolder helper, final MyPublish item) {
    ImageView ivHousePic = helper.getView(R.id.ivHousePic);

    TextView tvSecondLine = helper.getView(R.id.tvSecondLine);
    TextView tvEditHouse = helper.getView(R.id.tvEditHouse);
    TextView tvDownHouse = helper.getView(R.id.tvDownHouse);

    RequestOptions options = new RequestOptions();
    options.optionalTransform(new GlideRoundTransform(mContext,4));
    options.apply(new RequestOptions().placeholder(R.drawable.house_loading));
    Glide.with(mContext).load(item.listImageUrl).apply(options).into(ivHousePic);
    // Shown as areaName-businessAreaName-communityName, so each part appears as its string value,
    // with null parts printed as "null".
    helper.setText(R.id.tvCommunityName,
        item.areaName + "-" + item.businessAreaName + "-" + item.communityName);
    helper.setText(R.id.tvPayType, item.payment);
    // Cleared before the appends below, so a recycled row does not keep text from an earlier item.
    tvSecondLine.setText("");
    if (1 == item.room && 0 == item.parlor && 1 == item.toiletCount) {
      tvSecondLine.append("开间-");
    } else {
      tvSecondLine.append(item.room + "室");
      tvSecondLine.append(item.parlor + "厅");
      tvSecondLine.append(item.toiletCount + "卫-");
    }
    tvSecondLine.append(item.rentType);

    TextView tvAdminiId = helper.getView(R.id.tvHouseId);
    tvAdminiId.setText("房源ID:" + item.id);

    TextView tvHouseTime = helper.getView(R.id.tvHouseTime);
    // If createTime is set and equals updateTime, the row shows createTime as "发布". Otherwise a
    // non-empty updateTime shows as "更新", and if both are empty the label is cleared. For example,
    // create "1500" and update "1600" shows 1600 as updated.
    if (!StringUtil.isNullOrEmpty(item.createTime) && item.createTime.equals(item.updateTime)) {
      tvHouseTime.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.createTime)) + "发布");
    } else if (!StringUtil.isNullOrEmpty(item.updateTime)) {
      tvHouseTime.setText(TimeUtil.formatTimeForYmd(Long.valueOf(item.updateTime)) + "更新");
    } else {
      tvHouseTime.setText("");
    }
    helper.setText(R.id.tvRentPrice, "¥" + item.price + "/月");

    if (mIsBtnClick) {
      tvEditHouse.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          QuTrackUtils.trackEvent("房源展示中页", "gjapp_fang_show_edit");
          TrackUtil.track("gjapp_fang_show_edit");
          HasHousePublishActivity.startForEdit(mContext, item.id);
        }
      });

      tvDownHouse.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          QuTrackUtils.trackEvent("房源展示中页", "gjapp_fang_show_xiajia");
          TrackUtil.track("gjapp_fang_show_xiajia");
          showOffWindow(item.id);
        }
      });
    }

    LinearLayout llActivity = helper.getView(R.id.llActivity);
    TextView tvContent = helper.getView(R.id.tvContent);
    // getConfig is checked for null before its flag is read, and the banner is hidden unless the
    // flag is on and the user's city matched.
    if (PieApp.getConfig() != null && PieApp.getConfig().promotionsFlagQt && isUserBeijing) {
      llActivity.setVisibility(View.VISIBLE);
      // With a package, a count of 7 shows a red "3" through Html.fromHtml, and a count of 10 or
      // more shows the gift text; without a package the upgrade prompt is shown.
      if (AccountManager.getInstance().getUser().hasPackage) {
        if (count < 10) {//未达到条件
          tvContent.setText(Html.fromHtml(
              "还需<font color='#F06E5E'>" + (10 - count) + "</font>套线上房源，即可享受金牌推广、成交大礼助力！"));
        } else {
          tvContent.setText("此房源满足成交有礼活动条件，成交后租客可获得500元租房大礼");
        }
      } else {
        tvContent.setText("升级金牌经纪人，好礼相送助力成交！");
      }
      llActivity.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          ForMakeDealActivity.start(mContext);
        }
      });
    } else {
      llActivity.setVisibility(View.GONE);
    }
  }

  private void showOffWindow(final String id) {
    // The cancel listener does nothing, so only the confirm button leads to a request.
    NiftyDialog.newInstance(mContext)
        .withMessage("是否下架？")
        .withTitle("下架后可以选择重新上架哦！")
        .withBtnCancleText("下次再说")
        .withCancelColor(Color.parseColor("#F06E5E"))
        .withBtnOKText("确认下架")
        .withOkColor(Color.parseColor("#4A4A4A"))
        .withBtnOkClick(new View.OnClickListener() {
          @Override public void onClick(View v) {
            hasHouseOff(id);
          }
        })
        .withCancelListener(new NiftyDialog.OnCancelListener() {

          @Override public void onCancel() {
          }
        })

        .show();
  }

  /**
   * Same handling as the put-back flow: a fixed toast on network failure, the server's message on
   * an error, and the listener only on success while the activity lives.
   */
  private void hasHouseOff(String id) {
    HttpUtil.post(API.hasHouseOff(id)).execute(new GsonCallback<Object>() {
      @Override public void onError(Call call, Exception e, int id) {
        ToastUtil.show("啊哦，网络出错喽");
      }

      @Override public void onError(int code, int subCode, String message) {
        ToastUtil.show(message);
      }

      @Override public void onResponse(Object response) {
        if (listener != null && mContext != null && !mContext.isFinishing()) {
          listener.offListener();
        }
      }
    });
  }

  public void setOffListener(OffListener listener) {
    this.listener = listener;
  }
}
