// Stand-in for the Tencent IM SDK (com.tencent.imsdk): TIMManager, here an in-process IM hub. It keeps, per
// user and in memory, the C2C conversations and their messages: a message the logged-in user sends is
// stored in the sender's conversation (SendSucc once the callback runs) and, unread, in the peer's.
// deliver(fromUser, msg) is the IM server delivering a message to the logged-in user: it reaches the
// registered TIMMessageListeners on the main thread. All callbacks run on the main thread.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAM = 6017;
    public static final int ERR_FILE = 6004;

    private static final TIMManager INSTANCE = new TIMManager();

    private Context context;
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushSettings offlinePushSettings;
    private String loginUser;
    private long seq;
    private final CopyOnWriteArrayList<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /** owner -> "type/peer" -> conversation */
    private final Map<String, Map<String, TIMConversation>> store = new HashMap<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TIMSdkConfig config) {
        this.context = context;
        this.sdkConfig = config;
    }

    public synchronized void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public synchronized void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.addIfAbsent(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** Logs in as identifier (the hub cannot check the signature; it takes any). */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty()) {
            fail(callBack, ERR_INVALID_PARAM, "identifier is empty");
            return;
        }
        final TIMUserConfig config;
        synchronized (this) {
            loginUser = identifier;
            config = userConfig;
        }
        succeed(callBack);
        post(() -> {
            if (config.connectionListener != null) {
                config.connectionListener.onConnected();
            }
            if (config.refreshListener != null) {
                config.refreshListener.onRefresh();
            }
        });
    }

    public void logout(TIMCallBack callBack) {
        synchronized (this) {
            loginUser = null;
        }
        succeed(callBack);
    }

    /** The logged-in user's identifier, or null. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** The logged-in user's conversation with peer (made when first asked for). */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversation(loginUser, type, peer);
    }

    /**
     * The IM server delivering msg from fromUser to the logged-in user: msg is stored, unread, in the
     * logged-in user's C2C conversation with fromUser (and a copy, as sent, in fromUser's), then handed
     * to the message listeners on the main thread.
     */
    public static void deliver(String fromUser, TIMMessage msg) {
        final TIMManager hub = INSTANCE;
        final TIMUserConfig config;
        synchronized (hub) {
            if (hub.loginUser == null) {
                throw new IllegalStateException("no user is logged in to deliver to");
            }
            config = hub.userConfig;
            for (TIMElem elem : msg.elements) {
                elem.upload();
            }
            msg.sender = fromUser;
            msg.time = System.currentTimeMillis() / 1000;
            msg.status = TIMMessageStatus.SendSucc;
            hub.store(hub.conversation(fromUser, TIMConversationType.C2C, hub.loginUser), msg.copy(), true);
            hub.store(hub.conversation(hub.loginUser, TIMConversationType.C2C, fromUser), msg, false);
        }
        final List<TIMMessage> msgs = Collections.singletonList(msg);
        post(() -> {
            for (TIMMessageListener listener : hub.messageListeners) {
                if (listener.onNewMessages(msgs)) {
                    break;
                }
            }
            if (config.refreshListener != null) {
                config.refreshListener.onRefreshConversation(Collections.singletonList(msg.conversation));
            }
        });
    }

    /** The IM server starting afresh: no one logged in, no conversations (tests: fresh data next session). */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.loginUser = null;
            INSTANCE.store.clear();
        }
    }

    // The hub.

    synchronized TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        Map<String, TIMConversation> own = store.get(owner);
        if (own == null) {
            own = new LinkedHashMap<>();
            store.put(owner, own);
        }
        String key = type + "/" + peer;
        TIMConversation c = own.get(key);
        if (c == null) {
            c = new TIMConversation(owner, type, peer);
            own.put(key, c);
        }
        return c;
    }

    private void store(TIMConversation c, TIMMessage msg, boolean read) {
        c.messages.remove(msg);
        c.messages.add(msg);
        msg.conversation = c;
        msg.read = read;
        msg.seq = ++seq;
    }

    void send(TIMConversation c, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        synchronized (this) {
            msg.conversation = c;
            if (loginUser == null || !loginUser.equals(c.owner)) {
                msg.status = TIMMessageStatus.SendFail;
                fail(callBack, ERR_NOT_LOGGED_IN, "not logged in as the conversation's user");
                return;
            }
            for (TIMElem elem : msg.elements) {
                if (!elem.upload()) {
                    msg.status = TIMMessageStatus.SendFail;
                    fail(callBack, ERR_FILE, "file of the message not found");
                    return;
                }
            }
            msg.sender = loginUser;
            msg.time = System.currentTimeMillis() / 1000;
            msg.status = TIMMessageStatus.Sending;
            store(c, msg, true);
            if (c.type == TIMConversationType.C2C && !c.peer.equals(loginUser)) {
                TIMMessage copy = msg.copy();
                copy.status = TIMMessageStatus.SendSucc;
                store(conversation(c.peer, TIMConversationType.C2C, loginUser), copy, false);
            }
        }
        post(() -> {
            msg.status = TIMMessageStatus.SendSucc;
            if (callBack != null) {
                callBack.onSuccess(msg);
            }
        });
    }

    /** The hub's side of ext.message.TIMManagerExt: the logged-in user's conversations that hold messages, latest first. */
    public synchronized List<TIMConversation> conversationList() {
        List<TIMConversation> list = new ArrayList<>();
        Map<String, TIMConversation> own = store.get(loginUser);
        if (loginUser != null && own != null) {
            for (TIMConversation c : own.values()) {
                if (!c.messages.isEmpty()) {
                    list.add(c);
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(last(b), last(a)));
        return list;
    }

    private static long last(TIMConversation c) {
        return c.messages.get(c.messages.size() - 1).seq;
    }

    /** The hub's side of ext.message.TIMManagerExt: drops the logged-in user's conversation and its messages. */
    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        if (loginUser == null) {
            return false;
        }
        Map<String, TIMConversation> own = store.get(loginUser);
        if (own != null) {
            TIMConversation c = own.remove(type + "/" + peer);
            if (c != null) {
                c.messages.clear();
            }
        }
        return true;
    }

    /** Runs r on the main thread, after the current call. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void succeed(final TIMCallBack callBack) {
        post(() -> {
            if (callBack != null) {
                callBack.onSuccess();
            }
        });
    }

    public static void fail(final TIMCallBack callBack, final int code, final String desc) {
        post(() -> {
            if (callBack != null) {
                callBack.onError(code, desc);
            }
        });
    }

    public static <T> void succeed(final TIMValueCallBack<T> callBack, final T value) {
        post(() -> {
            if (callBack != null) {
                callBack.onSuccess(value);
            }
        });
    }

    public static <T> void fail(final TIMValueCallBack<T> callBack, final int code, final String desc) {
        post(() -> {
            if (callBack != null) {
                callBack.onError(code, desc);
            }
        });
    }
}
