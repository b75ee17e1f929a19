/*
 * Runs a one-to-one chat screen: it loads a conversation's history in pages through IMManager,
 * merges in items from MaryManager, and sends text, emoji, image, location, voice and custom card
 * messages. Each send method first passes checkAccount, starts the IM send, notifies the server
 * through sendMessage, then posts the message to MessageEvent; the send methods add nothing to the
 * adapter themselves, so new rows arrive through update, which handles MessageEvent notifications.
 * The activity also observes PushEvent and LoginIMEvent, and a LoginIMEvent refetches the
 * conversation and reloads the list from scratch. The input bar switches among keyboard, voice,
 * emoji and extras panels through changeKeyboard, and checkHarass hides it when a list of ten or
 * more messages has no message from the other side among its last ten. Results from the image
 * picker, map picker and info form come back through onActivityResult by request code.
 */
package com.prilavia.manager.view.message;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.prilavia.im.IMManager;
import com.prilavia.im.MaryManager;
import com.prilavia.im.event.LoginIMEvent;
import com.prilavia.im.event.MessageEvent;
import com.prilavia.im.model.CustomMessage;
import com.prilavia.im.model.ImageMessage;
import com.prilavia.im.model.LocationMessage;
import com.prilavia.im.model.MaryMessage;
import com.prilavia.im.model.Message;
import com.prilavia.im.model.MessageFactory;
import com.prilavia.im.model.PushInfo;
import com.prilavia.im.model.TextMessage;
import com.prilavia.im.model.VoiceMessage;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.manager.event.PushEvent;
import com.prilavia.manager.model.JointRent;
import com.prilavia.manager.model.User;
import com.prilavia.manager.utils.CommonUtils;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.PermissionUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.account.MyLoginHomeActivity;
import com.prilavia.manager.view.adapter.ChatAdapter;
import com.prilavia.manager.view.adapter.EmojiHolderView;
import com.prilavia.manager.view.dialog.ChatMenuPopup;
import com.prilavia.manager.view.dialog.ReportPopup;
import com.prilavia.manager.view.dialog.TipsDialog;
import com.prilavia.manager.view.weidgets.LoopViewPagerV2;
import com.prilavia.manager.view.weidgets.VoiceSendingView;
import com.base.library.BaseActivity;
import com.base.library.KeyboardChangeListener;
import com.base.library.NiftyDialog;
import com.bigkoo.convenientbanner.adapter.CBPageAdapter;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.czt.mp3recorder.RecorderUtil;
import com.driver.http.callback.GsonCallback;
import com.driver.util.AndroidUtil;
import com.driver.util.FileUtil;
import com.driver.util.MediaUtil;
import com.driver.util.ToastUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

/**
 * Implements Observer so the three event singletons can call update; the registrations made in
 * initData and update are removed again in onDestroy.
 */
public class ChatActivity extends BaseActivity implements Observer {

    private ImageView ivBack;
    private TextView tvName;
    private ImageView ivReport;
    private RecyclerView rvList;
    private LinearLayout llSend;
    private ImageView ivLine;
    private ImageView ivChangeVoice;
    private ImageView ivChangeKeyboard;
    private EditText etInput;
    private TextView ivVoiceInput;
    private ImageView ivEmojiKeyboard;
    private ImageView ivAddOther;
    private TextView tvSend;
    private LinearLayout llAddOther;
    private LinearLayout llAddPhoto;
    private LinearLayout llAddCamera;
    private LinearLayout llAddLocation;
    private LinearLayout llEmoji;
    private LoopViewPagerV2 vpEmoji;
    private LinearLayout llPoint;
    private VoiceSendingView voiceView;


    private String identifier; // 唯一标识
    private String name; // 名字
    private String avatar; // 头像
    private String userType; // 身份
    private String gender; // 性别
    /**
     * Set only by the seven-argument start; while it is non-null, every initial history load sends
     * a card automatically or opens the info form with request 906.
     */
    private JointRent jointRent; // 合租信息

    /**
     * Looked up from identifier in initData and again on every LoginIMEvent; update ignores
     * MessageEvent notifications while it is null, and every send method passes it to IMManager.
     */
    private TIMConversation conversation;
    private ChatAdapter adapter;
    /**
     * Guards getData so a second load cannot start while one is pending; both SDK callbacks clear
     * it again.
     */
    private boolean isGettingMessage = false;
    /**
     * Last element of the most recent non-empty batch, passed back to getData as the anchor when
     * the list is scrolled to its top. It stays null until a batch with messages arrives, and
     * paging is off until then.
     */
    private TIMMessage lastMessage; // 上一条消息
    /**
     * Created first in initData; every delayed step (scrolling, read marking, the delayed greeting
     * texts) is posted through it, so it must exist before getData's callbacks run.
     */
    private Handler handler;

    /**
     * Pending secretary items from MaryManager, used only in the 335082 conversation; getData
     * removes each item it inserts so a later page does not insert it again.
     */
    private ArrayList<PushInfo> says; // 配对鸳鸯小秘书的信息
    /**
     * A single tip for every conversation except 335082; it is read only in initData and set to
     * null once getData inserts it, so it appears at most once per activity instance.
     */
    private PushInfo chatTip;

    /**
     * Shared by every EmojiHolderView the emoji banner creates, so all pages write into the same
     * input field.
     */
    private EmojiHolderView.OnClickListener emojiListener;


    private ReportPopup reportPopup; // 举报弹窗
    private ChatMenuPopup menuPopup; // 举报、拉黑等选项

    /**
     * Created at the end of initData; initListener sets its callback, so initData must run before
     * initListener.
     */
    private RecorderUtil recorderUtil; // 录音工具

    /**
     * Puts the five extras that onCreate reads back under the same keys; no jointRent is added, so
     * no card is sent automatically.
     */
    public static void start(Activity context, String identifier, String name, String avatar, String gender, String userType) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identifier", identifier);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        intent.putExtra("userType", userType);

