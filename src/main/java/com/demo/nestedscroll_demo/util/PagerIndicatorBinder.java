/*
 * Keeps an IndicatorView in sync with a paging RecyclerView. After each scroll step it asks the
 * PagerSnapHelper which child would be snapped to, maps that child's adapter position back to a
 * real page index for looping adapters, and selects that index on the indicator.
 */
package com.demo.nestedscroll_demo.util;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.nestedscroll_demo.adapter.LoopPagerAdapter;
import com.demo.nestedscroll_demo.view.IndicatorView;

public class PagerIndicatorBinder {

    private PagerIndicatorBinder() {
    }

    private static class SingletonHolder {
        private static final PagerIndicatorBinder INSTANCE = new PagerIndicatorBinder();
    }

    public static PagerIndicatorBinder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void bindIndicator(IndicatorView indicatorView, RecyclerView recyclerView, PagerSnapHelper
            snapHelper) {
        // The listener is added and never removed, so binding the same RecyclerView twice
        // registers two listeners.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null && snapHelper != null) {
                    View snashView = snapHelper.findSnapView(layoutManager);//可能某次位移不会产生吸附的View
                    if (snashView == null) {
                        return;
                    }
                    int pos = layoutManager.getPosition(snashView);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof LoopPagerAdapter) {
                        // Looping adapters repeat pages, so with getRealCount 4, adapter position
                        // 9 becomes page 9 % 4 = 1; getRealCount must be non-zero or % throws
                        // ArithmeticException.
                        pos = pos % ((LoopPagerAdapter) adapter).getRealCount();
                    }
                    indicatorView.setSelectedPosition(pos);
                }
            }
        });
    }
}
