/*
 * Turns one dictation-result JSON string into plain text.
 */
package com.prilavia.manager.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 讯飞听写结果解析
 */
public class FlytekJsonParser {

    /**
     * {"ws":[{"cw":[{"w":"..."}]}]}：取每个词的第一个候选
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate in each cw array is used. Any parse error stops the
                // loop, and the method returns the words appended so far, which may be an empty
                // string.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
