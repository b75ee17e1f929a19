/*
 * Builds emoji keyboard pages as lists of strings from a fixed code-point range.
 */
package com.prilavia.manager.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    //每页表情数（另有一个删除键）
    private static final int EMOJI_PAGE_SIZE = 23;

    /**
     * 表情分页：Unicode 表情 U+1F600 - U+1F64F
     */
    public static List<List<String>> getEmojis(Context context) {
        List<List<String>> pages = new ArrayList<>();
        List<String> page = null;
        // The 80 code points fill three pages of 23 and a last page of 11. Each one lies above the
        // 16-bit range, so Character.toChars yields a surrogate pair.
        for (int code = 0x1F600; code <= 0x1F64F; code++) {
            if (page == null || page.size() == EMOJI_PAGE_SIZE) {
                page = new ArrayList<>();
                pages.add(page);
            }
            page.add(new String(Character.toChars(code)));
        }
        return pages;
    }
}
