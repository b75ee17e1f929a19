// Stand-in for SuspensionIndexBar 1.x (com.mcxtzhang.indexlib): wraps an adapter and puts header items (a layout and its data each) before its items.
package com.mcxtzhang.indexlib;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter mInnerAdapter;
    /** Header position to {layoutId, data}, in position order. */
    private final SparseArray<Object[]> mHeaders = new SparseArray<>();

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    /** Binds the header at headerPos: layoutId is its layout, o the data given to setHeaderView. */
    protected abstract void onBindHeaderHolder(ViewHolder holder, int headerPos, int layoutId, Object o);

    /** Sets (or replaces) the header at headerPos. */
    public void setHeaderView(int headerPos, int layoutId, Object data) {
        mHeaders.put(headerPos, new Object[]{layoutId, data});
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    private boolean isHeaderLayout(int viewType) {
        for (int i = 0; i < mHeaders.size(); i++) {
            if ((Integer) mHeaders.valueAt(i)[0] == viewType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderViewCount()) {
            return (Integer) mHeaders.valueAt(position)[0];
        }
        return mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderLayout(viewType)) {
            return ViewHolder.get(parent.getContext(), parent, viewType);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderViewCount()) {
            Object[] header = mHeaders.valueAt(position);
            onBindHeaderHolder((ViewHolder) holder, mHeaders.keyAt(position), (Integer) header[0], header[1]);
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + mInnerAdapter.getItemCount();
    }
}
