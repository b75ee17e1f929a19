/*
 * Builds the message tab's conversation list by merging IM conversations from IMManager with three
 * other kinds of entry: a "335082" entry backed by MaryManager push history, and three fixed
 * system entries (seen, comments, collect). The result is handed to ConversationAdapter. onResume
 * registers the fragment as an Observer on MessageEvent, RefreshEvent and PushEvent, then rebuilds
 * the list through refreshConversation; onPause unregisters again. One shared conversations list
 * is edited in place by the refresh, the two updateMessage overloads, removeConversation and
 * delayed server callbacks, and each of these paths re-submits it to the adapter. The system
 * entries take their summaries from the unread-push endpoint, and accounts the server returns from
 * the forbidden-user filter are deleted locally after a short delay.
 */
package com.prilavia.manager.view.message;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavia.im.IMManager;
import com.prilavia.im.MaryManager;
import com.prilavia.im.event.MessageEvent;
import com.prilavia.im.event.RefreshEvent;
import com.prilavia.im.model.Conversation;
import com.prilavia.im.model.MaryMessage;
import com.prilavia.im.model.Message;
import com.prilavia.im.model.MessageFactory;
import com.prilavia.im.model.NormalConversation;
import com.prilavia.im.model.PushInfo;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.API;
import com.prilavia.manager.manager.event.PushEvent;
import com.prilavia.manager.model.MaryConversation;
import com.prilavia.manager.model.SystemAll;
import com.prilavia.manager.model.SystemConversation;
import com.prilavia.manager.model.SystemInfo;
import com.prilavia.manager.utils.HttpUtil;
import com.prilavia.manager.utils.PushUtil;
import com.prilavia.manager.utils.QuTrackUtils;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.adapter.ConversationAdapter;
import com.base.library.BaseFragment;
import com.base.library.view.LineDecoration;
import com.driver.http.callback.GsonCallback;
import com.driver.util.StringUtil;
import com.driver.util.ToastUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

/**
 * Acts as an Observer so the three event singletons can push changes in; update() picks the
 * handler by the class of the Observable that fired.
 */
public class ChatListFragment extends BaseFragment implements Observer{
    private RecyclerView rvMag;
    private View rootView;
    private TextView tvReadAll;
    /**
     * Reassigned by every refreshConversation; all other methods mutate this same list and then
     * pass it to replaceData. onResume assigns it right after registering the observers.
     */
    private List<Conversation> conversations;
    private ConversationAdapter conversationAdapter;

    /**
     * Identifiers of the three local system entries; sortList matches on them to pin these entries
     * near the top.
     */
    public static String IDENTIFY_COMMENTS= "COMMENTS";
    public static String IDENTIFY_SEEN= "SEEN";
    public static String IDENTIFY_COLLECT= "COLLECT";
    /**
     * Created once and reused across refreshes, so summaries set later by getLastSystem land on
     * the same objects that sit in the list.
     */
    private SystemConversation mCommentsConversation;
    private SystemConversation mCollectConversation;
    private SystemConversation mSeenConversation;

    /**
     * Set only inside getLastSystem's success callback, so until a first server response arrives
     * each refresh recreates the three system entries with their default text.
     */
    private boolean hasInitSystem=false;
    /**
     * Created in initData on the thread that builds the view; used only to delay the
     * forbidden-user pruning.
     */
    private Handler handler;

