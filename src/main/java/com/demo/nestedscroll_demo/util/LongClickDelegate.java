/*
 * Package-private adapter that forwards each long-click to the listener field and returns its
 * result; listener must be set before the first callback.
 */
package com.demo.nestedscroll_demo.util;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.nestedscroll_demo.adapter.OnItemLongClickListener;

class LongClickDelegate implements OnItemLongClickListener {
    OnItemLongClickListener listener;

    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder holder) {
        return listener.onItemLongClick(holder);
    }
}