        context.startActivity(intent);
    }

    // userType "2" is an administrator, as ChatAdapter and ConversationAdapter read it
    public static void start(Activity context, String identifier, String name, String avatar, String gender, boolean isAdministrators) {
        start(context, identifier, name, avatar, gender, isAdministrators ? "2" : "-1");
    }

    /**
     * Same as the six-string start but also carries a JointRent, which onCreate reads back with
     * getSerializableExtra; its presence starts the card-sending flow in getData.
     */
    public static void start(Activity context, String identifier, String name, String avatar, String gender, String userType, JointRent jointRent) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identifier", identifier);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        intent.putExtra("userType", userType);
        intent.putExtra("jointRent", jointRent);

        context.startActivity(intent);
    }

    /**
     * Reads the extras, records a page view keyed on whether the title equals the system-message
     * name, then builds the screen. The order initWidget, initData, initListener matters: initData
     * uses tvName, ivReport and rvList bound by initWidget, and initListener attaches to the
     * popups and recorderUtil the first two create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        this.identifier = getIntent().getStringExtra("identifier");
        this.name = getIntent().getStringExtra("name");
        if("系统消息".equals(name)) {
            QuTrackUtils.trackPageView("系统消息");
        } else {
            QuTrackUtils.trackPageView("聊天页");
        }
        this.avatar = getIntent().getStringExtra("avatar");
        this.gender = getIntent().getStringExtra("gender");
        this.userType = getIntent().getStringExtra("userType");
        this.jointRent = (JointRent) getIntent().getSerializableExtra("jointRent");

        initWidget();
        initData();
        initListener();
    }

    /**
     * Dispatches on the activity request codes of this screen: 900 for the album and camera
     * picker, 905 for the map picker, 906 for the info form opened from getData. checkAccount also
     * starts the login screen with 900, so a login result enters the image branch and sends only
     * paths found under a result extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (900 == requestCode) {

            if (resultCode == Activity.RESULT_OK && data != null) {

                boolean isSelectOrigin = data.getBooleanExtra("is_original_checked", false); // 原图
                List<String> pathList = data.getStringArrayListExtra("result"); // 结果
                // 来源于拍照时,判断文件是否存在

                if (pathList != null && pathList.size() > 0) {
                    // Each returned path becomes its own image message with the same original
                    // flag; nine selected photos mean nine IM sends and nine server notifications.
                    for (String pathItem : pathList) {
                        if (FileUtil.isFileExist(pathItem)) {
                            sendImage(pathItem, isSelectOrigin);
                        }
                    }
                }
            }
        } else if(905 == requestCode) {

            if (resultCode == Activity.RESULT_OK && data != null) {
                // Name and address are joined with @@@@ into one string, e.g. name Park and
                // address 1 Road give Park@@@@1 Road, which LocationMessage carries with the
                // coordinates. poiInfo is read without a null check, so the map picker has to put
                // INFO on every OK result.
                PoiInfo poiInfo = data.getParcelableExtra("INFO");
                sendLocation(poiInfo.name + "@@@@" + poiInfo.address, poiInfo.location.longitude, poiInfo.location.latitude);
            }
        } else if(906 == requestCode) {
            if(resultCode == Activity.RESULT_OK && data != null) {

                // Fills gaps in the form: no PICS falls back to the user's avatar, no TAGS to the
                // user's favorite list, no DESC to a default greeting that contains the peer's
                // name.
                String pics = data.getStringExtra("PICS");
                String choiceTags = data.getStringExtra("TAGS");
                String desc = data.getStringExtra("DESC");
                User user = AccountManager.getInstance().getUser();
                if(TextUtils.isEmpty(pics) && user != null) {
                    pics = AccountManager.getInstance().getUser().avatar;
                }
                List<String> tags = new ArrayList<>();
                if(!TextUtils.isEmpty(choiceTags)) {
                    // A comma-separated string becomes a list, e.g. a,b,c gives three tags;
                    // Arrays.asList returns a fixed-size list backed by the split array.
                    tags = Arrays.asList(choiceTags.split(","));
                } else if(user != null && !TextUtils.isEmpty(user.favorite)) {
                    tags = Arrays.asList(user.favorite.split(","));
                }

                if(TextUtils.isEmpty(desc)) {
                    desc = "hello," + name + ",我们合租吧";
                }
                // Nothing is sent unless both the JointRent extra and a logged-in user exist. The
                // card goes first, the server is told the recommendation succeeded, and the
                // greeting text is posted 500 ms later through handler, so its send starts after
                // the card's.
                if(jointRent != null && user != null) {
                    jointRent.pic = pics;
                    jointRent.tag = tags;
                    jointRent.introduce = user.getPerson();
                    sendCustomMessage(jointRent.toJson());

                    HttpUtil.get(API.recommendSuccess(identifier)).execute(new GsonCallback<Object>() {
                        @Override
                        public void onResponse(Object o) {

                        }

                        @Override
                        public void onError(int code, int subCode, String errMsg) {

                        }

                        @Override
                        public void onError(Call call, Exception e, int responseCode) {

                        }
                    });

                    final String finalDesc = desc;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendText(finalDesc);
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; they
     * are separate from the 900-series activity request codes.
     */
    private static final int CAMERA_REQUEST_CODE = 91;
    private static final int STORAGE_REQUEST_CODE = 92;
    private static final int RECORD_REQUEST_CODE = 93;
    /**
     * Acts only on a denial of the first permission the system will no longer prompt for: camera
     * and storage get the shared settings dialog with their own message, recording gets
     * showPermission. A grant does nothing here, so the user has to tap the camera or hold the
     * voice button again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE: {
                //如果权限被拒绝过，返回的是 true 或 false ；如果权限被拒绝，且用户选择了禁止后不再询问，返回的是 false
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED &&  !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    PermissionUtil.showSetPermissionDialog(this, getResources().getString(R.string.camera_permission));
                }
                break;
            }
            case STORAGE_REQUEST_CODE: {
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED &&  !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    PermissionUtil.showSetPermissionDialog(this, getResources().getString(R.string.storage_permission));
                }
                break;
            }
            case RECORD_REQUEST_CODE: {
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED &&  !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    showPermission();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 未授权弹窗
     */
    public void showPermission() {
        // Offers a jump to this app's settings page; the dialog can be cancelled and dismissed by
        // touching outside it.
        NiftyDialog niftyDialog = NiftyDialog.newInstance(this)
                .withMessage("您未允许获取手机录音权限，您可以在系统设置中开启麦克风或录音权限")
                .withBtnOKText("去设置")
                .withBtnCancleText("不想设置")
                .withCancle(true)
                .withBtnOkClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // API level 9 and above open the app-details screen for this package
                        // through a package: URI; older levels fall back to the settings app's
                        // InstalledAppDetails activity with the package name as an extra.
                        // FLAG_ACTIVITY_NEW_TASK is set before either branch.
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }
                        startActivity(intent);
                    }
                });
        niftyDialog.withCancleTouchOutside();
        niftyDialog.show();
    }

    /**
     * Only binds views and builds the two popups; listeners come later in initListener, which
     * relies on every field set here.
     */
    private void initWidget() {

        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvName = (TextView) findViewById(R.id.tvName);
        ivReport = (ImageView) findViewById(R.id.ivReport);
        rvList = (RecyclerView) findViewById(R.id.rvList);
        llSend = (LinearLayout) findViewById(R.id.llSend);
        ivChangeVoice = (ImageView) findViewById(R.id.ivChangeVoice);
        ivChangeKeyboard = (ImageView) findViewById(R.id.ivChangeKeyboard);
        etInput = (EditText) findViewById(R.id.etInput);
        ivVoiceInput = (TextView) findViewById(R.id.ivVoiceInput);
        ivEmojiKeyboard = (ImageView) findViewById(R.id.ivEmojiKeyboard);
        ivAddOther = (ImageView) findViewById(R.id.ivAddOther);
        tvSend = (TextView) findViewById(R.id.tvSend);
        ivLine = (ImageView) findViewById(R.id.llLine);
        llAddOther = (LinearLayout) findViewById(R.id.llAddOther);
        llAddPhoto = (LinearLayout) findViewById(R.id.llAddPhoto);
        llAddCamera = (LinearLayout) findViewById(R.id.llAddCamera);
        llAddLocation = (LinearLayout) findViewById(R.id.llAddLocation);
        llEmoji = (LinearLayout) findViewById(R.id.llEmoji);
        vpEmoji = (LoopViewPagerV2) findViewById(R.id.vpEmoji);
        llPoint = (LinearLayout) findViewById(R.id.llPoint);
        voiceView = (VoiceSendingView) findViewById(R.id.voiceView);

        reportPopup = new ReportPopup(this);
        menuPopup = new ChatMenuPopup(this);
    }

    private void initData() {

        // Created before getData runs, because its callbacks call scrollToBottomFast and may post
        // delayed sends through this handler.
        handler = new Handler();
        if (TextUtils.isEmpty(identifier)) {
            finish();
        }
        tvName.setText(name);
        // 鸳鸯小秘书单独处理，不显示举报按钮
        if("335082".equals(identifier)) {
            MaryManager.getInstance().setAllRead();
            ivReport.setVisibility(View.INVISIBLE);
        } else {
            ivReport.setVisibility(View.VISIBLE);
        }
        // 获取conversation
        conversation = IMManager.getInstance().getConversation(identifier);
        // 订阅新消息
        if(IMManager.getInstance().isHasLogin()) {
            MessageEvent.getInstance().addObserver(this);
        }
        LoginIMEvent.getInstance().addObserver(this);

        PushEvent.getInstance().addObserver(this);

        // 列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        // The adapter gets the peer's identifier, avatar, gender and userType to render rows.
        adapter = new ChatAdapter(this, identifier, avatar, gender, userType);
        rvList.setAdapter(adapter);


        // Both are read before getData, which merges them into the first batch.
        says = MaryManager.getInstance().getMarrySays();
        chatTip = MaryManager.getInstance().getChatTips();
        // 获取消息
        getData(null);

        emojiListener = new EmojiHolderView.OnClickListener() {
            @Override
            public void onClick(String text) {
                // The del entry sends a backspace key-down to the input, deleting one character at
                // the cursor; any other entry is appended to the end of the text.
                if(text.equals("del")) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    etInput.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    etInput.append(text);
                }
            }
        };
        // Each element of this list becomes one banner page, so the dot count passed to
        // setupWithPagerPoint equals the page count.
        List emojis = CommonUtils.getEmojis(this);
        // 添加轮播图
        CBPageAdapter convenientBanner = new CBPageAdapter<>(new CBViewHolderCreator() {
            @Override
            public EmojiHolderView createHolder() {
                EmojiHolderView holderView = new EmojiHolderView();
                holderView.setOnClickListener(emojiListener);
                return holderView;
            }
        }, emojis);
        vpEmoji.setAdapter(convenientBanner, true);
        setupWithPagerPoint(vpEmoji, llPoint, emojis.size());

        recorderUtil = new RecorderUtil();
    }

    /**
     * Leaving the screen closes the keyboard and stops audio, both MediaUtil's playback and the
     * adapter's voice playback.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AndroidUtil.closeSoftInput(this, etInput);
        MediaUtil.getInstance().stop();
        adapter.stopPlay();
    }

    /**
     * Unregisters from all three event singletons, which otherwise would keep calling update on
     * this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageEvent.getInstance().deleteObserver(this);
        PushEvent.getInstance().deleteObserver(this);
        LoginIMEvent.getInstance().deleteObserver(this);
    }

    private void initListener() {

        // 返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.closeSoftInput(ChatActivity.this, etInput);
                ChatActivity.this.finish();
            }
        });

        // 切换键盘
        ivChangeKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeKeyboard(0);
            }
        });

        // 切换语音
        ivChangeVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeKeyboard(1);
            }
        });

        // 切换emoji
        ivEmojiKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeKeyboard(2);
            }
        });

        // 切换其他
        ivAddOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeKeyboard(3);
            }
        });

        // 发送
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A logged-out user is sent to login and the tap is dropped; sendText also ignores
                // text that is empty after trimming.
                if(!checkAccount()) {
                    return;
                }

                String text = etInput.getText().toString().trim();
                sendText(text);
            }
        });

        // 软键盘发送
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME send action is handled; returning false afterwards leaves the
                // editor's default handling in place, while the login redirect returns true to
                // consume the action.
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    if(!checkAccount()) {
                        return true;
                    }

                    String text = etInput.getText().toString().trim();
                    sendText(text);
                }

                return false;
            }});

        // 相册
        llAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkAccount()) {
                    return;
                }

                // Multi-select picker for up to nine photos with an original-size option; its
                // result returns through request 900 with the flag under is_original_checked.
                ImgSelConfig config = new ImgSelConfig.Builder(ChatActivity.this)
                        .multiSelect(true) //单选或多选模式
                        .btnText("发送") //确定按钮文字
                        .maxNum(9) //图片的最大选择数量
                        .needCrop(false)
                        .needOriginal(true)
                        .needCamera(false) //first image is camera，第一个是否是相机
                        .build();
                ImgSelActivity.startActivity(ChatActivity.this, config, 900);

                // The extras panel is closed at once so it is hidden when the user comes back from
                // the picker.
                llAddOther.setVisibility(View.GONE);
            }});

        // 相机
        llAddCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkAccount()) {
                    return;
                }

                // From Android M on, storage and then camera permission are checked one at a time;
                // each missing one triggers a request and ends the tap, so the picker opens only
                // on a tap made after both are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
                        return;
                    }

                    if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                        return;
                    }
                }

                // Single-image picker that shares request 900 with the album, so onActivityResult
                // treats camera and album results alike.
                ImgSelConfig config2 = new ImgSelConfig.Builder(ChatActivity.this)
                        .multiSelect(false)
                        .maxNum(1)
                        .needCamera(false) //first image is camera，第一个是否是相机
                        .build();

                ImgSelActivity.startActivity(ChatActivity.this, config2, 900, "拍照");

                llAddOther.setVisibility(View.GONE);
            }});

        // 地图
        llAddLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkAccount()) {
                    return;
                }

                // The chosen point comes back through request 905 as a PoiInfo under INFO.
                MapSelectPointActivity.start(ChatActivity.this, 905);
                llAddOther.setVisibility(View.GONE);
            }});

        // 按住录音
        ivVoiceInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Returning true for every event keeps the touch stream on this view, so the
                // matching UP or CANCEL arrives and stops recording. On DOWN without microphone
                // permission the request is made and recording does not start.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(ChatActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_REQUEST_CODE);
                                return true;
                            }
                        }

                        MediaUtil.getInstance().stop();
                        adapter.stopPlay();
                        recorderUtil.start();

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        // Release and cancel both stop the recorder with false; the callback's
                        // onStop or onCancel then hides the overlay and calls sendVoice.
                        recorderUtil.stop(false);

                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        // onStop and onCancel both end in sendVoice, which reads duration and path from
        // recorderUtil rather than from the callback arguments, so sendVoice's 1 to 60 bounds
        // decide whether anything is sent.
        recorderUtil.setCallback(new RecorderUtil.Callback() {
            @Override
            public void onStart() {
                voiceView.setVisibility(View.VISIBLE);
                updateVoiceView(true);
            }

            @Override
            public void onAmplitude(int max, long time) {
                voiceView.showRecording(max, time);
            }

            @Override
            public void onStop(String filePath, long time) {
                voiceView.setVisibility(View.GONE);
                updateVoiceView(false);
                sendVoice();
            }

            @Override
            public void onCancel() {
                voiceView.setVisibility(View.GONE);
                updateVoiceView(false);
                sendVoice();
            }
        });

        // When the soft keyboard appears, the emoji and extras panels are closed and the list
        // scrolls to the end; the send/add button follows whether the trimmed text is empty.
        // Hiding the keyboard changes nothing here.
        new KeyboardChangeListener(this).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {

                if (isShow) {
                    // 弹出软键盘，清除其它的布局
                    scrollToBottomFast();
                    llEmoji.setVisibility(View.GONE);
                    llAddOther.setVisibility(View.GONE);

                    if (etInput.getText().toString().trim().length() > 0) {
                        ivAddOther.setVisibility(View.GONE);
                        tvSend.setVisibility(View.VISIBLE);
                    } else {
                        ivAddOther.setVisibility(View.VISIBLE);
                        tvSend.setVisibility(View.GONE);
                    }
                }
            }
        });

        // 举报
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AndroidUtil.closeSoftInput(ChatActivity.this, etInput);
                // The keyboard is closed before the menu is shown over the activity's content
                // root.
                menuPopup.showOnAnchor(findViewById(android.R.id.content), 4, 0);
            }
        });

        // 举报的选择
        menuPopup.setOnSelectListener(new ChatMenuPopup.OnSelectListener() {
            @Override
            public void onSelect(String tag) {

                // defriend asks for confirmation, then posts blockUser; only a successful response
                // deletes the local conversation and closes the screen, while either error shows a
                // toast and leaves the chat open.
                if(tag.equals("defriend")) {

                    NiftyDialog.newInstance(ChatActivity.this)
                            .withMessage("拉黑后，你将不再收到对方的任何消息，并删除聊天记录")
                            .withBtnOkClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    HttpUtil.post(API.blockUser(identifier)).execute(new GsonCallback<Object>() {
                                        @Override
                                        public void onError(Call call, Exception e, int responseCode) {
                                            ToastUtil.show("啊哦，网络出错喽");
                                        }

                                        @Override
                                        public void onError(int code, int subCode, String errMsg) {
                                            ToastUtil.show(errMsg);
                                        }

                                        @Override
                                        public void onResponse(Object data) {
                                            IMManager.getInstance().deleteConversation(identifier);
                                            ChatActivity.this.finish();
                                        }
                                    });
                                }
                            }).show();
                } else if(tag.equals("report")) {
                    reportPopup.showOnAnchor(findViewById(android.R.id.content), 4, 0);
                }
            }
        });

        // 举报理由
        reportPopup.setOnSelectListener(new ReportPopup.OnSelectListener() {
            @Override
            public void onSelect(String tag) {

                // Maps the chosen reason to the server's tag: ad 2, noFriendly 3, other 4; any
                // other tag is sent as -1. The success dialog is shown before the request is made,
                // and the request's outcome is not checked.
                int reportTag = -1;

                if(tag.equals("ad")) {
                    reportTag = 2;
                } else if(tag.equals("noFriendly")) {
                    reportTag = 3;
                } else if(tag.equals("other")) {
                    reportTag = 4;
                }

                TipsDialog.newInstance(ChatActivity.this).withMessage("已收到您的举报\n" +
                        "我们会快马加鞭核实并解决该问题！").withTitle("提交成功").show();

                HttpUtil.get(API.report(identifier, reportTag + "")).execute(new GsonCallback<Object>() {
                    @Override
                    public void onResponse(Object o) {

                    }

                    @Override
                    public void onError(int code, int subCode, String errMsg) {

                    }

                    @Override
                    public void onError(Call call, Exception e, int responseCode) {

                    }
                });
            }
        });

        // 输入框更改后自动切换加号和发送按钮
        etInput.addTextChangedListener(new TextWatcher() {
            // beforeTextChanged runs checkAccount for its side effect: a logged-out user who
            // starts typing is sent to the login screen; the boolean is not used.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(!checkAccount()) {

                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw length, not the trimmed one: text of only spaces shows the send
                // button, and sendText then ignores it after trimming.
                if (s.length() > 0) {
                    ivAddOther.setVisibility(View.GONE);
                    tvSend.setVisibility(View.VISIBLE);
                } else {
                    ivAddOther.setVisibility(View.VISIBLE);
                    tvSend.setVisibility(View.GONE);
                }
            }
        });

        // 滚动监听
        rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Any change of scroll state closes both panels and the keyboard before the paging
            // check.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if  (llEmoji.getVisibility() == View.VISIBLE) {
                    llEmoji.setVisibility(View.GONE);
                }

                if (llAddOther.getVisibility() == View.VISIBLE) {
                    llAddOther.setVisibility(View.GONE);
                }

                AndroidUtil.closeSoftInput(ChatActivity.this, etInput);

                // canScrollVertically(-1) is false when the list is at its top; at rest there, the
                // next page is requested with lastMessage as anchor. getData's isGettingMessage
                // flag drops repeats while one load is pending.
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE) {

                    if (adapter.getData() != null && lastMessage != null) {
                        getData(lastMessage);
                    }
                }
            }
        });
    }

    /**
     * type selects the input mode: 0 text with keyboard, 1 hold-to-talk voice, 2 toggles the emoji
     * panel, 3 toggles the extras panel. Modes 0 and 2 set the add/send button from whether the
     * untrimmed text is empty; mode 1 always shows add and hides send, leaving any typed text in
     * the hidden field.
     */
    private void changeKeyboard(int type) {

        String text = etInput.getText().toString();

        switch (type) {
            case 0:
                ivChangeVoice.setVisibility(View.VISIBLE);
                ivChangeKeyboard.setVisibility(View.GONE);
                etInput.setVisibility(View.VISIBLE);
                ivVoiceInput.setVisibility(View.GONE);
                ivAddOther.setVisibility(View.VISIBLE);

                if (text.length() > 0) {
                    ivAddOther.setVisibility(View.GONE);
                    tvSend.setVisibility(View.VISIBLE);
                } else {
                    ivAddOther.setVisibility(View.VISIBLE);
                    tvSend.setVisibility(View.GONE);
                }

                llEmoji.setVisibility(View.GONE);
                llAddOther.setVisibility(View.GONE);
                AndroidUtil.showSoftInput(ChatActivity.this, etInput);
                break;
            case 1:
                AndroidUtil.closeSoftInput(ChatActivity.this, etInput);
                ivChangeVoice.setVisibility(View.GONE);
                ivChangeKeyboard.setVisibility(View.VISIBLE);
                etInput.setVisibility(View.GONE);
                ivVoiceInput.setVisibility(View.VISIBLE);
                ivAddOther.setVisibility(View.VISIBLE);
                tvSend.setVisibility(View.GONE);
                llAddOther.setVisibility(View.GONE);
                llEmoji.setVisibility(View.GONE);
                break;
            case 2:
                // Opening the emoji panel first restores the text row, closes the other panels and
                // the keyboard, then shows the panel and scrolls to the newest message; tapping
                // again while it is open closes it and reopens the keyboard.
                if (llEmoji.getVisibility() != View.VISIBLE) {

                    ivChangeVoice.setVisibility(View.VISIBLE);
                    ivChangeKeyboard.setVisibility(View.GONE);
                    etInput.setVisibility(View.VISIBLE);
                    ivVoiceInput.setVisibility(View.GONE);
                    ivAddOther.setVisibility(View.VISIBLE);
                    if (text.length() > 0) {
                        ivAddOther.setVisibility(View.GONE);
                        tvSend.setVisibility(View.VISIBLE);
                    } else {
                        ivAddOther.setVisibility(View.VISIBLE);
                        tvSend.setVisibility(View.GONE);
                    }

                    llEmoji.setVisibility(View.GONE);
                    llAddOther.setVisibility(View.GONE);
                    AndroidUtil.closeSoftInput(ChatActivity.this, etInput);
                    llEmoji.setVisibility(View.VISIBLE);
                    scrollToBottomFast();
                } else {
                    AndroidUtil.showSoftInput(ChatActivity.this, etInput);
                    llEmoji.setVisibility(View.GONE);
                }
                break;
            case 3:
                AndroidUtil.closeSoftInput(ChatActivity.this, etInput);
                llEmoji.setVisibility(View.GONE);
                // The keyboard and emoji panel are closed first, then the extras panel toggles,
                // scrolling to the end when it opens.
                if (llAddOther.getVisibility() != View.VISIBLE) {
                    llAddOther.setVisibility(View.VISIBLE);
                    scrollToBottomFast();
                } else {
                    llAddOther.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Links the PagerPoint with this ViewPager
     *
     * @param viewPager     ViewPager to link
     * @param linearLayout  指示点容器
     * @param size          页数
     */
    public void setupWithPagerPoint(LoopViewPagerV2 viewPager, LinearLayout linearLayout, int size) {
        // Builds one dot per page in linearLayout with the first dot focused, and on each page
        // selection repaints every dot so only the one at the selected position is focused; e.g.
        // with size 3 and page 1 selected, dots 0 and 2 show emoji_point_n and dot 1
        // emoji_point_f. Dots are appended to whatever linearLayout already holds.
        ViewPager.OnPageChangeListener listener = null;


        ArrayList<ImageView> mPoints = new ArrayList<>();

        //添加Point对应点
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.emoji_point_n);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = (int)mContext.getResources().getDimension(R.dimen.divider_height9);

            if (i == 0) {
                imageView.setImageResource(R.drawable.emoji_point_f);
            }

            linearLayout.addView(imageView, lp);
            mPoints.add(imageView);
        }
        listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mPoints.size(); i++) {
                    if (i == position) {
                        mPoints.get(i).setImageResource(R.drawable.emoji_point_f);
                    } else {
                        mPoints.get(i).setImageResource(R.drawable.emoji_point_n);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        viewPager.setOnPageChangeListener(listener);
    }

    /**
     * 加载数据
     */
    private void getData(final TIMMessage message) {

        // With message null, getData loads the newest batch and appends it; with a TIMMessage it
        // loads the batch for that anchor and inserts it at the top. Overlapping calls return
        // here, and both SDK callbacks clear the flag so the next scroll to the top can load
        // again.
        if (isGettingMessage) {
            return;
        }

        isGettingMessage = true;

        IMManager.getInstance().getMessage(conversation, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                isGettingMessage = false;
                //错误码code和错误描述desc，可用于定位请求失败原因
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                isGettingMessage = false;

                List<Message> messages = new ArrayList<>();
                if (msgs != null) {

                    if(msgs.size() > 0) {
                        // The last element of each non-empty batch becomes the anchor for the next
                        // page; an empty batch leaves the previous anchor in place.
                        lastMessage = msgs.get(msgs.size() - 1);
                    }
                    for (TIMMessage msg : msgs
                            ) {
                        // MessageFactory may return null for a TIMMessage it does not map; those
                        // are skipped, so messages can hold fewer items than msgs.
                        Message message = MessageFactory.getMessage(msg);
                        if (message != null) {
                            messages.add(message);
                        }
                    }
                }

                // In the 335082 conversation pending secretary items are merged in. A full batch,
                // with size equal to LAST_MESSAGE_NUM, takes only items newer than the first
                // converted message's timestamp; a shorter batch takes all remaining items and
                // empties says.
                if(says != null && says.size() > 0 && "335082".equals(identifier)) {
                    if(msgs != null && msgs.size() == IMManager.LAST_MESSAGE_NUM) {

                        long lastTime = 0;
                        if(messages.size() > 0) {
                            lastTime = messages.get(0).timestamp();
                        }

                        // Walks backwards so says.remove(i) does not shift items not yet visited.
                        // E.g. first timestamp 1000 with items at 900 and 1100: 1100 is added and
                        // removed, 900 stays for a later page. With no converted messages lastTime
                        // stays 0, so every item with a positive time is added.
                        for (int i = says.size() - 1; i >= 0; i--) {
                            PushInfo item = says.get(i);
                            if(item.time > lastTime) {
                                messages.add(new MaryMessage(item));
                                says.remove(i);
                            }
                        }
                    } else { // 消息少  全部添加
                        for (PushInfo item : says) {
                            messages.add(new MaryMessage(item));
                        }
                        says.clear();
                    }
                }

                // Every other conversation gets the single chat tip by the same full-batch rule,
                // wrapped with the second MaryMessage argument set to true, and chatTip becomes
                // null once added.
                if(chatTip != null && !"335082".equals(identifier)) {
                    if(msgs != null && msgs.size() == IMManager.LAST_MESSAGE_NUM) {

                        long lastTime = 0;
                        if(messages.size() > 0) {
                            lastTime = messages.get(0).timestamp();
                        }
                        if(chatTip.time > lastTime) {
                            messages.add(new MaryMessage(chatTip, true));
                            chatTip = null;
                        }
                    } else {

                        messages.add(new MaryMessage(chatTip, true));
                        chatTip = null;
                    }
                }

                // Sorts ascending by timestamp, so secretary items and the tip sit among the real
                // messages in time order.
                sort(messages);
                // A null anchor means an initial load: rows are appended, the list scrolls to the
                // end and checkHarass re-evaluates the send bar. A paged batch is inserted at
                // position 0 instead, keeping existing rows below it.
                if(message == null) {
                    adapter.addData(messages);
                    // 页面滚到最底部
                    scrollToBottomFast();
                    // 检测骚扰
                    checkHarass();

                    // 如果是从合租过来  直接发送消息
                    if(jointRent != null) {
                        // Each initial load with a JointRent extra runs this, including the reload
                        // after LoginIMEvent. Types 1 and 2 send the card, notify
                        // recommendSuccess, then after 600 ms send a greeting chosen by type; any
                        // other type opens NoPublishInfoActivity with 906, whose result
                        // onActivityResult turns into the card and greeting.
                        if(jointRent.type == 1 || jointRent.type == 2) {

                            sendCustomMessage(jointRent.toJson());
                            // 成为推荐者
                            HttpUtil.get(API.recommendSuccess(identifier)).execute(new GsonCallback<Object>() {
                                @Override
                                public void onResponse(Object o) {

                                }

                                @Override
                                public void onError(int code, int subCode, String errMsg) {

                                }

                                @Override
                                public void onError(Call call, Exception e, int responseCode) {

                                }
                            });
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // 发送打招呼文字
                                    if(jointRent.type == 1) {
                                        String text = "hello," + name + ",看看我的房子吧";
                                        sendText(text);
                                    } else if(jointRent.type == 2) {
                                        String text = "hello," + name + ",我们合租吧";
                                        sendText(text);
                                    }
                                }
                            }, 600);

                        } else {
                            NoPublishInfoActivity.startForResult(ChatActivity.this, 906);
                        }
                    }
                } else {
                    adapter.addData(0, messages);
                }
            }
        });
    }

    /**
     * Shows or hides the send bar and its divider line: the 335082 conversation and lists under
     * ten messages always keep it, otherwise it stays only if at least one of the last ten
     * messages is not from this side.
     */
    private void checkHarass() {

        if("335082".equals(identifier)) {
            llSend.setVisibility(View.VISIBLE);
            ivLine.setVisibility(View.VISIBLE);
            return;
        }

        List<Message> messages = adapter.getData();
        if(messages != null && messages.size() >= 10) {

            boolean hasOther = false;

            int size = messages.size();

            int lastIndex = size - 1;
            // Scans from the end of the list and stops at index lastIndex - 10, so exactly the
            // last ten items are checked; e.g. with 12 items it checks indices 11 to 2 and breaks
            // at 1.
            for(int i = size - 1; i >= 0; i--) {
                if(i == (lastIndex - 10)) {
                    break;
                }

                Message item = messages.get(i);
                if(!item.isSelf()) {
                    hasOther = true;
                    break;
                }
            }

            if(hasOther) { // 最近10条中有对方的消息才可继续发送
                llSend.setVisibility(View.VISIBLE);
                ivLine.setVisibility(View.VISIBLE);
            } else {
                llSend.setVisibility(View.GONE);
                ivLine.setVisibility(View.GONE);
            }
        } else {
            llSend.setVisibility(View.VISIBLE);
            ivLine.setVisibility(View.VISIBLE);
        }
    }

    // 按照时间排序
    private void sort(List<Message> list) {
        // Returns 1 only when o1 is strictly later and -1 otherwise, which orders the list by
        // ascending time.
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message o1, Message o2) {
               if(o1.timestamp() > o2.timestamp()) {
                   return 1;
               }
               return -1;
            }
        });
    }

    /**
     * 发送文本
     * @param text
     */
    public void sendText(String text) {

        // Logged-out users are redirected before anything else, and blank text is ignored.
        if(!checkAccount()) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        final Message message = new TextMessage(text);
        // The input is cleared as soon as the message object exists, before the IM send completes,
        // so a failed send does not put the text back.
        etInput.setText("");
        // On failure the row is updated through onSendMessageFail; on success only a redraw is
        // requested, since the send method does not add the row itself.
        IMManager.getInstance().sendMessage(conversation, message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                onSendMessageFail(i, s, message.getMessage());
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                adapter.notifyDataSetChanged();
            }
        });

        // The server is notified right after the IM send is started, whatever its result; the
        // message is then posted to MessageEvent, and update is where this screen handles
        // MessageEvent messages, appending those for this peer.
        sendMessage(identifier);
        // 本地通知消息
        MessageEvent.getInstance().onNewMessage(message.getMessage());
    }

    /**
     * 发送地址
     * @param location 地址
     * @param longitude 经度
     * @param latitude 纬度
     */
    public void sendLocation(String location, double longitude, double latitude) {

        // Same flow as sendText: login check, empty location string ignored, IM send, server
        // notice, local MessageEvent; failures go through onSendMessageFail.
        if(!checkAccount()) {
            return;
        }

        if (TextUtils.isEmpty(location)) {
            return;
        }

        final Message message = new LocationMessage(location, longitude, latitude);
        IMManager.getInstance().sendMessage(conversation, message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                onSendMessageFail(i, s, message.getMessage());
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {

                adapter.notifyDataSetChanged();
            }
        });
        sendMessage(identifier);
        // 本地通知消息
        MessageEvent.getInstance().onNewMessage(message.getMessage());
    }

    /**
     * 发送图片
     * @param path 地址
     * @param original 是否是原图
     */
    public void sendImage(String path, boolean original) {

        // No emptiness check here; onActivityResult passes only paths that exist. An IM failure
        // only redraws the list without onSendMessageFail, so the 80001 description is set only
        // for text and location sends.
        if(!checkAccount()) {
            return;
        }

        final Message message = new ImageMessage(path, original);
        IMManager.getInstance().sendMessage(conversation, message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                adapter.notifyDataSetChanged();
            }
        });
        sendMessage(identifier);
        // 本地通知消息
        MessageEvent.getInstance().onNewMessage(message.getMessage());
    }



    /**
     * Switches the hold-to-talk button's label and background between its recording and idle
     * looks; called from the recorder callbacks.
     */
    private void updateVoiceView(boolean isRecording) {
        if(isRecording) {
            ivVoiceInput.setText("正在输入...");
            ivVoiceInput.setBackgroundResource(R.drawable.shape_chat_voice_f);
        } else {
            ivVoiceInput.setText("语音输入");
            ivVoiceInput.setBackgroundResource(R.drawable.shape_chat_voice_n);
        }
    }

    /**
     * Reads duration and file from recorderUtil, so it runs after the recorder stops. A
     * getTimeInterval value below 1 or above 60 shows a toast and sends nothing; e.g. 0 is too
     * short, 61 too long, while 1 and 60 are sent.
     */
    public void sendVoice() {

        if(!checkAccount()) {
            return;
        }

        if(recorderUtil.getTimeInterval() < 1) {
            ToastUtil.show("录制时间太短");
            return;
        }

        if(recorderUtil.getTimeInterval() > 60) {
            ToastUtil.show("录制时间太长");
            return;
        }

        final Message message = new VoiceMessage(recorderUtil.getTimeInterval(), recorderUtil.getFilePath());
        IMManager.getInstance().sendMessage(conversation, message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                adapter.notifyDataSetChanged();
            }
        });
        sendMessage(identifier);
        // 本地通知消息
        MessageEvent.getInstance().onNewMessage(message.getMessage());
    }

    /**
     * 推荐个人信息
     * @param data
     */
    public void sendCustomMessage(String data) {

        // Sends the JointRent JSON card built in getData and onActivityResult; same flow as the
        // other senders, with IM failures only redrawing the list.
        if(!checkAccount()) {
            return;
        }

        final Message message = new CustomMessage(data);
        IMManager.getInstance().sendMessage(conversation, message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                adapter.notifyDataSetChanged();
            }
        });
        sendMessage(identifier);
        // 本地通知消息
        MessageEvent.getInstance().onNewMessage(message.getMessage());
    }



    /**
     * Opens the login screen with request code 900 and returns false when AccountManager reports
     * no login; every send method and most taps call it first.
     */
    private boolean checkAccount() {
        if(!AccountManager.getInstance().hasLogin()) {
            MyLoginHomeActivity.startActivity(ChatActivity.this, 900);
            return false;
        }
        return true;
    }

    /**
     * Scrolls to the last adapter item after 200 ms, so rows added just before are laid out first;
     * scrollToBottomSlow waits 500 ms and is used for image messages.
     */
    private void scrollToBottomFast() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvList.scrollToPosition(adapter.getItemCount() - 1);
            }
        }, 200);
    }

    private void scrollToBottomSlow() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvList.scrollToPosition(adapter.getItemCount() - 1);
            }
        }, 500);
    }

    /**
     * 刷新列表并滚动到底部
     * @param timMessage
     */
    public void showMessage(TIMMessage timMessage) {

        // A null message, which update forwards from MessageEvent, only redraws the list;
        // otherwise the mapped message is appended, images scroll after the longer delay, and
        // checkHarass runs again because the last ten messages changed.
        if (timMessage == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message message = MessageFactory.getMessage(timMessage);
            if (message != null) {
                adapter.addData(message);
                // 滚动到底部
                if(message instanceof ImageMessage) {
                    scrollToBottomSlow();
                } else {
                    scrollToBottomFast();
                }
                checkHarass();
            }
        }
    }

    /**
     * 显示鸳鸯小秘书的消息
     * @param item
     */
    public void showMessage(MaryMessage item) {

        // Appends a secretary push without calling checkHarass; this path is reached only on the
        // 335082 screen, where checkHarass always shows the bar.
        if (item == null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.addData(item);
            // 滚动到底部
            scrollToBottomFast();
        }
    }

    /**
     * Routes the three event sources. MessageEvent: a null argument or a message whose peer and
     * type match this conversation is shown, and the conversation is marked read 300 ms later;
     * others are ignored. PushEvent: only the 335082 screen shows the MaryMessage and marks
     * MaryManager read. LoginIMEvent: the conversation is fetched again, says reloaded and the
     * list rebuilt from the first page.
     */
    @Override
    public void update(Observable o, Object arg) {

        if(o instanceof MessageEvent) {
            // Any other argument type is ignored; the cast below holds for both null and
            // TIMMessage.
            if (arg instanceof TIMMessage || arg == null) {
                TIMMessage message = (TIMMessage) arg;

                if(conversation == null) {
                    return;
                }

                if(message == null || (message.getConversation().getPeer().equals(conversation.getPeer()) &&
                        message.getConversation().getType() == conversation.getType())) {

                    showMessage(message);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            readMessages();
                        }
                    }, 300);
                }
            }
        } else if(o instanceof PushEvent) {
            // The argument is cast to MaryMessage without a type check, so PushEvent has to notify
            // with a MaryMessage or null; null only redraws the list.
            if(identifier.equals("335082")) {

                MaryMessage message = (MaryMessage) arg;
                showMessage(message);
                MaryManager.getInstance().setAllRead();
            }
        } else if(o instanceof LoginIMEvent) {

            conversation = IMManager.getInstance().getConversation(identifier);
            says = MaryManager.getInstance().getMarrySays();

            // The list is emptied before getData(null), so the first page is appended to an empty
            // adapter rather than after the old rows.
            adapter.replaceData(new ArrayList<Message>());

            getData(null);
            if(IMManager.getInstance().isHasLogin()) {
                MessageEvent.getInstance().addObserver(this);
            }
        }
    }

    /**
     * Finds adapter rows whose IM unique id equals the failed message's; for code 80001 a matching
     * row gets the description shown in the code. Every failure ends in a redraw, and any
     * exception from the lookup is caught and printed.
     */
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        try {
            long uniqueId = message.getMsgUniqueId();
            List<Message> messages = adapter.getData();
            for (Message msgItem : messages) {
                if (msgItem.getMessage().getMsgUniqueId() == uniqueId) {
                    if (code == 80001) {
                        msgItem.setDesc("发送内容包含敏感词");
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps conversation in TIMConversationExt to set its messages read; update calls it 300 ms
     * after each matching MessageEvent, after checking that conversation is not null.
     */
    public void readMessages() {
        TIMConversationExt timConversationExt = new TIMConversationExt(conversation);
        // 将此会话的消息设为已读
        timConversationExt.setReadMessage(null, null);
    }

    /**
     * Opens the reason popup directly, skipping the chat menu; the selection handler set in
     * initListener still applies.
     */
    public void report() {
        reportPopup.showOnAnchor(findViewById(android.R.id.content), 4, 0);
    }

    /**
     * Posts API.sendMessage for the peer after every outgoing message; the response and both error
     * paths are ignored. The parameter shadows the identifier field and receives the same value
     * from every caller.
     */
    private void sendMessage(String identifier) {
        HttpUtil.post(API.sendMessage(identifier)).execute(new GsonCallback<Object>() {
            @Override
            public void onResponse(Object o) {

            }

            @Override
            public void onError(int code, int subCode, String errMsg) {

            }

            @Override
            public void onError(Call call, Exception e, int responseCode) {

            }
        });
    }
}
