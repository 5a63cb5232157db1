/*
 * Stand-in for the carousel library's snapping scroll listener (see CarouselLayoutManager): when a scroll comes to
 * rest it really scrolls on, smoothly, until the nearest item is exactly in the centre.
 */
package com.azoft.carousellayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(lm instanceof CarouselLayoutManager))
            return;
        int d = ((CarouselLayoutManager) lm).getOffsetToCenter();
        if (d != 0)
            recyclerView.smoothScrollBy(lm.canScrollHorizontally() ? d : 0, lm.canScrollHorizontally() ? 0 : d);
    }
}
