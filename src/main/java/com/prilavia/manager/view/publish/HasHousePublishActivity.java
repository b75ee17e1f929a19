/*
 * First step of publishing or editing a rented-out listing: it collects photos, a video, the
 * community, room counts, area, rent, rent type, payment, availability date, appliances and a
 * description into one FindRoom, then hands that object to the second step. With no id extra the
 * form starts blank. With an id it loads the listing from the server, binds its fields into the
 * views, and only then adds the photo, video and description fragments. The community box searches
 * as the user types, and picking a suggestion fills the community and area ids. The second step
 * either returns the edited FindRoom to keep filling in or reports completion, which ends this
 * screen.
 */
package com.prilavia.manager.view.publish;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.PrefCache;
import com.prilavia.manager.model.Community;
import com.prilavia.manager.model.FindRoom;
import com.prilavia.manager.model.PaymentEnum;
import com.prilavia.manager.model.RentTypeEnum;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.SpFileUtil;
import com.prilavia.manager.view.adapter.CommunityKeywordAdapter;
import com.prilavia.manager.view.dialog.HouseRealDialog;
import com.base.library.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 有房发布（或编辑）第一步：图片、视频、小区、户型、租金、配套、描述
 */
public class HasHousePublishActivity extends BaseActivity {

    /**
     * Request code for the second step; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_STEP_TWO = 16;
    /**
     * Order matters: glAppliance gets one checkbox per entry in this order, and getAppliances and
     * setAppliances read and write the FindRoom flags by the same index, e.g. index 2 is
     * hasAirConditioning. Adding or moving an entry means changing both methods to match.
     */
    private static final String[] APPLIANCES = {"WIFI", "冰箱", "空调", "洗衣机", "淋浴", "暖气", "燃气", "衣柜", "厨房", "电视", "沙发", "阳台", "电梯", "独卫", "床铺"};

    private EditText etCommunity;
    private RecyclerView rvCommunity;
    private EditText etRoom;
    private EditText etParlor;
    private EditText etToilet;
    private EditText etArea;
    private EditText etRent;
    private Spinner spRentType;
    private Spinner spPayment;
    private TextView tvReadyTime;
    private GridLayout glAppliance;
    private CommunityKeywordAdapter mCommunityAdapter;
    private PublishAddPictureFragment mPictureFragment;
    private HouseDescriptionFragment mDescriptionFragment;

