/*
 * Adds long-press drag reordering to a BaseQuickAdapter. An ItemTouchHelper supplied through
 * enableDragItem drives the callbacks, and each move reorders mData and notifies the RecyclerView.
 * View holders flagged with setUnmovable are tracked so isMovable reports them as fixed. Positions
 * passed to the drag listener are data indices with header rows subtracted.
 */
package com.prilavia.manager.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 可长按拖动排序的 adapter；setUnmovable 的项（如添加按钮）不能拖动，也不能被换位
 */
public abstract class ItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private ItemTouchHelper mItemTouchHelper;
    private boolean itemDragEnabled = false;
    private OnItemDragListener mOnItemDragListener;
    /**
     * Weakly keyed, so holders the RecyclerView discards drop out without being removed
     * explicitly.
     */
    private final Set<RecyclerView.ViewHolder> mUnmovable =
            Collections.newSetFromMap(new WeakHashMap<RecyclerView.ViewHolder, Boolean>());

    public ItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * 长按拖动
     */
    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
        itemDragEnabled = true;
    }

    public boolean isItemDraggable() {
        // Dragging needs both the enable call and a non-null helper.
        return itemDragEnabled && mItemTouchHelper != null;
    }

    public void setOnItemDragListener(OnItemDragListener onItemDragListener) {
        mOnItemDragListener = onItemDragListener;
    }

    protected void setMovable(BaseViewHolder holder) {
        mUnmovable.remove(holder);
    }

    protected void setUnmovable(BaseViewHolder holder) {
        mUnmovable.add(holder);
    }

    public boolean isMovable(RecyclerView.ViewHolder holder) {
        return !mUnmovable.contains(holder);
    }

    public int getViewHolderPosition(RecyclerView.ViewHolder viewHolder) {
        // Converts an adapter position to a data index: position 3 with one header is index 2.
        return viewHolder.getAdapterPosition() - getHeaderLayoutCount();
    }

    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragStart(viewHolder, getViewHolderPosition(viewHolder));
        }
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = getViewHolderPosition(source);
        int to = getViewHolderPosition(target);
        // Moves that involve headers, footers or positions outside the data are ignored.
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size()) {
            return;
        }
        // Adjacent swaps shift the dragged item rather than exchanging two items: moving index 1
        // to 3 in [A,B,C,D] gives [A,C,D,B].
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        // The RecyclerView is notified with adapter positions, which include the header offset.
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragEnd(viewHolder, getViewHolderPosition(viewHolder));
        }
    }
}
