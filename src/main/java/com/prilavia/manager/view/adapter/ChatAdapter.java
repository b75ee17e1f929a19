/*
 * Binds a list of IM messages to chat rows. Each row uses a sent or received layout depending on
 * whether the message is the user's own, and its bubble is filled according to the message
 * subclass: text, image, voice, MaryMessage push, location, or a JSON card. convert handles the
 * parts every row shares (time label, avatar, send status and retry) and hands the bubble to one
 * helper. Because rows are recycled, the helpers hide the bubble views they do not use. Voice
 * playback state lives in playPosition and playStatus: a tap goes through checkFile, which finds
 * or downloads the audio and calls playVoice, and the media stop listener clears that state and
 * moves on to the next unread received voice. Clickable text spans go through spanClick, and image
 * taps open a gallery that goSeePhoto builds from every image message.
 */
package com.prilavia.manager.view.adapter;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavia.im.IMManager;
import com.prilavia.im.event.MessageEvent;
import com.prilavia.im.model.CustomMessage;
import com.prilavia.im.model.ImageMessage;
import com.prilavia.im.model.LocationMessage;
import com.prilavia.im.model.MaryMessage;
import com.prilavia.im.model.Message;
import com.prilavia.im.model.PushInfo;
import com.prilavia.im.model.TextMessage;
import com.prilavia.im.model.VoiceMessage;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.manager.PrefCache;
import com.prilavia.manager.model.ChatImage;
import com.prilavia.manager.model.JointRent;
import com.prilavia.manager.model.User;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.WebActivity;
import com.prilavia.manager.view.account.MyLoginHomeActivity;
import com.prilavia.manager.view.house.HasHouseDetailActivity;
import com.prilavia.manager.view.house.NoHouseDetailActivity;
import com.prilavia.manager.view.message.ChatActivity;
import com.prilavia.manager.view.message.LocationMapActivity;
import com.prilavia.manager.view.message.PhotoActivityV2;
import com.prilavia.manager.view.my.MerchantInfoActivity;
import com.prilavia.manager.view.my.PersonPageActivity;
import com.base.library.view.TagLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.driver.gilde.GlideRoundTransform;
import com.driver.util.AndroidUtil;
import com.driver.util.FileUtil;
import com.driver.util.FilesUtil;
import com.driver.util.ImageUtil;
import com.driver.util.MediaUtil;
import com.driver.util.StringUtil;
import com.driver.util.TimeUtil;
import com.driver.util.ToastUtil;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows are typed SEND or RECEIVE by the multi-type delegate, and each type has its own layout.
 * Both layouts carry the same bubble view ids, so the helpers can toggle those ids without
 * checking the row type.
 */
