/*
 * Collects an offline rental deal: house details, lease dates and prices, identity data for both
 * parties, house photos and one contract image, then posts them to the save endpoint. With no "id"
 * extra the whole form is validated and sent. With an id, getData (run from the loading view's
 * refresh callback) fills and locks the house and lease fields, and only identity fields are
 * checked and sent. The picker and search listeners write member fields (community, room, parlor,
 * toiletCount, rentType, hasToilet, startTime, endTime, payTypeNumber), and the submit handler
 * reads them, so those fields are the shared state between the listeners and submit. A save reply
 * with authenticationStatus 1 stores the identity on the user and moves to the ID check screen.
 * Status 2 keeps the returned id, rebuilds the form as read-only except identity fields, and shows
 * a dialog.
 */
package com.prilavia.manager.view.trans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prilavia.manager.PieApp;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.model.Community;
import com.prilavia.manager.model.Config;
import com.prilavia.manager.model.OffLineTransaction;
import com.prilavia.manager.model.PaymentEnum;
import com.prilavia.manager.model.UnderLineTransaction;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.view.account.MyUploadPicFragment;
import com.prilavia.manager.view.adapter.CommunityKeywordAdapter;
import com.prilavia.manager.view.dialog.TipsDialogV2;
import com.prilavia.manager.view.publish.PublishAddPictureFragment;
import com.base.library.BaseActivity;
import com.base.library.NiftyDialog;
import com.base.library.utils.NoDoubleClickListener;
import com.base.library.view.LoadingView;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.SharePreUtils;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class UnderLineTransactionActivityV2 extends BaseActivity implements MyUploadPicFragment.OnUploadListener {
  /**
   * Passed to MyUploadPicFragment.newInstance for the contract image fragment; the image selector
   * config built in newUpload still picks one image at a time.
   */
  private int MAX_SIZE = 4;
  /**
   * Lease start in epoch milliseconds, set only by the start date picker; -1 means not chosen,
   * which the submit check "<= 0" rejects.
   */
  public long startTime = -1;
  /**
   * Lease end in epoch milliseconds, set only by the end date picker; -1 means not chosen.
   */
  public long endTime = -1;
  private ScrollView scrollView;
  private RelativeLayout rlFragContainer;
  //小区名
  private EditText etCommunity;
  //户型
  private EditText etHouseStruct;
  //出租房间
  private EditText etRentHouse;
  /**
   * Only ever passed to setEnabled when the form is locked.
   */
  private TextView etCommunityName;
  private TextView etStartTime;
  private TextView etEndTime;
  //楼号门牌
  private EditText etHouseNumber;
  //月租金
  private EditText etRentPrice;
  //保证金
  private EditText etDeposit;
  //付款方式
  private TextView etPayType;
  //出租人姓名
  private TextView etRenter;
  private EditText etAdminName;
  //身份证号
  private EditText etRenterIdCard;
  //出租人电话
  private TextView etPhone;
  //承租方姓名
  private EditText etLessor;
  //承租方身份证号
  private EditText etLessorIdCard;
  //承租人手机号
  private EditText etLessorNumber;

  //上传图片
  private RelativeLayout rlPicContain;
  private LoadingView loadingView;
  private TextView tvNextStep;
  /**
   * Contract image upload fragment; it is replaced by each newUpload call, so getUrls always reads
   * the most recently attached instance.
   */
  private MyUploadPicFragment fragment;

  /**
   * Community search panel; the search text watcher, the community field click and back presses
   * show or hide it.
   */
  private LinearLayout llCommunity;
  private EditText etCommunity2;
  private RecyclerView rvCommunity;
  private CommunityKeywordAdapter mAdapter;
  /**
   * Labels from R.array.room; a picker position maps to a room count of position + 1.
   */
  private List<String> mRoomList;
  private List<String> mParlorList;
  private List<String> mToiletList;
  private OptionsPickerView mHouseStructPicker;
  private OptionsPickerView mRentHousePicker;
  private TimePickerView mStartTimePicker;
  private TimePickerView mEndTimePicker;
  private OptionsPickerView mPayTypePicker;
  private String[] mPayTypeStrings;
  /**
   * Location read from shared preferences; sent to the community search only when non-empty.
   */
  private String mLat;
  private String mLon;
  /**
   * Earliest selectable start date, set in initData to one month before the screen opened.
   */
  private Calendar mStartCalender;

  /**
   * House photo fragment (up to 12 images); its getUrls returns the photo URLs joined with commas.
   */
  private PublishAddPictureFragment mPublishFragment;

  /**
   * Set by the house structure picker to position + 1; -1 means never picked, which fails the
   * "room <= 0" submit check.
   */
  private int room = -1;
  /**
   * Set directly to the picker position, so the first parlor label gives 0.
   */
  private int parlor = -1;
  /**
   * Set to toilet picker position + 1.
   */
  private int toiletCount = -1;


  /**
   * Position i in this array gives rentType (i + 1), e.g. "整租" at index 2 gives "3"; getData maps
   * "1"/"2"/"3" back to these labels.
   */
  private String[] mHoustRentType = new String[] { "主卧", "次卧", "整租" };
  /**
   * Index 0 means no private bathroom, so hasToilet is true only for index 1.
   */
  private String[] mDependentToilet = new String[] { "无独卫", "有独卫" };
  /**
   * Null until the rent room picker is used; submit rejects it when empty.
   */
  private String rentType;
  /**
   * Payment code from PaymentEnum.getIndex for the chosen label; it is sent as "paymentType"
   * beside the label itself.
   */
  private String payTypeNumber;
  private boolean hasToilet = false;

  /**
   * Null or empty for a new record; filled from the intent extra or from a save reply with
   * authenticationStatus 2, which switches submit to the identity-only branch.
   */
  private String id;
  /**
   * Community picked from the search list; required for a new record and supplies communityId and
   * areaId.
   */
  private Community.Communitys community;

  /**
   * Opens an empty form for a new deal; the caller gets the result through requestCode.
   */
  public static void start(Activity activity, int requestCode) {
    Intent intent = new Intent(activity, UnderLineTransactionActivityV2.class);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Opens the form for an existing contract; the id makes initData show the loading view and makes
   * submit use the identity-only branch.
   */
  public static void start(Activity activity, String id, int requestCode) {
    Intent intent = new Intent(activity, UnderLineTransactionActivityV2.class);
    intent.putExtra("id", id);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * The order of the three init calls matters: initData fills views found in initView and creates
   * mAdapter, and initListener attaches a click listener to mAdapter, which would still be null if
   * it ran earlier.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setView(R.layout.activity_under_line_transactionv2, 0);
    Config config = PieApp.getConfig();
    if (config != null && !TextUtils.isEmpty(config.rewardSwitchByHousekeeperMax)) {
      setTitle("成交有礼，单单都奖" + config.rewardSwitchByHousekeeperMax + "元");
    }

    initView();
    initData();
    initListener();
  }

  /**
   * Binds every view, sets up the loading view and attaches an empty contract image fragment.
   */
  private void initView() {
    scrollView = (ScrollView) findViewById(R.id.scrollView);
    rlFragContainer = (RelativeLayout) findViewById(R.id.rlFragContainer);
    etCommunity = (EditText) findViewById(R.id.etCommunity);
    etHouseStruct = (EditText) findViewById(R.id.etHouseStruct);
    etRentHouse = (EditText) findViewById(R.id.etRentHouse);

    etCommunityName = (TextView) findViewById(R.id.etCommunityName);
    etStartTime = (TextView) findViewById(R.id.etStartTime);
    etEndTime = (TextView) findViewById(R.id.etEndTime);
    etHouseNumber = (EditText) findViewById(R.id.etHouseNumber);
    etRentPrice = (EditText) findViewById(R.id.etRentPrice);
    etDeposit = (EditText) findViewById(R.id.etDeposit);

    etPayType = (TextView) findViewById(R.id.etPayType);

    etRenter = (TextView) findViewById(R.id.etRenter);
    etAdminName = (EditText) findViewById(R.id.etAdminName);
    etRenterIdCard = (EditText) findViewById(R.id.etRenterIdCard);
    etPhone = (TextView) findViewById(R.id.etPhone);
    etLessor = (EditText) findViewById(R.id.etLessor);
    etLessorIdCard = (EditText) findViewById(R.id.etLessorIdCard);
    etLessorNumber = (EditText) findViewById(R.id.etLessorNumber);

    rlPicContain = (RelativeLayout) findViewById(R.id.rlPicContain);
    tvNextStep = (TextView) findViewById(R.id.tvNextStep);

    llCommunity = (LinearLayout) findViewById(R.id.llCommunity);
    etCommunity2 = (EditText) findViewById(R.id.etCommunity2);
    rvCommunity = (RecyclerView) findViewById(R.id.rvCommunity);


    // The refresh callback is the only place getData is called, so loading or reloading an
    // existing contract goes through this view.
    loadingView = new LoadingView(this, 44, new LoadingView.OnRefreshListener() {
      @Override
      public void onRefresh() {
        getData();
      }
    });

    // These three fields can't be typed into but stay enabled, so taps still reach their
    // listeners, which open the search panel or pickers.
    setUnEditable(etCommunity, etHouseStruct, etRentHouse);
    newUpload("", true);
  }

  /**
   * Puts a fresh contract image fragment in rlPicContain: empty when isNew, otherwise built with
   * the given url and a false flag. Each call replaces the previous fragment and the field, so
   * callers must read fragment.getUrls() before calling this.
   */
  private void newUpload(String url, boolean isNew) {
    if (isNew) {
      fragment = MyUploadPicFragment.newInstance(MAX_SIZE);
    } else {
      fragment = MyUploadPicFragment.newInstance(MAX_SIZE, url, false);
    }
    // Single pick with camera and no crop; each upload therefore adds one image.
    ImgSelConfig config = new ImgSelConfig.Builder(this).multiSelect(false).maxNum(1).needCrop(false).needCamera(true).build();
    fragment.setSelConfig(config);
    fragment.setOnUploadListener(UnderLineTransactionActivityV2.this);
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.replace(R.id.rlPicContain, fragment);
    ft.commit();
  }

  private void initData() {
    id = getIntent().getStringExtra("id");
    mLat = SharePreUtils.getString(PieApp.getSelf(), "LOCATE_latitude");
    mLon = SharePreUtils.getString(PieApp.getSelf(), "LOCATE_longitude");

    // Resource string arrays are wrapped as fixed-size lists; the pickers index into them with
    // their selected positions.
    mRoomList = Arrays.asList(getResources().getStringArray(R.array.room));
    mParlorList = Arrays.asList(getResources().getStringArray(R.array.parlor));
    mToiletList = Arrays.asList(getResources().getStringArray(R.array.toiletCount));

    // E.g. a screen opened on the 20th of a month lets the start picker go back to the 20th of the
    // month before.
    mStartCalender = Calendar.getInstance();
    mStartCalender.add(Calendar.MONTH, -1);

    mPayTypeStrings = getResources().getStringArray(R.array.payType2);

    // Pre-fills the lessor side from the logged-in user. Name and ID number become non-focusable
    // only when the user already holds them, which happens after an earlier save with
    // authenticationStatus 1.
    User user = AccountManager.getInstance().getUser();
    if (user != null) {
      etRenter.setText(user.apartmentName);
      etPhone.setText(user.mobileNumber);

      if (!TextUtils.isEmpty(user.realName)) {
        etAdminName.setFocusable(false);
        etAdminName.setFocusableInTouchMode(false);
        etAdminName.setText(user.realName);
      }

      if (!TextUtils.isEmpty(user.certNo)) {
        etRenterIdCard.setFocusable(false);
        etRenterIdCard.setFocusableInTouchMode(false);
        etRenterIdCard.setText(user.certNo);
      }
    }

    // New-record photo fragment: at most 12 images with the "at least 3" hint and a true flag; the
    // loaded and locked states rebuild it with false and existing URLs.
    mPublishFragment = PublishAddPictureFragment.newInstance(12, "", "请上传至少3张图片", true);
    mPublishFragment.setImageChangeListener(new PublishAddPictureFragment.OnImageChangeListener() {
      @Override
      public void onImageChange() {
      }
    });

    getSupportFragmentManager().beginTransaction().replace(R.id.rlFragContainer, mPublishFragment).commit();


    mAdapter = new CommunityKeywordAdapter(this);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    rvCommunity.setLayoutManager(linearLayoutManager);
    rvCommunity.setAdapter(mAdapter);

    // Only switches the loading view on; the contract itself is fetched by getData from the view's
    // refresh callback.
    if (!TextUtils.isEmpty(id)) {
      loadingView.showLoading();
    }

  }

  /**
   * Loads an existing contract by id. On a network or server error the loading view shows its
   * error state and a toast explains why. On success the house and lease fields are locked, the
   * photo and contract fragments are rebuilt from the returned URLs, and every field is filled.
   */
  private void getData() {

    HttpUtil.post(API.queryContract(id)).execute(new GsonCallback<OffLineTransaction>() {
      @Override
      public void onError(Call call, Exception e, int id) {
        loadingView.showError();
        ToastUtil.show("啊哦，网络出错喽");
      }

      @Override
      public void onError(int errorCode, int status, String message) {
        loadingView.showError();
        ToastUtil.show(message);
      }

      @Override
      public void onResponse(final OffLineTransaction response) {
        loadingView.dismiss();
        if (response != null) {
          // Identity fields are left out, so they keep whatever focus state initData gave them and
          // can still be edited.
          setEnabled(false, etCommunity, etHouseStruct, etRentHouse, etCommunityName, etRentHouse, etStartTime, etEndTime, etHouseNumber, etRentPrice,
              etDeposit, etPayType, etRenter, etPhone, etLessorNumber);
          // Joins the non-empty image URLs with commas and drops the trailing one, e.g. "a", ""
          // and "b" give "a,b," and then "a,b".
          String urls = "";
          if (response.houseImages != null && response.houseImages.size() > 0) {
            for (OffLineTransaction.Image image : response.houseImages) {
              if (!StringUtil.isNullOrEmpty(image.url)) {
                urls += image.url + ",";
              }
            }
            if (!StringUtil.isNullOrEmpty(urls)) {
              urls = urls.substring(0, urls.lastIndexOf(","));
            }
          }
          // Rebuilt with the joined URLs and a false flag; no image change listener is set on this
          // instance.
          mPublishFragment = PublishAddPictureFragment.newInstance(12, urls, "请上传至少3张图片", false);

          getSupportFragmentManager().beginTransaction().replace(R.id.rlFragContainer, mPublishFragment).commit();

          etCommunity.setText(response.contract.communityName);
          // E.g. room 2, parlor 1 and toiletCount 1 display as "2室1厅1卫".
          etHouseStruct.setText(response.house.room + "室" + response.house.parlor + "厅" + response.house.toiletCount + "卫");
          String rentType = "";
          // Server codes "1", "2" and "3" match mHoustRentType order. Any other code leaves the
          // label empty, so the field shows only the toilet suffix.
          if (response.house.rentType.equals("1")) {
            rentType = "主卧";
          } else if (response.house.rentType.equals("2")) {
            rentType = "次卧";
          } else if (response.house.rentType.equals("3")) {
            rentType = "整租";
          }
          String rentHouseType = "";
          if (response.house.hasToilet) {
            rentHouseType = rentType + "-有独卫";
          } else {
            rentHouseType = rentType + "-无独卫";
          }
          etRentHouse.setText(rentHouseType);
          // Start and end come from the contract, but the startTime/endTime fields stay -1 here;
          // the edit branch of submit doesn't use them.
          etStartTime.setText(TimeUtil.formatYmdTimeEnFormat(response.contract.startTime));
          etEndTime.setText(TimeUtil.formatYmdTimeEnFormat(response.contract.endTime));
          etHouseNumber.setText(response.contract.address);
          // Appending "" turns the numeric values into text for the fields.
          etRentPrice.setText(response.contract.rentPrice + "");
          etDeposit.setText(response.contract.deposit + "");
          etPayType.setText(response.contract.payment);

          // The lessor's display name and phone always come from the current user, not from the
          // contract.
          User user = AccountManager.getInstance().getUser();
          if (user != null) {
            etRenter.setText(user.apartmentName);//出租方名称 房管员所属商户名称
            etPhone.setText(user.mobileNumber);//出租方手机号 房管员手机号
          }

          etAdminName.setText(response.contract.lessorName);//房管员姓名
          etRenterIdCard.setText(response.contract.lessorCertNo);//房管员身份证
          etLessor.setText(response.contract.lesseeName);//承租方姓名
          etLessorIdCard.setText(response.contract.lesseeCertNo);//承租方身份证号
          etLessorNumber.setText(response.contract.lesseeMobile + "");//承租方手机号

          // Shows the saved contract image in a non-new upload fragment.
          newUpload(response.contract.contractUrl, false);
        }

      }
    });
  }

  /**
   * Wires the community search, the four pickers, the amount guards and the submit button. Submit
   * validation relies on the member fields these listeners set.
   */
  private void initListener() {
    // Each edit of the search text either hides the panel (empty text) or shows it and sends a
    // keyword query, so each typed character sends one request.
    etCommunity2.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        String keyword = editable.toString();
        if (StringUtil.isNullOrEmpty(keyword)) {
          llCommunity.setVisibility(View.GONE);
        } else {
          llCommunity.setVisibility(View.VISIBLE);
          getKeywordList(keyword);
        }
      }
    });

    // Opens the search panel on the read-only community field. A previous choice is put back into
    // the search box with the caret at the end, and a keyword-free, location-only list is
    // requested.
    etCommunity.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        llCommunity.setVisibility(View.VISIBLE);
        etCommunity2.setFocusable(true);
        etCommunity2.requestFocus();
        etCommunity2.setFocusableInTouchMode(true);

        if (community != null) {
          etCommunity2.setText(community.name);
          etCommunity2.setSelection(community.name.length());
        }

        AndroidUtil.showSoftInput(UnderLineTransactionActivityV2.this, etCommunity2);
        getKeywordList("");
      }
    });

    // Picking a community stores it and copies its name into both fields. Setting etCommunity2
    // fires its watcher, which makes the panel visible again, so hiding the panel has to come
    // after that setText.
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        community = (Community.Communitys) adapter.getData().get(position);
        etCommunity.setText(community.name);
        etCommunity2.setText(community.name);
        etCommunity.setSelection(community.name.length());
        llCommunity.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      }
    });

    // The picker is built once on the first tap and reused, so later opens keep the last
    // selection.
    etHouseStruct.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mHouseStructPicker == null) {

          mHouseStructPicker = new OptionsPickerView.Builder(UnderLineTransactionActivityV2.this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, int options4, View v) {
              //返回的分别是三个级别的选中位置
              etHouseStruct.setText(mRoomList.get(options1) + mParlorList.get(options2) + mToiletList.get(options3));
              // E.g. positions (2, 1, 0) give room 3, parlor 1 and toiletCount 1, while the text
              // joins the three labels at those positions.
              room = options1 + 1;
              parlor = options2;
              toiletCount = options3 + 1;
            }

          }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {

            @Override
            public void customLayout(View v) {
              final TextView tvSubmit = (TextView) v.findViewById(R.id.tvSubmit);
              // Taps anywhere on the custom layout root call submitClick; tvSubmit is looked up
              // but gets no listener of its own.
              v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  mHouseStructPicker.submitClick();
                }
              });

            }
          }).setOutSideCancelable(true).setTitleText("请选择房屋户型").isCenterLabel(true).build();

          mHouseStructPicker.setNPicker(mRoomList, mParlorList, mToiletList, null);
          // Opens on the first room label, second parlor label and first toilet label.
          mHouseStructPicker.setSelectOptions(0, 1, 0);
        }
        mHouseStructPicker.show();
      }
    });

    // Built once on the first tap. E.g. positions (1, 1) show "次卧-有独卫" and set rentType "2" and
    // hasToilet true.
    etRentHouse.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mRentHousePicker == null) {
          mRentHousePicker = new OptionsPickerView.Builder(UnderLineTransactionActivityV2.this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, int options4, View v) {
              //返回的分别是三个级别的选中位置
              String s = mHoustRentType[options1] + "-" + mDependentToilet[options2];
              etRentHouse.setText(s);
              rentType = (options1 + 1) + "";
              hasToilet = options2 == 0 ? false : true;
            }

          }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {

            @Override
            public void customLayout(View v) {
              final TextView tvSubmit = (TextView) v.findViewById(R.id.tvSubmit);
              v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  mRentHousePicker.submitClick();
                }
              });

            }
          }).setOutSideCancelable(true).setTitleText("请选择出租房间").build();

          mRentHousePicker.setNPicker(Arrays.asList(mHoustRentType), Arrays.asList(mDependentToilet), null, null);
        }
        mRentHousePicker.show();
      }
    });

    // A value of exactly "0" is cleared. The setText call runs this watcher again with empty text,
    // which doesn't match, so it doesn't loop.
    etRentPrice.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if ("0".equals(s.toString())) {
          etRentPrice.setText("");
          return;
        }
      }
    });

    // Same "0" guard as the rent price, applied to the deposit.
    etDeposit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if ("0".equals(s.toString())) {
          etDeposit.setText("");
          return;
        }
      }
    });

    // Date-only picker (year, month, day) built on the first tap: bounded below by mStartCalender,
    // no upper bound, opening on today. The chosen date is stored in startTime as milliseconds.
    etStartTime.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (mStartTimePicker == null) {
          TimePickerView.Builder builder = new TimePickerView.Builder(UnderLineTransactionActivityV2.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
              startTime = date.getTime();
              etStartTime.setText(TimeUtil.formatTimeForYmd(startTime));
            }
          });
          builder.setType(new boolean[] { true, true, true, false, false, false }).setRangDate(mStartCalender, null);
          mStartTimePicker = builder.build();
          mStartTimePicker.setDate(Calendar.getInstance());
        }
        mStartTimePicker.show();
      }
    });

    // Date-only end picker with no range limit. Its default is worked out only once, when it is
    // first built.
    etEndTime.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (mEndTimePicker == null) {
          TimePickerView.Builder builder = new TimePickerView.Builder(UnderLineTransactionActivityV2.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
              endTime = date.getTime();
              etEndTime.setText(TimeUtil.formatTimeForYmd(endTime));
            }
          });
          builder.setType(new boolean[] { true, true, true, false, false, false });
          mEndTimePicker = builder.build();
          // If a start was chosen before the first open, the picker opens one year later, e.g. a
          // start on the 10th of a month opens on the 10th of that month next year. Later start
          // changes don't move this default.
          if (startTime > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            calendar.add(Calendar.YEAR, 1);
            mEndTimePicker.setDate(calendar);
          }
        }
        mEndTimePicker.show();
      }
    });

    // Single-column payment picker built once. It opens at position 2 and stores both the shown
    // label and its PaymentEnum code.
    etPayType.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mPayTypePicker == null) {
          mPayTypePicker = new OptionsPickerView.Builder(UnderLineTransactionActivityV2.this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, int options4, View v) {
              //返回的分别是三个级别的选中位置
              String paytype = mPayTypeStrings[options1];
              etPayType.setText(paytype);
              payTypeNumber = PaymentEnum.getIndex(paytype);
            }

          }).setLayoutRes(R.layout.customer_picker_view, new CustomListener() {

            @Override
            public void customLayout(View v) {
              v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  mPayTypePicker.submitClick();
                }
              });

            }
          }).setOutSideCancelable(true).setTitleText("请选择付款方式").build();

          mPayTypePicker.setNPicker(Arrays.asList(mPayTypeStrings), null, null, null);
          mPayTypePicker.setSelectOptions(2);
        }
        mPayTypePicker.show();
      }
    });

    // NoDoubleClickListener filters rapid repeat taps. Validation runs in a fixed order, and the
    // first failing check shows a toast and returns before anything is sent.
    tvNextStep.setOnClickListener(new NoDoubleClickListener() {
      @Override
      protected void onNoDoubleClick(View v) {

        final String adminName = etAdminName.getText().toString().trim();
        final String idCard = etRenterIdCard.getText().toString().trim();
        String lessor = etLessor.getText().toString().trim();
        String lessorIdCard = etLessorIdCard.getText().toString().trim();
        final String lessorNumber = etLessorNumber.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        // New-record branch: every field is checked and the full parameter set is built.
        if (TextUtils.isEmpty(id)) {
          // House photo URLs joined by commas, as produced by the photo fragment.
          String urls = mPublishFragment.getUrls();
          String deposit = etDeposit.getText().toString().trim();
          String rentPrice = etRentPrice.getText().toString().trim();
          String address = etHouseNumber.getText().toString().trim();
          String paymentType = etPayType.getText().toString().trim();
          // These locals shadow the long fields with their formatted text, so the millisecond
          // values have to be read through the qualified this.
          String startTime = TimeUtil.formatYmdTimeEnFormat(UnderLineTransactionActivityV2.this.startTime);
          String endTime = TimeUtil.formatYmdTimeEnFormat(UnderLineTransactionActivityV2.this.endTime);
          // The contract image isn't validated and may be sent empty.
          String contractUrl = fragment.getUrls();
          //出租人手机号 商户手机号
          String mobileNumber = etPhone.getText().toString().trim();

          if (TextUtils.isEmpty(urls)) {
            ToastUtil.show("请上传图片");
            return;
          }

          // E.g. "a,b,c" splits into 3 parts and passes; the first URL becomes listImageUrl.
          String[] split = urls.split(",");
          if (split.length < 3) {
            ToastUtil.show("请上传至少3张图片");
            return;
          }
          String listImageUrl = split[0];

          if (community == null) {
            ToastUtil.show("请输入小区名称");
            return;
          }
          // Still -1 unless the house structure picker has been confirmed.
          if (room <= 0) {
            ToastUtil.show("请选择房屋户型");
            return;
          }

          if (StringUtil.isNullOrEmpty(rentType)) {
            ToastUtil.show("请选择出租房间");
            return;
          }

          // Both the raw timestamp and its formatted text must be present.
          if (UnderLineTransactionActivityV2.this.startTime <= 0 || StringUtil.isNullOrEmpty(startTime)) {
            ToastUtil.show("请选择起租日期");
            return;
          }

          if (UnderLineTransactionActivityV2.this.endTime <= 0 || StringUtil.isNullOrEmpty(endTime)) {
            ToastUtil.show("请选择终止日期");
            return;
          }

          // Equal timestamps are rejected too, so the lease must end after the day it starts.
          if (UnderLineTransactionActivityV2.this.startTime >= UnderLineTransactionActivityV2.this.endTime) {
            ToastUtil.show("终止日期不能小于起租日期");
            return;
          }

          if (StringUtil.isNullOrEmpty(address)) {
            ToastUtil.show("请输入楼号门牌");
            return;
          }

          if (address.length() < 2) {
            ToastUtil.show("楼号门牌最少2个字");
            return;
          }

          if (StringUtil.isNullOrEmpty(rentPrice)) {
            ToastUtil.show("请填写月租金");
            return;
          }

          // Checks only the length of the text: "99" fails and "100" passes.
          if (rentPrice.length() < 3) {
            ToastUtil.show("租金至少100元");
            return;
          }

          if (StringUtil.isNullOrEmpty(deposit)) {
            ToastUtil.show("请填写押金金额");
            return;
          }

          // Same three-character minimum as the rent price.
          if (deposit.length() < 3) {
            ToastUtil.show("押金至少100元");
            return;
          }

          // The label is only set together with payTypeNumber by the picker, so passing this check
          // also means a payment code is present.
          if (StringUtil.isNullOrEmpty(paymentType)) {
            ToastUtil.show("请选择支付方式");
            return;
          }

          //房管员姓名
          if (StringUtil.isNullOrEmpty(adminName)) {
            ToastUtil.show("请输入房管员姓名");
            return;
          }

          if (adminName.length() < 2) {
            ToastUtil.show("名字最少2个字");
            return;
          }

          //房管员身份证号
          if (StringUtil.isNullOrEmpty(idCard)) {
            ToastUtil.show("请输入您的身份证号");
            return;
          }

          // Both ID numbers go through StringUtil.IsCardID, and the two must differ.
          if (!StringUtil.IsCardID(idCard)) {
            ToastUtil.show("请输入正确的身份证号");
            return;
          }
          //承租方姓名
          if (StringUtil.isNullOrEmpty(lessor)) {
            ToastUtil.show("请输入承租方姓名");
            return;
          }
          if (lessor.length() < 2) {
            ToastUtil.show("名字最少2个字");
            return;
          }
          //承租方身份证号
          if (StringUtil.isNullOrEmpty(lessorIdCard)) {
            ToastUtil.show("请输入承租方的身份证号码");
            return;
          }

          if (!StringUtil.IsCardID(lessorIdCard)) {
            ToastUtil.show("请输入正确的身份证号");
            return;
          }

          if (lessorIdCard.equals(idCard)) {
            ToastUtil.show("房管员与承租方身份证号不能一致");
            return;
          }

          //承租电话号码
          if (StringUtil.isNullOrEmpty(lessorNumber)) {
            ToastUtil.show("请输入承租方的手机号");
            return;
          }

          // The tenant number must have exactly 11 characters and begin with "1".
          if (lessorNumber.length() != 11 || !lessorNumber.startsWith("1")) {
            ToastUtil.show("请输入承租方正确的手机号");
            return;
          }

          // Holds the user's mobile number prefilled in initData; it can be empty when no user was
          // loaded.
          if (StringUtil.isNullOrEmpty(mobileNumber)) {
            ToastUtil.show("请输入出租方的手机号");
            return;
          }

          if (mobileNumber.equals(lessorNumber)) {
            ToastUtil.show("交易双方的联系方式不能一致哦");
            return;
          }

          // "payment" carries the shown label and "paymentType" the numeric code.
          params.put("startTime", startTime);
          params.put("endTime", endTime);
          params.put("rentPrice", rentPrice);
          params.put("payment", paymentType);
          params.put("certNo", idCard);
          params.put("name", adminName);
          params.put("lesseeCertNo", lessorIdCard);
          params.put("lesseeName", lessor);
          params.put("contractUrl", contractUrl);
          params.put("room", room + "");
          params.put("parlor", parlor + "");
          params.put("toiletCount", toiletCount + "");
          params.put("paymentType", payTypeNumber + "");
          params.put("rentType", rentType);
          params.put("communityId", community.id);
          params.put("areaId", community.areaId);
          params.put("images", urls);
          params.put("listImageUrl", listImageUrl);
          // Sent as the text "true" or "false"; false unless the second toilet option was picked.
          params.put("hasToilet", String.valueOf(hasToilet));
          params.put("address", address);
          params.put("deposit", deposit);
          params.put("lesseeMobile", lessorNumber);
        } else {

          //房管员姓名
          if (StringUtil.isNullOrEmpty(adminName)) {
            ToastUtil.show("请输入房管员姓名");
            return;
          }

          if (adminName.length() < 2) {
            ToastUtil.show("名字最少2个字");
            return;
          }

          //房管员身份证号
          if (StringUtil.isNullOrEmpty(idCard)) {
            ToastUtil.show("请输入您的身份证号");
            return;
          }

          if (!StringUtil.IsCardID(idCard)) {
            ToastUtil.show("请输入正确的身份证号");
            return;
          }
          //承租方姓名
          if (StringUtil.isNullOrEmpty(lessor)) {
            ToastUtil.show("请输入承租方姓名");
            return;
          }
          if (lessor.length() < 2) {
            ToastUtil.show("名字最少2个字");
            return;
          }
          //承租方身份证号
          if (StringUtil.isNullOrEmpty(lessorIdCard)) {
            ToastUtil.show("请输入承租方的身份证号码");
            return;
          }

          if (!StringUtil.IsCardID(lessorIdCard)) {
            ToastUtil.show("请输入正确的身份证号");
            return;
          }

          if (lessorIdCard.equals(idCard)) {
            ToastUtil.show("房管员与承租方身份证号不能一致");
            return;
          }

          // House, lease and contract image values aren't sent in this branch.
          params.put("id", id);
          params.put("certNo", idCard);
          params.put("name", adminName);
          params.put("lesseeCertNo", lessorIdCard);
          params.put("lesseeName", lessor);
          //锁定房源和合同信息，只保留身份信息可修改
          setEnabled(false, etCommunity, etHouseStruct, etRentHouse, etCommunityName, etStartTime, etEndTime, etHouseNumber, etRentPrice, etDeposit,
              etPayType, etRenter, etPhone, etLessorNumber);
        }

        // The progress bar shown here is dismissed in each of the three callbacks below.
        showBar();

        // New records and edits use the same save endpoint; the presence of "id" in params is what
        // separates them.
        HttpUtil.post(API.newOffOnlineSave(params)).execute(new GsonCallback<UnderLineTransaction>() {
          @Override
          public void onError(Call call, Exception e, int id) {
            dismissBar();
            ToastUtil.show("啊哦，网络出错喽");
          }

          @Override
          public void onError(int errorCode, int status, String message) {
            dismissBar();
            ToastUtil.show(message);
          }

          @Override
          public void onResponse(final UnderLineTransaction response) {
            dismissBar();
            if (response != null) {
              if (response.contract != null) {
                // Status 1: saves the submitted name and ID number on the stored user, so the next
                // form opens with them prefilled and locked. It then opens the ID check screen
                // with the contract id and tenant phone and closes this one.
                if (response.contract.authenticationStatus == 1) {
                  //跳转到身份认证查询界面
                  User user = AccountManager.getInstance().getUser();
                  user.certNo = idCard;
                  user.realName = adminName;
                  AccountManager.getInstance().saveUser(user);

                  IDCardAuthActivity.start(UnderLineTransactionActivityV2.this, response.contract.id, lessorNumber);
                  UnderLineTransactionActivityV2.this.finish();
                } else if (response.contract.authenticationStatus == 2) {
                  // Status 2: keeps the new contract id so the next submit goes through the
                  // identity-only branch, and locks every field.
                  id = response.contract.id;
                  setEnabled(false, etCommunity, etHouseStruct, etRentHouse, etCommunityName, etRentHouse, etStartTime, etEndTime, etHouseNumber, etRentPrice,
                      etDeposit, etPayType, etRenter, etAdminName, etRenterIdCard, etPhone, etLessor, etLessorIdCard, etLessorNumber);
                  // The right side is evaluated before the assignment, so this reads the URLs of
                  // the fragment being replaced.
                  mPublishFragment = PublishAddPictureFragment.newInstance(12, mPublishFragment.getUrls(), "请上传至少3张图片", false);
                  mPublishFragment.setImageChangeListener(new PublishAddPictureFragment.OnImageChangeListener() {
                    @Override
                    public void onImageChange() {
                    }
                  });
                  getSupportFragmentManager().beginTransaction().replace(R.id.rlFragContainer, mPublishFragment).commit();
                  // fragment.getUrls() is read from the current contract fragment before newUpload
                  // swaps in the new one.
                  newUpload(fragment.getUrls(), false);

                  // Must come after the full lock above, so only the four identity fields can be
                  // edited again.
                  setEnabled(true, etAdminName, etRenterIdCard, etLessor, etLessorIdCard);
                  final TipsDialogV2 tipsDialogV2 = TipsDialogV2.newInstance(UnderLineTransactionActivityV2.this).withMessage(response.msg);
                  // The dialog can't be cancelled by back or an outside tap. Its button leaves the
                  // screen only when contract status is 4; any other status keeps the user here to
                  // correct the identity data.
                  tipsDialogV2.withButtonText(response.contract.status == 4 ? "返回交易列表" : "返回修改");
                  tipsDialogV2.withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      //状态为4时返回交易列表，否则留在本页修改
                      if (response.contract.status == 4) {
                        finish();
                      }
                    }
                  });
                  tipsDialogV2.setCancelable(false);
                  tipsDialogV2.show();
                }
              }
            }
          }
        });
      }
    });

  }

  /**
   * The first back press only closes an open search panel. Otherwise the confirm dialog decides,
   * and super is never called, so the screen closes only through that dialog.
   */
  @Override
  public void onBackPressed() {
    if (llCommunity.getVisibility() == View.VISIBLE) {
      llCommunity.setVisibility(View.GONE);
      return;
    }
    showWindow();
  }

  /**
   * The header back button skips the search panel check and goes straight to the leave
   * confirmation.
   */
  @Override
  protected void handleHeaderBack() {
    showWindow();
  }

  /**
   * Shows the progress bar for the whole contract image upload; onUploadEnd hides it.
   */
  @Override
  public void onUploadBefore() {
    showBar();
  }

  @Override
  public void onUploadEnd() {
    dismissBar();
  }

  @Override
  public void onImgDelete() {
  }

  /**
   * Confirms leaving: OK finishes the activity and drops all entered data, while cancel or an
   * outside touch just closes the dialog.
   */
  public void showWindow() {

    NiftyDialog dialog = NiftyDialog.newInstance(this).withMessage("退出后将清空填写内容").withBtnOKText("确认离开").withBtnCancleText("一时手滑").withCancle(true)
        .withBtnOkClick(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            UnderLineTransactionActivityV2.this.finish();
          }
        });
    dialog.withCancleTouchOutside();
    dialog.show();
  }

  /**
   * Queries communities. lat, lon and communityName are added only when non-empty, so an empty
   * keyword lists by location alone. Network errors are ignored silently, server errors show their
   * message, and a result replaces the adapter data and scrolls back to the top.
   */
  public void getKeywordList(String keyword) {
    HashMap<String, String> hashMap = new HashMap<>();
    if (!StringUtil.isNullOrEmpty(mLat)) {
      hashMap.put("lat", mLat);
    }
    if (!StringUtil.isNullOrEmpty(mLon)) {
      hashMap.put("lon", mLon);
    }
    if (!StringUtil.isNullOrEmpty(keyword)) {
      hashMap.put("communityName", keyword);
    }
    HttpUtil.get(API.getCommunityListWithKeyword(hashMap)).execute(new GsonCallback<Community>() {
      @Override
      public void onError(Call call, Exception e, int id) {

      }

      @Override
      public void onError(int errorCode, int status, String message) {
        ToastUtil.show(message);
      }

      @Override
      public void onResponse(Community response) {
        rvCommunity.scrollToPosition(0);
        List<Community.Communitys> data = response.communitys;
        mAdapter.replaceData(data);

      }
    });
  }

  /**
   * Removes keyboard focus but leaves the views enabled, so their click listeners still fire.
   */
  private void setUnEditable(View... views) {
    for (View v : views) {
      v.setFocusable(false);
      v.setFocusableInTouchMode(false);
    }
  }

  /**
   * Sets focus and enabled state together. Disabled views take no clicks, so locked picker fields
   * can't reopen their pickers, and passing true makes a field typeable again.
   */
  private void setEnabled(boolean able, View... views) {
    for (View v : views) {
      v.setFocusable(able);
      v.setFocusableInTouchMode(able);
      v.setEnabled(able);
    }
  }
}