    /**
     * The single model shared by the whole flow. Edit mode replaces it with the server copy, and a
     * return from step two replaces it again.
     */
    private FindRoom mFindRoom = new FindRoom();
    /**
     * Set just before the code fills etCommunity itself, so the text watcher skips that one change
     * instead of clearing communityId and searching again.
     */
    private boolean mCommunitySelected;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HasHousePublishActivity.class));
    }

    /**
     * The edit entry points start without asking for a result, so the caller is not told when
     * editing finishes.
     */
    public static void startForEdit(Activity activity, String houseId) {
        startForEdit(activity, houseId, null);
    }

    public static void startForEdit(Activity activity, String houseId, String source) {
        Intent intent = new Intent(activity, HasHousePublishActivity.class);
        intent.putExtra("id", houseId);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }

    /**
     * source is stored as the listing's identity in onCreate.
     */
    public static void startForPublish(Activity activity, int requestCode, String source) {
        Intent intent = new Intent(activity, HasHousePublishActivity.class);
        intent.putExtra("source", source);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, HasHousePublishActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_has_house_publish, 0);
        String id = getIntent().getStringExtra("id");
        // The id extra alone decides between new-listing mode and edit mode, both for the title
        // and for how the form is filled.
        setTitle(StringUtil.isNullOrEmpty(id) ? "有房发布" : "编辑房源");
        initView();
        initListener();
        // Set before getHouseInfo runs, so the server copy can fall back to this value when its
        // own identity is empty.
        mFindRoom.identity = getIntent().getStringExtra("source");
        // Clears any video key left in preferences, so next() only picks up a video chosen during
        // this screen.
        SpFileUtil.removeKey(this, SpFileUtil.KEY_VIDEO_FILE_KEY);
        if (StringUtil.isNullOrEmpty(id)) {
            addFragments("");
            // In edit mode the fragments are added only after the server reply arrives, so until
            // then next() returns early.
            if (PrefCache.getHouseRealPop()) {
                new HouseRealDialog(this).show();
            }
        } else {
            getHouseInfo(id);
        }
    }

    private void initView() {
        etCommunity = (EditText) findViewById(R.id.etCommunity);
        rvCommunity = (RecyclerView) findViewById(R.id.rvCommunity);
        etRoom = (EditText) findViewById(R.id.etRoom);
        etParlor = (EditText) findViewById(R.id.etParlor);
        etToilet = (EditText) findViewById(R.id.etToilet);
        etArea = (EditText) findViewById(R.id.etArea);
        etRent = (EditText) findViewById(R.id.etRent);
        spRentType = (Spinner) findViewById(R.id.spRentType);
        spPayment = (Spinner) findViewById(R.id.spPayment);
        tvReadyTime = (TextView) findViewById(R.id.tvReadyTime);
        glAppliance = (GridLayout) findViewById(R.id.glAppliance);

        // Spinner row i is RentTypeEnum.values()[i], and bindHouse and next rely on that to
        // convert between rows and enum indexes. The payment spinner is built the same way.
        String[] rentTypes = new String[RentTypeEnum.values().length];
        for (int i = 0; i < rentTypes.length; i++) {
            rentTypes[i] = RentTypeEnum.values()[i].getName();
        }
        spRentType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, rentTypes));
        String[] payments = new String[PaymentEnum.values().length];
        for (int i = 0; i < payments.length; i++) {
            payments[i] = PaymentEnum.values()[i].getName();
        }
        spPayment.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, payments));
        // New listings default to the second payment option.
        spPayment.setSelection(1);
        for (String name : APPLIANCES) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(name);
            glAppliance.addView(checkBox);
        }

        rvCommunity.setLayoutManager(new LinearLayoutManager(this));
        mCommunityAdapter = new CommunityKeywordAdapter(this);
        rvCommunity.setAdapter(mCommunityAdapter);
    }

    private void initListener() {
        etCommunity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Any text change not made by the code means the chosen community no longer holds, so
            // communityId is cleared before searching. An empty box just hides the suggestions.
            @Override
            public void afterTextChanged(Editable s) {
                if (mCommunitySelected) {
                    mCommunitySelected = false;
                    return;
                }
                mFindRoom.communityId = null;
                if (s.toString().trim().length() > 0) {
                    searchCommunity(s.toString().trim());
                } else {
                    rvCommunity.setVisibility(View.GONE);
                }
            }
        });
        mCommunityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Copies the community and both area levels from the suggestion. Setting
                // mCommunitySelected before setText stops that call from starting a new search or
                // wiping these ids.
                Community.Communitys community = (Community.Communitys) adapter.getItem(position);
                mFindRoom.communityId = community.id;
                mFindRoom.communityName = community.name;
                mFindRoom.areaId = community.areaId;
                mFindRoom.areaName = community.areaName;
                mFindRoom.businessAreaId = community.businessAreaId;
                mFindRoom.businessAreaName = community.businessAreaName;
                mCommunitySelected = true;
                etCommunity.setText(community.name);
                rvCommunity.setVisibility(View.GONE);
            }
        });
        tvReadyTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the saved date when one exists, otherwise on today.
                Calendar calendar = Calendar.getInstance();
                if (mFindRoom.readyTime > 0) {
                    calendar.setTimeInMillis(mFindRoom.readyTime);
                }
                new DatePickerDialog(HasHousePublishActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar date = Calendar.getInstance();
                        // The month is zero-based as in Calendar, and hour, minute and second are
                        // set to zero on the chosen day in local time.
                        date.set(year, month, dayOfMonth, 0, 0, 0);
                        mFindRoom.readyTime = date.getTimeInMillis();
                        tvReadyTime.setText(TimeUtil.formatTimeForChineseFromLong(mFindRoom.readyTime));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    /**
     * images is the comma-separated URL string for the picture fragment, empty for a new listing.
     * commitNow applies the transaction at once, so the fragments are in place before the saved
     * description is pushed into the description fragment.
     */
    private void addFragments(String images) {
        mPictureFragment = PublishAddPictureFragment.newInstance(8, images);
        // mFindRoom.id is null for a new listing and holds the server id when editing.
        mPictureFragment.setHouseId(mFindRoom.id);
        mDescriptionFragment = HouseDescriptionFragment.newInstance(new Bundle());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flPicture, mPictureFragment)
                .replace(R.id.flVideo, PublishAddVideoFragment.newInstance(1, mFindRoom.video))
                .replace(R.id.flDescription, mDescriptionFragment)
                .commitNow();
        if (!StringUtil.isNullOrEmpty(mFindRoom.description)) {
            mDescriptionFragment.setSayText(mFindRoom.description);
        }
    }

    private void searchCommunity(String keyword) {
        HashMap<String, String> map = new HashMap<>();
        map.put("communityName", keyword);
        HttpUtil.get(API.getCommunityListWithKeyword(map)).execute(new GsonCallback<Community>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onError(int code, int subCode, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onResponse(Community response) {
                // Results are dropped if the screen is closing or a community has been picked
                // since the request was sent, so a late reply cannot reopen the list over a chosen
                // value.
                if (isFinishing() || mFindRoom.communityId != null || response == null || response.communitys == null) return;
                mCommunityAdapter.replaceData(response.communitys);
                rvCommunity.setVisibility(response.communitys.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 编辑时取房源信息
     */
    private void getHouseInfo(String id) {
        showBar();
        // Network and server errors both close the screen, because there is nothing to edit
        // without the listing; a null body only removes the progress bar.
        HttpUtil.get(API.getHasHouseInfo(id)).execute(new GsonCallback<FindRoom>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissBar();
                ToastUtil.show("啊哦，网络出错喽");
                finish();
            }

            @Override
            public void onError(int code, int subCode, String message) {
                dismissBar();
                ToastUtil.show(message);
                finish();
            }

            @Override
            public void onResponse(FindRoom house) {
                dismissBar();
                if (isFinishing() || house == null) return;
                if (StringUtil.isNullOrEmpty(house.identity)) {
                    house.identity = mFindRoom.identity;
                }
                // The server copy becomes the working model, so bindHouse and addFragments both
                // read from it.
                mFindRoom = house;
                bindHouse();
                addFragments(house.images);
            }
        });
    }

    private void bindHouse() {
        if (!StringUtil.isNullOrEmpty(mFindRoom.communityName)) {
            mCommunitySelected = true;
            etCommunity.setText(mFindRoom.communityName);
        }
        // Counts are ints, so a missing value shows as 0 rather than as an empty box.
        etRoom.setText(String.valueOf(mFindRoom.room));
        etParlor.setText(String.valueOf(mFindRoom.parlor));
        etToilet.setText(String.valueOf(mFindRoom.toiletCount));
        etArea.setText(mFindRoom.buildArea);
        etRent.setText(mFindRoom.rent);
        // Selects the row whose enum index equals the stored value; when nothing matches, the
        // spinner keeps its default row.
        for (int i = 0; i < RentTypeEnum.values().length; i++) {
            if (RentTypeEnum.values()[i].getIndex().equals(mFindRoom.rentType)) {
                spRentType.setSelection(i);
            }
        }
        for (int i = 0; i < PaymentEnum.values().length; i++) {
            if (PaymentEnum.values()[i].getIndex().equals(mFindRoom.payment)) {
                spPayment.setSelection(i);
            }
        }
        if (mFindRoom.readyTime > 0) {
            tvReadyTime.setText(TimeUtil.formatTimeForChineseFromLong(mFindRoom.readyTime));
        }
        // Checkbox i follows APPLIANCES[i], which is the same order as the array built by
        // getAppliances.
        boolean[] has = getAppliances(mFindRoom);
        for (int i = 0; i < has.length; i++) {
            ((CheckBox) glAppliance.getChildAt(i)).setChecked(has[i]);
        }
    }

    private boolean[] getAppliances(FindRoom f) {
        return new boolean[]{f.hasWIFI, f.hasFridge, f.hasAirConditioning, f.hasWasher, f.hasShower, f.hasHeating, f.hasGas,
                f.hasWardrobe, f.hasKitchen, f.hasTV, f.hasSofa, f.hasBalcony, f.hasElevator, f.hasToilet, f.hasBed};
    }

    private void setAppliances(FindRoom f) {
        // Reads checkbox i into v[i]; the assignments below map each index to its flag in the
        // APPLIANCES order.
        boolean[] v = new boolean[APPLIANCES.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = ((CheckBox) glAppliance.getChildAt(i)).isChecked();
        }
        f.hasWIFI = v[0];
        f.hasFridge = v[1];
        f.hasAirConditioning = v[2];
        f.hasWasher = v[3];
        f.hasShower = v[4];
        f.hasHeating = v[5];
        f.hasGas = v[6];
        f.hasWardrobe = v[7];
        f.hasKitchen = v[8];
        f.hasTV = v[9];
        f.hasSofa = v[10];
        f.hasBalcony = v[11];
        f.hasElevator = v[12];
        f.hasToilet = v[13];
        f.hasBed = v[14];
    }

    /**
     * Empty, non-numeric or out-of-range text all become 0, e.g. " 3 " gives 3 while "" or "abc"
     * gives 0.
     */
    private int toInt(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: photos present, no duplicate
     * photos, a community picked from the list, at least one bedroom, and rent filled in. Only
     * after all of them pass are the form values copied into mFindRoom.
     */
    private void next() {
        if (mPictureFragment == null) return;
        String images = mPictureFragment.getUrls();
        if (StringUtil.isNullOrEmpty(images)) {
            ToastUtil.show("请上传房源图片");
            return;
        }
        if (mPictureFragment.getRepeatCount() > 0) {
            ToastUtil.show("有重复图片，请更换");
            return;
        }
        // communityId is set only by choosing a suggestion or by loading an existing listing, so
        // typed text alone does not pass this check.
        if (StringUtil.isNullOrEmpty(mFindRoom.communityId)) {
            ToastUtil.show("请选择小区");
            return;
        }
        if (toInt(etRoom) < 1) {
            ToastUtil.show("请填写卧室数量");
            return;
        }
        if (StringUtil.isNullOrEmpty(etRent.getText().toString().trim())) {
            ToastUtil.show("请填写租金");
            return;
        }
        mFindRoom.images = images;
        // The current video is passed as the default, so an edited listing keeps its video unless
        // a new one was stored during this screen.
        mFindRoom.video = SpFileUtil.getString(this, SpFileUtil.KEY_VIDEO_FILE_KEY, mFindRoom.video);
        // The list image is the first URL, e.g. "a.jpg,b.jpg" gives "a.jpg".
        mFindRoom.listImageUrl = images.split(",")[0];
        mFindRoom.room = toInt(etRoom);
        mFindRoom.parlor = toInt(etParlor);
        mFindRoom.toiletCount = toInt(etToilet);
        mFindRoom.buildArea = etArea.getText().toString().trim();
        mFindRoom.rent = etRent.getText().toString().trim();
        // Spinner row positions index straight into the enum arrays the spinners were built from
        // in initView.
        mFindRoom.rentType = RentTypeEnum.values()[spRentType.getSelectedItemPosition()].getIndex();
        mFindRoom.payment = PaymentEnum.values()[spPayment.getSelectedItemPosition()].getIndex();
        setAppliances(mFindRoom);
        String description = mDescriptionFragment.getSayText();
        // An empty description leaves whatever text the model already had.
        if (!StringUtil.isNullOrEmpty(description)) {
            mFindRoom.description = description;
        }
        HasHousePublishTwoActivity.startActivity(this, mFindRoom, REQUEST_STEP_TWO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_STEP_TWO) return;
        // Only code 15 keeps this screen open. Every other result code from step two, including a
        // cancel, ends it with RESULT_OK.
        if (resultCode == 15) {
            //从第二步返回，保留填写的内容
            if (data != null && data.getSerializableExtra("FINDROOM") != null) {
                mFindRoom = (FindRoom) data.getSerializableExtra("FINDROOM");
                // The description fragment is refreshed from the returned model, while the other
                // views still hold what the user typed before going to step two.
                mDescriptionFragment.setSayText(mFindRoom.description);
            }
        } else {
            //发布或编辑完成
            setResult(RESULT_OK);
            finish();
        }
    }
}