public class ChatAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    public static final int SEND = 0;
    public static final int RECEIVE = 1;
    /**
     * A message gets its own time label when it comes more than 300 000 ms (five minutes) after
     * the previous item. For example, a message sent 6 minutes after the one above it shows its
     * time, and one sent 4 minutes after it does not.
     */
    public static final long SPILT_TIME = 300 * 1000;
    public static final String WEB_PATTERN =
            "[http|https]+[://]+[-0-9A-Za-z:/_#?=.&%]*";
    /**
     * Details of the other participant (id, avatar URL, gender and user type codes), given by the
     * activity and used to draw received rows.
     */
    private String avatar, identify, gender, userType;
    private ChatActivity activity;
    /**
     * Looked up once from IMManager for the peer id; the retry handler does nothing while this is
     * null.
     */
    private TIMConversation conversation;
    /**
     * One density-independent pixel in device pixels (density × 1), used as the inner padding that
     * shows the avatar background ring.
     */
    private int padding;
    private float density;

    /**
     * Index of the voice row last started by playVoice, or -1 before any play. It is kept after
     * playback stops so the stop listener can redraw that row and search for the next unread voice
     * after it.
     */
    private int playPosition = -1;
    /**
     * 1 while the voice at playPosition is playing and -1 otherwise; setVoiceMessage animates a
     * row only when both match.
     */
    private int playStatus = -1;
    /**
     * Shared animation drawables for sent and received voice rows. setVoiceMessage replaces them
     * with fresh instances each time the playing row is bound, so the animation restarts from its
     * first frame.
     */
    private AnimationDrawable sendAnim;
    private AnimationDrawable receiveAnim;

    public ChatAdapter(ChatActivity activity, String identify, String avatar, String gender, String userType) {
        super(null);

        // Truncated to int, so on a 1.5 density screen this gives 1 px.
        padding = (int) (activity.getResources().getDisplayMetrics().density * 1);
        density = activity.getResources().getDisplayMetrics().density;

        this.activity = activity;
        this.identify = identify;
        this.avatar = avatar;
        this.gender = gender;
        this.userType = userType;
        conversation = IMManager.getInstance().getConversation(identify);

        sendAnim = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.send_voice);
        receiveAnim = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.receive_voice);

        // Own messages (isSelf) map to SEND and all others to RECEIVE, which decides both the
        // layout and the branch taken in convert.
        setMultiTypeDelegate(new MultiTypeDelegate<Message>() {
            @Override
            protected int getItemType(Message message) {
                return message.isSelf() ? SEND : RECEIVE;
            }
        });

        getMultiTypeDelegate()
                .registerItemType(SEND, R.layout.item_chat_send)
                .registerItemType(RECEIVE, R.layout.item_chat_receive);

        // Runs when MediaUtil reports that playback stopped. It clears the playing flag, redraws
        // the finished row so it shows its static icon, and starts the next unread received voice
        // after it, which plays consecutive unread voices in order.
        mediaListener = new MediaUtil.EventListener() {
            @Override
            public void onStop() {
                playStatus = -1;
                notifyItemChanged(playPosition);
                checkUnreadVoice(playPosition);
            }
        };
    }

    /**
     * Resets only the adapter's play state, and only when a play was started and is still marked
     * playing. It redraws every row so no voice animation stays running; the MediaUtil player is
     * not called here.
     */
    public void stopPlay(){
        if (playPosition != -1 && playStatus != -1){
            playStatus = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Message entity) {
        final ImageView headerView = helper.getView(R.id.ivHeader);
        final ProgressBar sendingView = helper.getView(R.id.pbSending);
        final ImageView sendErrorView = helper.getView(R.id.ivSendError);

        // In this adapter library, setGone(id, true) shows the view and setGone(id, false) hides
        // it. So the first row always shows its time, and later rows show it only when the gap to
        // the previous item exceeds SPILT_TIME.
        helper.setText(R.id.tvTime, TimeUtil.formatTimeForChat(entity.timestamp()));
        if (helper.getLayoutPosition() == 0) {
            helper.setGone(R.id.tvTime, true);
        } else {
            Message preMsg = getData().get(helper.getLayoutPosition() - 1);
            if (entity.timestamp() - preMsg.timestamp() > SPILT_TIME) {
                helper.setGone(R.id.tvTime, true);
            } else {
                helper.setGone(R.id.tvTime, false);
            }
        }
        if (entity instanceof TextMessage) {     // 文本消息
            setTextMessage(entity, helper);
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);
        } else if (entity instanceof ImageMessage) {    // 图片消息
            setPhotoMessage(entity, helper);
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);
        } else if (entity instanceof VoiceMessage) {    // 音频消息
            setVoiceMessage(entity, helper);
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);
        } else if (entity instanceof MaryMessage){
            setMaryMessage(entity, helper);
        } else if (entity instanceof LocationMessage) { // 位置信息
            setLocationMessage(entity, helper);
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);
        } else if (entity instanceof CustomMessage){ // 最小化房源详情
            setCustomMessage(entity, helper);
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);
        }else { //其它类型消息暂时显示为文本
            setTextMessage(entity, helper);
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);
        }

        // 显示头像
        RequestOptions options = new RequestOptions();
        // Avatar options: a circular crop with the default head picture as placeholder, shared by
        // both row types.
        options
                .optionalTransform(new CircleCrop())
                .apply(options.placeholder(R.drawable.default_head_pic));

        switch (helper.getItemViewType()) {
            case RECEIVE:
                Glide.with(activity)
                        .load(avatar)
                        .apply(options)
                        .into(headerView);

                // For this one fixed peer id, the avatar is drawn without padding and keeps
                // whatever background the view already has. Every other peer gets 1 dp padding and
                // a background ring chosen by userType first ("1" or "2") and then by gender ("1",
                // "2" or other).
                if (identify.equals("335082")) {
                    headerView.setPadding(0, 0, 0, 0);
                } else {
                    headerView.setPadding(padding, padding, padding, padding);

                    if ("1".equals(userType)) {
                        headerView.setBackgroundResource(R.drawable.agency_head_bg);
                    } else if ("2".equals(userType)) {
                        headerView.setBackgroundResource(R.drawable.admin_header_bg);
                    } else if ("1".equals(gender)) {
                        headerView.setBackgroundResource(R.drawable.boy_header_bg);
                    } else if ("2".equals(gender)) {
                        headerView.setBackgroundResource(R.drawable.girl_header_bg);
                    } else {
                        headerView.setBackgroundResource(R.drawable.unknown_header_bg);
                    }

                }

                // The avatar and the card area both open a profile for the peer. userType "1" or
                // "2" opens MerchantInfoActivity and any other value opens PersonPageActivity.
                helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("1".equals(userType) || "2".equals(userType)) {
                            MerchantInfoActivity.start(activity, identify);
                        } else {
                            PersonPageActivity.start(activity, identify);
                        }
                    }
                });

                helper.getView(R.id.llCustom).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("1".equals(userType) || "2".equals(userType)) {
                            MerchantInfoActivity.start(activity, identify);
                        } else {
                            PersonPageActivity.start(activity, identify);
                        }
                    }
                });

                break;
            case SEND:
                // With no logged-in user, the own avatar and background are not set at all, so a
                // recycled row keeps its previous image.
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    Glide.with(activity)
                            .load(user.avatar)
                            .apply(options)
                            .into(headerView);

                    // Same background ring rules as received rows, but driven by the logged-in
                    // user's organizationType and gender. For the fixed peer id only the padding
                    // is cleared.
                    if (identify.equals("335082")) {
                        headerView.setPadding(0, 0, 0, 0);
                    } else if ("1".equals(user.organizationType)) {
                        headerView.setBackgroundResource(R.drawable.agency_head_bg);
                    } else if ("2".equals(user.organizationType)) {
                        headerView.setBackgroundResource(R.drawable.admin_header_bg);
                    } else if ("1".equals(user.gender)) {
                        headerView.setBackgroundResource(R.drawable.boy_header_bg);
                    } else if ("2".equals(user.gender)) {
                        headerView.setBackgroundResource(R.drawable.girl_header_bg);
                    } else {
                        headerView.setBackgroundResource(R.drawable.unknown_header_bg);
                    }
                }

                // These handlers read the user again when tapped instead of capturing it at bind
                // time, so they use whatever account is current at that moment.
                helper.getView(R.id.llCustom).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        User user = AccountManager.getInstance().getUser();
                        if (user != null){
                            if ("1".equals(user.organizationType) || "2".equals(user.organizationType)) {
                                MerchantInfoActivity.start(activity, user.id);
                            } else {
                                PersonPageActivity.start(activity, user.id);
                            }
                        }
                    }
                });

                helper.getView(R.id.ivHeader).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        User user = AccountManager.getInstance().getUser();
                        if (user != null){
                            if ("1".equals(user.organizationType) || "2".equals(user.organizationType)) {
                                MerchantInfoActivity.start(activity, user.id);
                            } else {
                                PersonPageActivity.start(activity, user.id);
                            }
                        }
                    }
                });

                // 消息发送状态
                switch (entity.status()) {
                    case Sending:
                        sendingView.setVisibility(View.VISIBLE);
                        sendErrorView.setVisibility(View.GONE);
                        break;
                    case SendSucc:
                        sendingView.setVisibility(View.GONE);
                        sendErrorView.setVisibility(View.GONE);
                        break;
                    case SendFail:
                        sendingView.setVisibility(View.GONE);
                        sendErrorView.setVisibility(View.VISIBLE);
                        break;
                }

                // 发送状态的处理
                sendErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (conversation == null) {
                            return;
                        }
                        // The message is removed from both storage and the list before sending, so
                        // a second tap on a rebound row cannot leave two copies of the same failed
                        // message.
                        entity.remove();
                        remove(helper.getLayoutPosition());
                        conversation.sendMessage(entity.getMessage(), new TIMValueCallBack<TIMMessage>() {
                            @Override
                            public void onError(int code, String desc) {
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onSuccess(TIMMessage msg) { //发送消息成功
                                notifyDataSetChanged();
                            }
                        });
                        MessageEvent.getInstance().onNewMessage(entity.getMessage());
                    }
                });
                break;
        }
    }

    /**
     * Draws a MaryMessage push in one of two ways. A tips message replaces the bubble with a
     * centred tvTips line ending in a clickable report term. Any other MaryMessage is drawn like a
     * text message, with URL spans and an optional navigation term.
     */
    private void setMaryMessage(final Message entity, final BaseViewHolder helper) {

        final String summary = entity.getSummary();
        final MaryMessage message = (MaryMessage) entity;

        // Tips rows also hide tvTime, which overrides the time visibility that convert has just
        // set.
        if (message.isTips()) {
            helper.getView(R.id.llCustom).setVisibility(View.GONE);
            helper.getView(R.id.llLocation).setVisibility(View.GONE);
            helper.getView(R.id.llMessage).setVisibility(View.GONE);
            helper.getView(R.id.tvTime).setVisibility(View.GONE);
            helper.getView(R.id.tvTips).setVisibility(View.VISIBLE);

            // With an empty summary, tvTips is made visible but its text is not set, so it keeps
            // the recycled row's text.
            if (!TextUtils.isEmpty(summary)) {
                List<String> termList = new ArrayList<>();

                String publish = "立即举报";

                termList.add(publish);
                // The report term is appended directly to the summary. It is also passed as the
                // only clickable term, so only that tail is highlighted in the fixed blue.
                String signTxt = summary + publish;

                int color = Color.parseColor("#4A90E2");
                final TextView tvMessage = helper.getView(R.id.tvTips);

                AndroidUtil.setTextClickableSpanV2(tvMessage, signTxt, color, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String term = (String) v.getTag();
                        // Reporting requires a logged-in account; without one the tap opens the
                        // login screen and goes no further.
                        if (term.contains("立即举报")){
                            if (!AccountManager.getInstance().hasLogin()) {
                                MyLoginHomeActivity.start(activity);
                                return;
                            }
                            activity.report();
                        }
                    }
                }, termList.toArray(new String[0]));
            }
        } else {
            helper.getView(R.id.llMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.tvTips).setVisibility(View.GONE);
            helper.getView(R.id.llCustom).setVisibility(View.GONE);
            helper.getView(R.id.llLocation).setVisibility(View.GONE);
            helper.getView(R.id.tvMessage).setVisibility(View.VISIBLE);
            helper.getView(R.id.llVoiceBg).setVisibility(View.GONE);
            helper.getView(R.id.ivVoiceAnim).setVisibility(View.GONE);
            helper.getView(R.id.ivPhoto).setVisibility(View.GONE);
            helper.getView(R.id.llVoiceUnread).setVisibility(View.GONE);

            // This repeats the five-minute time label rule from convert, because the branch above
            // hides tvTime and recycled rows must get it back.
            if (helper.getLayoutPosition() == 0) {
                helper.setGone(R.id.tvTime, true);
            } else {
                Message preMsg = getData().get(helper.getLayoutPosition() - 1);
                if (entity.timestamp() - preMsg.timestamp() > SPILT_TIME) {
                    helper.setGone(R.id.tvTime, true);
                } else {
                    helper.setGone(R.id.tvTime, false);
                }
            }

            if (!TextUtils.isEmpty(summary)) {
                List<String> termList = new ArrayList<>();
                Pattern p = Pattern.compile(WEB_PATTERN);
                Matcher m = p.matcher(summary);
                while (m.find()) {
                    String tmp = m.group();
                    termList.add(tmp);
                }
                String signTxt = summary;
                final String click = "点击进入";

                // Always true here, since entity is the MaryMessage cast above.
                if (entity instanceof MaryMessage) {
                    PushInfo pushInfo = message.getInfo();
                    // Only the goType values "transactionList" and "myPublication" append the
                    // navigation term. Any other goType leaves the text with URL spans only.
                    if (pushInfo.goType.equals("transactionList")) {
                        termList.add(click);
                        signTxt = signTxt + click;
                    } else if (pushInfo.goType.equals("myPublication")) {
                        termList.add(click);
                        signTxt = signTxt + click;
                    }
                }
                // Own bubbles get a lighter link color than received ones so the links stay
                // readable on the sent background.
                int color = entity.isSelf() ? Color.parseColor("#9FE9FE") : Color.parseColor("#4A90E2");
                final TextView tvMessage = helper.getView(R.id.tvMessage);

                AndroidUtil.setTextClickableSpanV2(tvMessage, signTxt, color, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msg = entity;
                        String term = (String) v.getTag();
                        spanClick(term, click, msg, termList);
                    }
                }, termList.toArray(new String[0]));
            }
        }
    }

    /**
     * Resolves a tapped span. The checks run in a fixed order: shared has-house links, shared
     * no-house links, the navigation term, then any other listed URL. A house link whose query has
     * no "id" parameter opens nothing and does not fall through to the web view.
     */
    private void spanClick(String term,String click, Message msg, List<String> termList ){
        String id;
        if (term.contains("share/hasHousePage?")) {
            // For example, a term "…/share/hasHousePage?id=42" yields id "42" and opens the
            // has-house detail screen with that id.
            Map<String, String> pams = StringUtil.readParamsFromUrl(term);
            if (pams.containsKey("id")) {
                id = pams.get("id");
                HasHouseDetailActivity.start(activity, id);
            }
        } else if (term.contains("share/noHousePage?")) {
            Map<String, String> pams = StringUtil.readParamsFromUrl(term);
            if (pams.containsKey("id")) {
                id = pams.get("id");
                NoHouseDetailActivity.start(activity, id);
            }
        } else if (term.contains(click)) {
            if (!AccountManager.getInstance().hasLogin()) {
                MyLoginHomeActivity.start(activity);
                return;
            }

            PushInfo pushInfo = ((MaryMessage) msg).getInfo();
            if (pushInfo.goType.equals("transactionList")) {
                // "transactionList" opens tab 1 and "myPublication" opens tab 0; other goType
                // values do nothing.
                TabActivity.start(activity, 1);
            } else if (pushInfo.goType.equals("myPublication")) {
                TabActivity.start(activity, 0);
            }
        } else if (termList.contains(term)) {
            WebActivity.start(activity, term);
        }
    }

    /**
     * Draws the summary as plain text and turns every WEB_PATTERN match into a clickable span
     * handled by spanClick. It also serves as the fallback for message types that have no helper
     * of their own. With an empty summary, tvMessage keeps whatever text the recycled view held.
     */
    private void setTextMessage(final Message entity, BaseViewHolder helper) {
        helper.getView(R.id.llCustom).setVisibility(View.GONE);
        helper.getView(R.id.tvMessage).setVisibility(View.VISIBLE);
        helper.getView(R.id.llVoiceBg).setVisibility(View.GONE);
        helper.getView(R.id.ivVoiceAnim).setVisibility(View.GONE);
        helper.getView(R.id.ivPhoto).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceUnread).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.GONE);

        final String summary = entity.getSummary();
        if (!TextUtils.isEmpty(summary)) {
            List<String> termList = new ArrayList<>();
            Pattern p = Pattern.compile(WEB_PATTERN);
            Matcher m = p.matcher(summary);
            while (m.find()) {
                String tmp = m.group();
                termList.add(tmp);
            }
            String signTxt = summary;
            final String click = "点击进入";

            // Text messages reach this check from convert's text and fallback branches; when it is
            // true, the navigation term is added with the same goType rules as setMaryMessage.
            if (entity instanceof MaryMessage) {
                MaryMessage message = (MaryMessage) entity;
                PushInfo pushInfo = message.getInfo();
                if (pushInfo.goType.equals("transactionList")) {
                    termList.add(click);
                    signTxt = signTxt + click;
                } else if (pushInfo.goType.equals("myPublication")) {
                    termList.add(click);
                    signTxt = signTxt + click;
                }
            }
            int color = entity.isSelf() ? Color.parseColor("#9FE9FE") : Color.parseColor("#4A90E2");
            final TextView tvMessage = helper.getView(R.id.tvMessage);

            AndroidUtil.setTextClickableSpanV2(tvMessage, signTxt, color, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String term = (String) v.getTag();
                    spanClick(term, click, entity, termList);
                }
            }, termList.toArray(new String[0]));
        }
    }

    /**
     * Draws a voice bubble from the first element, which must be a TIMSoundElem. The bubble shows
     * the duration in seconds, an unread dot for received unplayed voices, a width that grows with
     * length, and an animation while this row is playing.
     */
    private void setVoiceMessage(final Message e, BaseViewHolder helper) {
        final TIMSoundElem elem = (TIMSoundElem) e.getElement(0);
        final long duration = elem.getDuration();    // 语音时长
        final LinearLayout voiceBg = helper.getView(R.id.llVoiceBg);
        final ImageView voiceAnim = helper.getView(R.id.ivVoiceAnim);

        helper.getView(R.id.llCustom).setVisibility(View.GONE);
        helper.getView(R.id.tvMessage).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.GONE);
        helper.getView(R.id.ivPhoto).setVisibility(View.GONE);
        voiceBg.setVisibility(View.VISIBLE);
        helper.getView(R.id.ivVoiceAnim).setVisibility(View.VISIBLE);
        helper.getView(R.id.llVoiceUnread).setVisibility(View.VISIBLE);
        helper.setText(R.id.tvDuration, duration + "″");
        if (!e.isSelf()) {
            // The unread dot depends on the VoiceMessage read flag, which playVoice sets; the stop
            // listener's redraw then hides the dot.
            helper.setVisible(R.id.ivNewMsg, !((VoiceMessage) e).isRead());
        } else {
            helper.setVisible(R.id.ivNewMsg, false);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) voiceBg.getLayoutParams();
        // The width is a 60 dp base plus up to 130 dp scaled by duration and capped at 60 s. For
        // example, at density 2 a 30 s clip gives 120 + 30/60 × 130 × 2 = 250 px, and any clip of
        // 60 s or more gives 190 dp.
        params.width = (int) (((int) (60 * density)) + (duration > 60 ? 60 : duration) / 60f * 130 * density);
        voiceBg.setLayoutParams(params);

        // A new AnimationDrawable is loaded whenever the playing row is bound, and the old shared
        // one is stopped first, so a rebind restarts the animation instead of reusing a half-run
        // one.
        if (playPosition == helper.getLayoutPosition() && playStatus == 1){
            if (e.isSelf()){
                if (sendAnim != null){
                    sendAnim.stop();
                }
                sendAnim = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.send_voice);
                voiceAnim.setImageDrawable(sendAnim);
                sendAnim.start();
            }else {
                if (receiveAnim !=null){
                    receiveAnim.stop();
                }
                receiveAnim = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.receive_voice);
                voiceAnim.setImageDrawable(receiveAnim);
                receiveAnim.start();
            }
        }else {
            // A row that is not playing but still holds an animation drawable is reset to its
            // static first-frame icon. This covers recycled views and rows whose play just ended.
            if (voiceAnim.getDrawable() instanceof AnimationDrawable){
                if (e.isSelf()){
                    voiceAnim.setImageResource(R.drawable.right_voice1);
                }else {
                    voiceAnim.setImageResource(R.drawable.left_voice1);
                }
            }
        }

        // The tap first clears the old play state and redraws the old row, then stops any current
        // audio, and only then resolves and plays this voice. This order keeps two rows from
        // showing the animation at once.
        voiceBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playStatus = -1;
                notifyItemChanged(playPosition);
                MediaUtil.getInstance().stop();
                checkFile(e);
            }
        });
    }

    /**
     * Draws an image bubble. While sending or after a failed send, it uses the local file path.
     * After a successful send, it uses the thumbnail from the image list, taken from the cache by
     * uuid or downloaded into the cache first.
     */
    private void setPhotoMessage(Message e, BaseViewHolder helper) {
        final ImageView ivPhoto = helper.getView(R.id.ivPhoto);

        helper.getView(R.id.tvMessage).setVisibility(View.GONE);
        ivPhoto.setVisibility(View.VISIBLE);
        helper.getView(R.id.llCustom).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceBg).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceUnread).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.GONE);

        TIMImageElem elem = (TIMImageElem) e.getElement(0);
        switch (e.status()) {
            case Sending:
            case SendFail:
                setPhoto(elem.getPath(), ivPhoto);
                break;
            case SendSucc:
                // Only the Thumb entry is used for display; it also sets the bubble size and the
                // tap that opens the gallery.
                if (elem.getImageList().size() > 0) {
                    for (TIMImage image : elem.getImageList()) {
                        if (image.getType() == TIMImageType.Thumb) {
                            setPhotoSize(image, ivPhoto);
                            final String filename = image.getUuid();
                            if (FilesUtil.isCacheFileExist(filename)) {
                                setPicRes(FilesUtil.getCacheFilePath(filename), ivPhoto);
                            } else {
                                // The thumbnail is downloaded to the cache path named by its uuid.
                                // A later bind then finds it through isCacheFileExist and skips
                                // the download.
                                image.getImage(FilesUtil.getCacheFilePath(filename), new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        ivPhoto.setImageResource(R.drawable.shape_loading);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        setPicRes(FilesUtil.getCacheFilePath(filename), ivPhoto);
                                    }
                                });
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * Draws a location card from the first element, which must be a TIMLocationElem. It shows the
     * place text, a static map image and a tap that opens the full map.
     */
    private void setLocationMessage(Message entity, BaseViewHolder helper) {
        final ImageView view = helper.getView(R.id.ivLocation);

        helper.getView(R.id.llCustom).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.VISIBLE);
        helper.getView(R.id.tvMessage).setVisibility(View.GONE);
        helper.getView(R.id.ivPhoto).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceBg).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceUnread).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.VISIBLE);

        final TIMLocationElem elem = (TIMLocationElem) entity.getElement(0);
        String desc = elem.getDesc();
        // The description packs a title and a detail around the "@@@@" separator. The -1 limit
        // keeps trailing empty strings, so "Park@@@@" still yields two parts ("Park" and "") and
        // arr[1] exists.
        if (desc.contains("@@@@")) {
            String[] arr = desc.split("@@@@", -1);
            helper.setText(R.id.tvLocation, arr[0]);
            helper.setText(R.id.tvDesc, arr[1]);
            helper.setGone(R.id.tvDesc, true);
        } else {
            helper.setText(R.id.tvLocation, desc);
            helper.setGone(R.id.tvDesc, false);
        }

        // The map request puts longitude first, then latitude, and uses the same point as both the
        // map centre and the marker, at zoom 15, 300×150 and scale 2.
        String latlon = elem.getLongitude() + "," + elem.getLatitude();
        String url = "http://api.map.baidu.com/staticimage?ak=YOUR_BAIDU_MAP_AK" +
                "&center=" + latlon + "&markers=" + latlon
                + "&zoom=15&width=300&height=150&scale=2&markerStyles=-1,http://assets." +
                "example/resource/baidu-point-2.png,-1";
        Glide.with(activity).load(url).into(view);

        helper.getView(R.id.llLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationMapActivity.start(activity, elem.getLongitude(), elem.getLatitude(), elem.getDesc());
            }
        });
    }

    /**
     * 显示合租房源卡片（JSON 数据解析为 JointRent）
     *
     * @param e
     * @param helper
     */
    private void setCustomMessage(Message e, BaseViewHolder helper) {
        // llLocation is hidden twice in this block; the card area is the only bubble part left
        // visible.
        helper.getView(R.id.llCustom).setVisibility(View.VISIBLE);
        helper.getView(R.id.llLocation).setVisibility(View.GONE);
        helper.getView(R.id.tvMessage).setVisibility(View.GONE);
        helper.getView(R.id.ivPhoto).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceBg).setVisibility(View.GONE);
        helper.getView(R.id.llVoiceUnread).setVisibility(View.GONE);
        helper.getView(R.id.llLocation).setVisibility(View.GONE);


        final ImageView avatar = helper.getView(R.id.ivAvatar);
        final ImageView pic = helper.getView(R.id.ivPic);

        TIMCustomElem elem = (TIMCustomElem) e.getElement(0);
        // The custom element carries JSON bytes, decoded with the platform default charset before
        // Gson maps them onto JointRent.
        byte[] data = elem.getData();

        try {
            Gson gson = new Gson();
            String dataText = new String(data);
            JointRent jointRent = gson.fromJson(dataText, JointRent.class);
            if (jointRent != null) {
                helper.setText(R.id.tvIntroduce, jointRent.introduce);
                // Type 1 shows the small rounded avatar with rent and house info and hides the
                // large picture and the tags. Every other type shows the large picture and the
                // tags instead.
                if (jointRent.type == 1) {
                    helper.setGone(R.id.ivAvatar, true);
                    helper.setGone(R.id.ivPic, false);
                    helper.setGone(R.id.tagLayout, false);
                    helper.setGone(R.id.llHouseInfo, true);

                    RequestOptions options = new RequestOptions();
                    options.optionalTransform(new GlideRoundTransform(activity, 4));
                    options
                            .apply(new RequestOptions().placeholder(R.drawable.shape_loading));
                    Glide.with(activity)
                            .load(jointRent.pic)
                            .apply(options)
                            .into(avatar);
                    helper.setText(R.id.tvRent, jointRent.rent);
                    helper.setText(R.id.tvHouseInfo, jointRent.houseInfo);


                } else {
                    helper.setGone(R.id.ivAvatar, false);
                    helper.setGone(R.id.ivPic, true);
                    helper.setGone(R.id.tagLayout, true);
                    helper.setGone(R.id.llHouseInfo, false);

                    RequestOptions options = new RequestOptions();
                    options
                            .apply(new RequestOptions().placeholder(R.drawable.shape_loading));
                    Glide.with(activity)
                            .load(jointRent.pic)
                            .apply(options)
                            .into(pic);

                    // A null or empty tag list leaves TagLayout with whatever tags the recycled
                    // row had.
                    if (jointRent.tag != null && jointRent.tag.size() > 0) {
                        TagLayout tagLayout = helper.getView(R.id.tagLayout);
                        tagLayout.setTags(jointRent.tag, null);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 播放语音
     *
     * @param e
     * @param file
     */
    private void playVoice(Message e, File file) {
        try {
            // The row index comes from the message's position in the data list, so the stop
            // listener and setVoiceMessage refer to the same row. The row is redrawn right away so
            // its animation starts before the audio.
            playPosition = getData().indexOf(e);
            playStatus = 1;
            notifyItemChanged(playPosition);
            ((VoiceMessage)e).setRead();
            MediaUtil.getInstance().play(file);
            // The listener is set after play starts. That listener is what clears the state and
            // chains to the next unread voice when this clip stops.
            MediaUtil.getInstance().setEventListener(mediaListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scans forward from the row after position and plays only the first received VoiceMessage
     * that is still unread. For example, if row 3 just finished, row 4 is text and row 5 is an
     * unread received voice, row 5 plays. Own voices are skipped.
     */
    private void checkUnreadVoice(int position){
        List<Message> list = getData();
        if (list != null){
            for (int i = position+1; i<list.size(); i++){
                Message entity = list.get(i);
                if (entity instanceof VoiceMessage && !((VoiceMessage)entity).isRead() && !entity.isSelf()){
                    checkFile(entity);
                    break;
                }
            }
        }
    }

    /**
     * 监听播放事件
     */
    private MediaUtil.EventListener mediaListener;

    /**
     * Plays a voice from its cached file when PrefCache holds a path for the sound uuid and that
     * file exists with more than one byte. Otherwise it downloads the sound into a new audio file,
     * records the path under the uuid, and plays it when the download finishes.
     */
    private void checkFile(final Message e) {
        boolean ready = false;  // 本地文件是否存在
        // 检查语音
        TIMSoundElem elem = (TIMSoundElem) e.getElement(0);
        final String uuid = elem.getUuid();
        String path = PrefCache.getVoicePath(uuid);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // A file of zero or one byte counts as not ready and is fetched again.
            if (file.exists() && file.length() > 1) {
                ready = true;
                playVoice(e, file);
            }
        }
        if (!ready) {
            File file = FilesUtil.getVoiceFile(FilesUtil.FileType.AUDIO);
            // If no audio file can be created, nothing plays and no message is shown.
            if (file != null) {
                final File finalFile = file;
                elem.getSoundToFile(file.getAbsolutePath(), new TIMCallBack() {
                    public void onError(int code, String desc) {
                        // A failed download only shows a toast; the play state already cleared by
                        // the tap stays cleared.
                        ToastUtil.show("语音下载失败");
                    }

                    public void onSuccess() {
                        PrefCache.setVoicePath(uuid,finalFile.getAbsolutePath());
                        playVoice(e, finalFile);
                    }
                });
            }
        }
    }

    /**
     * Sizes a local image so its longer side is 134 dp and the other side keeps the ratio in
     * integer math. For example, at density 3 a 400×200 file gives maxSize 402, width 402 and
     * height 200 × 402 / 400 = 201. A missing file returns early, so the view keeps its old size,
     * image and click handler.
     */
    private void setPhoto(String filename, final ImageView imageView) {
        if (!FileUtil.isFileExist(filename)) { //没有文件
            return;
        }
        int width, height;
        int maxSize = (int) (134 * density);
        int[] size = ImageUtil.getBitmapSize(filename);
        // A square image falls into the else branch and ends up maxSize on both sides.
        if (size[0] > size[1]) {
            width = maxSize;
            height = size[1] * maxSize / size[0];
        } else {
            width = size[0] * maxSize / size[1];
            height = maxSize;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
        setPicRes(filename, imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSeePhoto(filename, "");
            }
        });
    }

    /**
     * 设置图片大小
     *
     * @param timImage
     * @param imageView
     */
    private void setPhotoSize(final TIMImage timImage, final ImageView imageView) {
        // Applies the same 134 dp longest-side rule using the width and height reported for the
        // TIM image, so the bubble has its final size before the thumbnail bytes arrive.
        int width, height;
        int maxSize = (int) (134 * density);
        int timImageWidth = (int) timImage.getWidth();
        int timImageHeight = (int) timImage.getHeight();
        if (timImageWidth > timImageHeight) {
            width = maxSize;
            height = timImageHeight * maxSize / timImageWidth;
        } else {
            width = timImageWidth * maxSize / timImageHeight;
            height = maxSize;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timImage.getType() == TIMImageType.Thumb) {
                    String uuid = timImage.getUuid( );
                    if ( FilesUtil.isCacheFileExist( uuid ) ) {
                        FilesUtil.getCacheFilePath( uuid );
                    }
                } else if (timImage.getType() == TIMImageType.Original) {
                }
                // The gallery is opened at the entry whose uuid matches this image's uuid.
                goSeePhoto("", timImage.getUuid());
            }
        });
    }

    private void setPicRes(String filepath, final ImageView imageView) {
        // Skips the load while the activity is finishing, because starting a Glide request against
        // an activity that is going away can fail.
        if ( activity.isFinishing() ) {
            return;
        }
        RequestOptions options = new RequestOptions();
        options
                .optionalTransform(new GlideRoundTransform(activity, 4));
        options
                .apply(new RequestOptions().placeholder(R.drawable.shape_loading));
        Glide.with(activity)
                .load(filepath)
                .apply(options)
                .into(imageView);
    }

    /**
     * 在聊天记录中查看
     */
    private void goSeePhoto(String filepath, String uuid) {
        // Builds the gallery from every ImageMessage in the list. Sending and failed images get a
        // local path. Sent images get the thumb uuid, the cached thumb path if it exists, and the
        // original URL. A sent image is added to the list only when its image list contains an
        // Original entry.
        ArrayList<ChatImage> pathList = new ArrayList<>();
        List<Message> dataList = getData( );
        for (int i = 0;dataList!=null&&i< dataList.size();i++) {
            Message msg = dataList.get(i);
            if ( msg instanceof ImageMessage) {
                ChatImage pic = new ChatImage();
                TIMImageElem tpic = (TIMImageElem) msg.getElement( 0 );
                switch ( msg.status() ) {
                    case Sending:
                    case SendFail:
                        pic.path = tpic.getPath( );
                        pathList.add( pic );
                        break;
                    case SendSucc:
                        // The thumb fields are written to the same ChatImage object that is added
                        // when the Original entry is met, so the order of Thumb and Original in
                        // the list does not matter.
                        for (TIMImage im : tpic.getImageList()) {
                            if ( im.getType() == TIMImageType.Thumb ) {
                                pic.uuid = im.getUuid( );
                                if ( FilesUtil.isCacheFileExist( pic.uuid )) {
                                    pic.path = FilesUtil.getCacheFilePath( pic.uuid );
                                }
                            } else if ( im.getType() == TIMImageType.Original ) {
                                pic.original = im.getUrl( );
                                pathList.add( pic );
                            }
                        }
                        break;
                }
            }
        }
        // The start index is the first entry matching either the uuid or the path. It stays 0 when
        // nothing matches, so the gallery then opens on the first image.
        int pos = 0;
        for ( int i = 0; i < pathList.size(); i++ ) {
            ChatImage pic = pathList.get( i );
            if ( uuid.equals( pic.uuid ) || filepath.equals( pic.path ) ) {
                pos = i;
                break;
            }
        }
        PhotoActivityV2.start( activity, pos, pathList );
    }
}
