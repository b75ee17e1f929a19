/*
 * Supplies one page of an emoji banner. createView inflates the page and stores the RecyclerView;
 * UpdateUI then lays out that page's emoji strings in an 8-column grid that cannot scroll
 * vertically, adds a "del" entry, and sends each tapped string to the registered listener.
 * createView must run before UpdateUI, since UpdateUI uses rvEmoji.
 */
package com.prilavia.manager.view.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.prilavia.manager.R;
import com.bigkoo.convenientbanner.holder.Holder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class EmojiHolderView implements Holder<List<String>> {
    RecyclerView rvEmoji;
    EmojiIconAdapter emojiIconAdapter;
    Context context;
    OnClickListener listener;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.holder_emoji, null);
        rvEmoji = view.findViewById(R.id.rvEmoji);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, final List<String> emojis) {
        rvEmoji.setLayoutManager(new GridLayoutManager(context, 8) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // This appends to the list that was passed in, so the caller's list is changed. The
        // contains check stops a second "del" when the same page is bound again. For example, 20
        // emojis become 21 cells, and the last one is the delete cell.
        if (!emojis.contains("del")) {
            emojis.add("del");
        }
        emojiIconAdapter = new EmojiIconAdapter();
        rvEmoji.setAdapter(emojiIconAdapter);
        emojiIconAdapter.replaceData(emojis);
        emojiIconAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is optional. Taps are ignored until setOnClickListener has been
                // called.
                if (listener != null) {
                    listener.onClick(emojis.get(position));
                }
            }
        });
    }

    public interface OnClickListener {
        void onClick(String s);
    }
}
