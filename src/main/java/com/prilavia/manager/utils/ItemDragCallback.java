/*
 * Adds long-press drag reordering without swipe to a RecyclerView and leaves every decision and
 * reaction to an ItemDraggableAdapter. The adapter decides whether dragging is on and which
 * holders may move or receive a drop. This class forwards drag start, each move and drag end to
 * it. It remembers the dragged holder so that the end event pairs with its start.
 */
package com.prilavia.manager.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.prilavia.manager.view.adapter.ItemDraggableAdapter;

/**
 * 发布页图片/视频的拖动排序
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    private ItemDraggableAdapter mAdapter;
    /**
     * The fraction of an item's size it must travel before a move is considered. The default of
     * 0.1 lets swaps happen early.
     */
    private float mMoveThreshold = 0.1f;
    private RecyclerView.ViewHolder mDragging;

    public ItemDragCallback(ItemDraggableAdapter adapter) {
        mAdapter = adapter;
    }

    public void setMoveThreshold(float moveThreshold) {
        mMoveThreshold = moveThreshold;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mAdapter.isItemDraggable();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!mAdapter.isMovable(viewHolder)) {
            // Zero flags make this holder neither draggable nor swipeable.
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Grids also allow horizontal moves, while other layouts allow only up and down.
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A drop is refused on a holder the adapter marks immovable, or on one with a different
        // view type.
        return mAdapter.isMovable(target) && source.getItemViewType() == target.getItemViewType();
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPos,
                        RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
        // No data is reordered here; onItemDragMoving receives both holders after the default
        // handling in super.
        mAdapter.onItemDragMoving(source, target);
    }

    @Override
    public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
        return mMoveThreshold;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Idle and swipe state changes are ignored, and the holder is null when the drag ends, so
        // the start fires only for a real drag.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            mDragging = viewHolder;
            mAdapter.onItemDragStart(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs for any holder being reset, so the identity check makes onItemDragEnd
        // fire only for the holder whose drag started.
        if (viewHolder == mDragging) {
            mDragging = null;
            mAdapter.onItemDragEnd(viewHolder);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
