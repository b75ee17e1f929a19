// Stand-in for SuspensionIndexBar 1.x (com.mcxtzhang.indexlib): the item click listener of a CommonAdapter.
package com.mcxtzhang.indexlib;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {

    void onItemClick(ViewGroup parent, View view, T o, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T o, int position);
}
