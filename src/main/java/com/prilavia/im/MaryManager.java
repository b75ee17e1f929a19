/*
 * Persists push notices as a JSON list in shared preferences under push_info_list, plus a single
 * chat tip under chat_tips_info, using Gson for both. Each list write reads the whole list,
 * changes it and writes all of it back.
 */
package com.prilavia.im;

import com.prilavia.im.model.PushInfo;
import com.driver.util.App;
import com.driver.util.SharePreUtils;
import com.driver.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MaryManager {
    private static MaryManager maryManager;

    public static MaryManager getInstance() {
        if (maryManager == null) {
            maryManager = new MaryManager();
        }
        return maryManager;
    }

    private MaryManager() {

    }


    /**
     * Marks every stored notice as read and writes the whole list back.
     */
    public void setAllRead() {
        ArrayList<PushInfo> list = getMarrySays();
        if (list != null) {
            for (PushInfo pushInfo : list) {
                pushInfo.isRead = true;
            }
        }
        SharePreUtils.putString(App.getContext(), "push_info_list", new Gson().toJson(list));
    }


    /**
     * Appends to the end of the stored list; nothing here removes or deduplicates entries.
     */
    public void putPushInfo(PushInfo pushInfo) {
        ArrayList<PushInfo> list = getMarrySays();
        list.add(pushInfo);
        SharePreUtils.putString(App.getContext(), "push_info_list", new Gson().toJson(list));
    }

    /**
     * Returns an empty list when nothing is stored or when the JSON cannot be parsed, because the
     * exception is swallowed.
     */
    public ArrayList<PushInfo> getMarrySays() {
        ArrayList<PushInfo> list = new ArrayList<>();
        try {
            String string = SharePreUtils.getString(App.getContext(), "push_info_list");
            if (StringUtil.isNullOrEmpty(string)) {
                return list;
            }
            list = new Gson().fromJson(string, new TypeToken<List<PushInfo>>() {
            }.getType());
        } catch (Exception e) {
        }
        return list;
    }

    public void putChatTip(PushInfo pushInfo) {
        SharePreUtils.putString(App.getContext(), "chat_tips_info", new Gson().toJson(pushInfo));
    }

    /**
     * Returns null when no tip is stored or when it cannot be parsed.
     */
    public PushInfo getChatTips() {
        PushInfo pushInfo = null;
        try {
            String string = SharePreUtils.getString(App.getContext(), "chat_tips_info");
            if (StringUtil.isNullOrEmpty(string)) {
                return null;
            }
            pushInfo = new Gson().fromJson(string, new TypeToken<PushInfo>() {
            }.getType());
        } catch (Exception e) {
        }
        return pushInfo;
    }
}