    /**
     * Arguments are an empty Bundle; the fragment reads nothing from them.
     */
    public static ChatListFragment newInstance(){
        Bundle bundle=new Bundle();
        ChatListFragment chatListFragment=new ChatListFragment();
        chatListFragment.setArguments(bundle);
        return chatListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuTrackUtils.trackPageView("消息列表页");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached for the fragment's lifetime, so widget, data and listener
        // setup run once; when the view is requested again, the cached view is detached from its
        // old parent so it can be attached anew.
        if (rootView==null){
            rootView=inflater.inflate(R.layout.fragment_chat_list,null);
            initWidget(rootView);
            initData();
            initListener();
        }else{
            ViewGroup viewGroup=(ViewGroup)rootView.getParent();
            if (viewGroup!=null){
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listeners are removed while paused so events do not edit the list in the background; the
        // full refresh in onResume catches up on anything missed.
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        PushEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        PushEvent.getInstance().addObserver(this);
        // Runs after the observers are registered, so conversations holds a list before later
        // events reach update().
        refreshConversation();
        PushUtil.getInstance().reset();
    }

    private void initWidget(View rootView){
        rvMag=rootView.findViewById(R.id.rvMag);
        tvReadAll=rootView.findViewById(R.id.tvReadAll);
    }

    private void initData(){
        handler=new Handler();
        rvMag.setLayoutManager(new LinearLayoutManager(getActivity()));
        conversationAdapter=new ConversationAdapter(getActivity(),this);
        rvMag.addItemDecoration(LineDecoration.getDefDecoration(getActivity(),R.color.divider_color_ed,R.dimen.divider_height,true,R.dimen.divider_left_margin5,-1));
        rvMag.setAdapter(conversationAdapter);
    }

    private void initListener(){
        // Mark-all-read does four things: marks each IM conversation read locally, asks the server
        // to mark pushes read, marks MaryManager entries read, and makes TabActivity recompute
        // unread counts. It then fires RefreshEvent, which this resumed fragment also observes, so
        // the list is re-sorted and redrawn.
        tvReadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the returned list is used here; the callback is intentionally empty.
                List<Conversation> conversations=IMManager.getInstance().getConversation(false, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                    }
                });
                if (conversations!=null){
                    for (Conversation cov:conversations) {
                        cov.readAllMessage();
                    }
                }
                // The server call is asynchronous; only on success is the whole list rebuilt by
                // refreshConversation. Both error paths are silent.
                HttpUtil.get(API.readPush(""))
                        .execute(new GsonCallback<Object>() {
                            @Override
                            public void onResponse(Object response) {
                                refreshConversation();
                            }

                            @Override
                            public void onError(int code, int head_errorCode, String msg) {

                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }
                        });
                MaryManager.getInstance().setAllRead();
                // getActivity can be null if the fragment has been detached by the time of the
                // click; the cast assumes the host is TabActivity.
                if (getActivity()!=null){
                    ((TabActivity)getActivity()).initUnread();
                }
                RefreshEvent.getInstance().onRefresh();
            }
        });
    }

    /**
     * Rebuilds the list in a fixed order of steps. It fetches IM conversations, sends their
     * identifiers for the forbidden-user check, makes sure a "335082" entry exists, and drops the
     * "admin" conversation. It then inserts the three system entries, requests their latest
     * summaries and submits the list.
     */
    private void refreshConversation(){
        conversations=IMManager.getInstance().getConversation(true, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // This callback may fire after the method returns, so updateMessage works on
                // whatever list conversations holds at that time.
                if (timMessages!=null&&timMessages.size()>0){
                    updateMessage(timMessages.get(0));
                }
            }
        });
        // Joins identifiers with commas and no trailing separator, e.g. "a","b","c" gives "a,b,c";
        // an empty list gives an empty string, which getForbiddenUser ignores.
        StringBuilder sb=new StringBuilder();
        boolean hasMary=false;
        boolean needDel=false;
        Conversation admin=null;
        for (int i=0;i<conversations.size();i++) {
            Conversation ss=conversations.get(i);
            if (i==conversations.size()-1){
                sb.append(ss.getIdentify());
            }else{
                sb.append(ss.getIdentify());
                sb.append(",");
            }
            if (ss.getIdentify().equals("335082")){
                hasMary=true;
            }
            if (ss.getIdentify().equals("admin")){
                needDel=true;
                admin=ss;
            }
        }
        // The string is built before the synthetic "335082" and system entries are added, so it
        // holds only identifiers returned by IMManager.
        getForbiddenUser(sb.toString());
        // With no IM conversation for "335082", a MaryConversation is synthesized at index 0,
        // showing the newest stored push (the last element of getMarrySays); with no stored pushes
        // it has no last message.
        if (!hasMary){
            MaryConversation mary=new MaryConversation("335082");
            List<PushInfo> pushInfos=MaryManager.getInstance().getMarrySays();
            if (pushInfos!=null&&pushInfos.size()>0){
                MaryMessage message=new MaryMessage(pushInfos.get(pushInfos.size()-1));
                mary.setLastMessage(message);
            }
            conversations.add(0,mary);
        }

        // needDel and admin are always set together; the admin conversation is deleted with its
        // local messages and kept out of the list.
        if (needDel&&admin!=null){
            TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, admin.getIdentify());
            conversations.remove(admin);
        }

        // Each system entry is an anonymous SystemConversation overriding only its identifier and
        // its System type, seeded with placeholder SystemInfo text.
        if(!hasInitSystem){
            //看过我的
            mSeenConversation=new SystemConversation() {
                @Override
                public String getIdentify() {
                    return ChatListFragment.IDENTIFY_SEEN;
                }

                @Override
                public TIMConversationType getType() {
                    return TIMConversationType.System;
                }
            };
            final SystemInfo seenMsg=new SystemInfo();
            seenMsg.avatar="http://static.example/resource/system_message_money_in_icon.png";
            seenMsg.title="看过我的";
            seenMsg.text="看过我的人都在这里哦";
            mSeenConversation.setLastMessage(seenMsg);
            //收到的评论
            mCommentsConversation=new SystemConversation() {
                @Override
                public String getIdentify() {
                    return ChatListFragment.IDENTIFY_COMMENTS;
                }

                @Override
                public TIMConversationType getType() {
                    return TIMConversationType.System;
                }
            };
            final SystemInfo commentMsg=new SystemInfo();
            commentMsg.avatar="http://static.example/resource/system_message_money_in_icon.png";
            commentMsg.title="收到的评论";
            commentMsg.text="收到的评论都在这里哦";
            mCommentsConversation.setLastMessage(commentMsg);
            //收藏我的
            mCollectConversation=new SystemConversation() {
                @Override
                public String getIdentify() {
                    return ChatListFragment.IDENTIFY_COLLECT;
                }

                @Override
                public TIMConversationType getType() {
                    return TIMConversationType.System;

                }
            };
            final SystemInfo collectMsg=new SystemInfo();
            collectMsg.avatar="http://static.example/resource/system_message_money_in_icon.png";
            collectMsg.title="收藏我的";
            collectMsg.text="收藏我的人都在这里哦";
            mCollectConversation.setLastMessage(collectMsg);
        }

        // The list has at least one element at this point, because the "335082" entry is either
        // found or inserted at index 0, so indices 1 to 3 stay in range. These positions are
        // provisional until sortList runs.
        conversations.add(1,mSeenConversation);
        conversations.add(2,mCommentsConversation);
        conversations.add(3,mCollectConversation);

        // Until this request answers, the list is shown in insertion order; its success callback
        // calls sortConversation.
        getLastSystem();

        conversationAdapter.replaceData(conversations);
    }


    /**
     * 更新最新消息显示
     *
     * @param message 有新消息时刷新列表
     */
    public void updateMessage(TIMMessage message) {
        // update() casts the event argument directly, so a null message can arrive; it only
        // re-sorts and redraws.
        if (message == null) {
            sortConversation();
            return;
        }
        // System-type messages and the "admin" peer never become list entries, which matches
        // refreshConversation removing the admin conversation.
        if (message.getConversation().getType()== TIMConversationType.System){
            return;
        }
        TIMConversation timConversation=message.getConversation();
        if ("admin".equals(timConversation.getPeer())){
            return;
        }
        NormalConversation conversation=new NormalConversation(message.getConversation());
        boolean hasChange=false;
        // System entries are skipped; the first entry whose identifier matches the message's peer
        // is updated, and the loop stops there.
        for (int i = conversations.size() - 1; i >= 0; i--) {
            Conversation _conversation=conversations.get(i);
            if (_conversation instanceof SystemConversation){
                continue;
            }
            Message _msg=MessageFactory.getMessage(message);
            if (conversation.getIdentify().equals(_conversation.getIdentify())) {
                // For "335082", the entry shows whichever is newer, the IM message or the newest
                // push. Example: a MaryConversation at time 1000 and an IM message at 1200 is
                // replaced by a NormalConversation carrying the IM message, appended to the end,
                // and sortList later moves it back to the top.
                if (_conversation.getIdentify().equals("335082")){
                    if (_conversation instanceof MaryConversation){
                        MaryConversation mary=(MaryConversation)_conversation;
                        if (_msg.timestamp()>mary.getLastMessageTime()){
                            conversation.setLastMessage(_msg);
                            conversations.remove(i);
                            conversations.add(conversation);
                        }
                    }else  if (_conversation instanceof NormalConversation){
                        NormalConversation _mary=(NormalConversation)_conversation;
                        _mary.setLastMessage(_msg);
                        List<PushInfo> pushInfos=MaryManager.getInstance().getMarrySays();
                        MaryMessage maryMessage=null;
                        if (pushInfos!=null&&pushInfos.size()>0){
                            maryMessage=new MaryMessage(pushInfos.get(pushInfos.size()-1));
                        }
                        MaryConversation mary=new MaryConversation("335082");
                        if (maryMessage!=null){
                            if (maryMessage.timestamp()>_msg.timestamp()){
                                mary.setLastMessage(maryMessage);
                                conversations.remove(i);
                                conversations.add(mary);
                            }
                        }
                    }
                }else{
                    // Every entry that is neither a system entry nor "335082" is expected to be a
                    // NormalConversation here.
                    NormalConversation normalConversation=(NormalConversation)_conversation;
                    normalConversation.setLastMessage(_msg);
                }
                // A match counts as a change even when the timestamp comparisons above replace
                // nothing.
                hasChange=true;
                break;
            }
        }
        if (hasChange) {
            sortConversation();
            return;
        }
        // A peer not yet in the list gets a new NormalConversation, inserted at the front before
        // sorting.
        conversation.setLastMessage(MessageFactory.getMessage(message));
        conversations.add(0, conversation);
        sortConversation();
        IMManager.getInstance().getUsersProfile(null);

    }

    /**
     * 平台消息更新
     */

    public void updateMessage(MaryMessage maryMessage) {
        // Looks only for the "335082" entry and applies the push only if it is newer than what the
        // entry already shows. A NormalConversation entry is replaced by a MaryConversation
        // appended at the end; with no matching entry the list is just redrawn.
        for (int i = conversations.size() - 1; i >= 0; i--) {
            Conversation _conversation = conversations.get(i);
            if (_conversation.getIdentify().equals("335082")) {
                if (_conversation instanceof MaryConversation) {
                    MaryConversation mary = (MaryConversation) _conversation;
                    if (maryMessage.timestamp() > mary.getLastMessageTime()) {
                        mary.setLastMessage(maryMessage);
                    }
                } else if (_conversation instanceof NormalConversation) {
                    NormalConversation _mary = (NormalConversation) _conversation;
                    MaryConversation mary = new MaryConversation("335082");
                    if (maryMessage.timestamp() > _mary.getLastMessageTime()) {
                        mary.setLastMessage(maryMessage);
                        conversations.remove(_conversation);
                        conversations.add(mary);
                    }
                }
                break;
             }
        }
        conversationAdapter.replaceData(conversations);
    }

    /**
     * 重新排序
     */
    public void sortConversation() {
        // Sorts the shared list in place and then hands the same list to the adapter.
        sortList();
        conversationAdapter.replaceData(conversations);
    }
    /**
     * 移除消息
     */
    public void removeConversation(Conversation conversation) {
        // Edits the shared list only; the adapter sees the change at the next replaceData.
        conversations.remove(conversation);
    }

    private void sortList() {
        Collections.sort(conversations, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation o1, Conversation o2) {

                // Fixed ranks come first: "335082", then SEEN, COMMENTS and COLLECT. At each rank
                // o1 is checked before o2, so either side matching decides the result.
                if (o1.getIdentify().equals("335082")) {
                    return -1;
                }
                if (o2.getIdentify().equals("335082")) {
                    return 1;
                }

                if (o1.getIdentify().equals(IDENTIFY_SEEN)) {
                    return -1;
                }
                if (o2.getIdentify().equals(IDENTIFY_SEEN)) {
                    return 1;
                }

                if (o1.getIdentify().equals(IDENTIFY_COMMENTS)) {
                    return -1;
                }
                if (o2.getIdentify().equals(IDENTIFY_COMMENTS)) {
                    return 1;
                }


                if (o1.getIdentify().equals(IDENTIFY_COLLECT)) {
                    return -1;
                }
                if (o2.getIdentify().equals(IDENTIFY_COLLECT)) {
                    return 1;
                }

                // All remaining entries are ordered newest first; last-message times 5, 9 and 7
                // sort to 9, 7, 5, and equal times keep the order Collections.sort gives for ties.
                if(o2.getLastMessageTime()>o1.getLastMessageTime()){
                    return 1;
                }else if(o2.getLastMessageTime()<o1.getLastMessageTime()){
                    return -1;
                }else{
                    return 0;
                }
            }
        });

    }

    /**
     * The response carries one summary per system entry; the likeMe summary goes to the collect
     * entry. A summary is applied only when its text is non-empty, after its icon and title are
     * overwritten with the entry's fixed values.
     */
    private void getLastSystem(){
        HttpUtil.post(API.getUnreadPush())
                .execute(new GsonCallback<SystemAll>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure shows a generic network-error toast; a server-side
                        // error shows the server's message instead.
                        ToastUtil.show("啊哦，网络出错喽");
                    }

                    @Override
                    public void onError(int code, int head_errorCode, String msg) {
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResponse(SystemAll response) {
                        // Set before the null check, so even a null body stops refreshConversation
                        // from recreating the system entries.
                        hasInitSystem=true;
                        if (response==null){
                            return;
                        }
                        if (response.commentMe!=null&& !StringUtil.isNullOrEmpty(response.commentMe.text)) {
                            response.commentMe.avatar="http://static.example/resource/system_message_money_in_icon.png";
                            response.commentMe.title="收到的评论";
                            mCommentsConversation.setLastMessage(response.commentMe);
                        }
                        if (response.likeMe!=null&& !StringUtil.isNullOrEmpty(response.likeMe.text)) {
                            response.likeMe.avatar="http://static.example/resource/system_message_money_in_icon.png";
                            response.likeMe.title="收藏我的";
                            mCollectConversation.setLastMessage(response.likeMe);
                        }
                        if (response.seenHouse!=null&& !StringUtil.isNullOrEmpty(response.seenHouse.text)) {
                            response.seenHouse.avatar="http://static.example/resource/system_message_money_in_icon.png";
                            response.seenHouse.title="看过我的";
                            mSeenConversation.setLastMessage(response.seenHouse);
                        }

                        // Sorting redraws the list, which also places the system entries after the
                        // "335082" entry.
                        sortConversation();
                    }
                });
    }

    /**
     * 去掉已经封号的人
     */
    private void getForbiddenUser(String imId) {
        // Skips the request when there are no identifiers to check.
        if (TextUtils.isEmpty(imId)) {
            return;
        }
        HttpUtil.post(API.filterForbiddenUser(imId))
                .execute(new GsonCallback<List<String>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onError(int code, int head_errorCode, final String msg) {
                    }

                    @Override
                    public void onResponse(final List<String> response) {
                        // Pruning runs 500 ms later on the handler's thread, against whatever list
                        // conversations holds then. Each returned identifier found in the list is
                        // deleted with its local messages, the list is redrawn and TabActivity
                        // rechecks unread counts.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null && response.size() > 0) {
                                    // Iterating backwards means removing an entry does not shift
                                    // the indices still to be visited.
                                    for (int i = conversations.size() - 1; i >= 0; i--) {
                                        Conversation _conversation = conversations.get(i);
                                        if (response.contains(_conversation.getIdentify())) {
                                            TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, _conversation.getIdentify());
                                            conversations.remove(_conversation);
                                            conversationAdapter.replaceData(conversations);
                                            if (getActivity()!=null&&!getActivity().isFinishing()){
                                                ((TabActivity)getActivity()).checkMsgUnread();
                                            }
                                        }
                                    }
                                }
                            }
                        },500);

                    }
                });
    }

    @Override
    public void update(Observable o, Object arg) {
        // MessageEvent carries a TIMMessage, RefreshEvent only triggers a re-sort, and PushEvent
        // carries a MaryMessage.
        if (o instanceof MessageEvent){
            updateMessage((TIMMessage) arg);
        }else if (o instanceof RefreshEvent){
            sortConversation();
        }else if (o instanceof PushEvent){
            MaryMessage maryMessage = (MaryMessage) arg;
            if (maryMessage!=null){
                // Comment and collection notification pushes refresh the system summaries from the
                // server; any other push updates the "335082" entry.
                if("notificationComment".equals(maryMessage.getInfo().goType)||"notificationCollection".equals(maryMessage.getInfo().goType)){
                    getLastSystem();
                }else{
                    updateMessage(maryMessage);
                }
            }
        }
    }
}
