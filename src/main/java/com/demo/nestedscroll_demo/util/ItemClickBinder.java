/*
 * Process-wide singleton that attaches an item click listener to a ClickableAdapter; the holder
 * class creates the instance lazily on the first getInstance call.
 */
package com.demo.nestedscroll_demo.util;

import com.demo.nestedscroll_demo.adapter.ClickableAdapter;
import com.demo.nestedscroll_demo.adapter.OnItemClickListener;

public class ItemClickBinder {
    private ItemClickBinder() {
    }

    private static class SingletonHolder {
        private static final ItemClickBinder INSTANCE = new ItemClickBinder();
    }

    public static ItemClickBinder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Passes the listener straight through; adapter must be non-null.
     */
    public void bindItemClick(ClickableAdapter adapter, OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}
