/*
 * Renders each string as one emoji cell. The "del" entry shows the delete icon and hides the text;
 * every other string is shown as text with the icon hidden. A null item throws, because equals is
 * called on it.
 */
package com.prilavia.manager.view.adapter;

import com.prilavia.manager.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class EmojiIconAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public EmojiIconAdapter() {
        super(R.layout.item_emoji_icon);
    }

    @Override
    protected void convert(BaseViewHolder helper, String s) {
        if (s.equals("del")) {
            helper.setGone(R.id.ivDelete, true);
            helper.setGone(R.id.tvEmoji, false);
        } else {
            helper.setText(R.id.tvEmoji, s);
            helper.setGone(R.id.ivDelete, false);
            helper.setGone(R.id.tvEmoji, true);
        }
    }
}
