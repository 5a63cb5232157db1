/*
 * Stand-in for the carousel library com.azoft.carousellayoutmanager, which no registry serves, written from this
 * app's caller (DockModeFragment). Only the members it calls exist.
 *
 * What it really does: lays the items out in a row (or a column) one item size apart, the centre item in the middle
 * of the view and up to maxVisibleItems on each side; when circular the row wraps round. It scrolls by pixels,
 * hands each laid-out child and its distance from the centre (in items) to the post-layout listener, and when a
 * scroll comes to rest it reports a changed centre item to the selection listeners. Positions set by the program
 * (scrollToPosition, smoothScrollToPosition) become the selection without being reported. A child taking the
 * focus does not scroll it.
 */
package com.azoft.carousellayoutmanager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    private final int orientation;
    private final boolean circular;
    private PostLayoutListener postLayoutListener;
    private int maxVisibleItems = 2;
    private final List<OnCenterItemSelectionListener> selectionListeners = new ArrayList<>();
    /** Size of one item along the row, taken from item 0. */
    private int itemSize;
    /** Pixels scrolled from item 0 being in the centre. */
    private int scrollOffset;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public CarouselLayoutManager(int orientation, boolean circular) {
        this.orientation = orientation;
        this.circular = circular;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        selectionListeners.add(listener);
    }

    /** The adapter position nearest the centre, NO_POSITION when there are no items. */
    public int getCenterItemPosition() {
        int count = getItemCount();
        if (count == 0)
            return RecyclerView.NO_POSITION;
        if (pendingPosition != RecyclerView.NO_POSITION)
            return pendingPosition;
        int pos = itemSize == 0 ? 0 : Math.round((float) scrollOffset / itemSize);
        return circular ? Math.floorMod(pos, count) : Math.min(pos, count - 1);
    }

    /** Pixels to scroll to bring the centre item exactly to the centre. */
    int getOffsetToCenter() {
        return offsetTo(getCenterItemPosition());
    }

    private int offsetTo(int position) {
        int total = getItemCount() * itemSize;
        if (position == RecyclerView.NO_POSITION || total == 0)
            return 0;
        int d = position * itemSize - scrollOffset;
        // circular: the shorter way round
        return circular ? Math.floorMod(d + total / 2, total) - total / 2 : d;
    }

    private boolean horizontal() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return horizontal();
    }

    @Override
    public boolean canScrollVertically() {
        return !horizontal();
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        selectedPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (itemSize == 0) {
            scrollToPosition(position);
            return;
        }
        selectedPosition = position;
        int d = offsetTo(position);
        recyclerView.smoothScrollBy(horizontal() ? d : 0, horizontal() ? 0 : d);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            recycleScrap(recycler);
            return;
        }
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        itemSize = horizontal() ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first);
        detachAndScrapView(first, recycler);
        if (pendingPosition != RecyclerView.NO_POSITION) {
            scrollOffset = Math.min(pendingPosition, count - 1) * itemSize;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        int total = count * itemSize;
        scrollOffset = circular ? Math.floorMod(scrollOffset, Math.max(total, 1))
                : Math.max(0, Math.min(scrollOffset, total - itemSize));
        if (selectedPosition == RecyclerView.NO_POSITION)
            selectedPosition = getCenterItemPosition();
        fill(recycler, count);
    }

    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        float center = itemSize == 0 ? 0 : (float) scrollOffset / itemSize;
        int from = (int) Math.floor(center) - maxVisibleItems;
        int to = (int) Math.ceil(center) + maxVisibleItems;
        if (circular)
            to = Math.min(to, from + count - 1);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = from; i <= to; i++) {
            int pos = circular ? Math.floorMod(i, count) : i;
            if (pos < 0 || pos >= count)
                continue;
            View child = recycler.getViewForPosition(pos);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child), h = getDecoratedMeasuredHeight(child);
            float diff = i - center;
            int shift = Math.round(diff * itemSize);
            int left = getPaddingLeft() + (width - w) / 2 + (horizontal() ? shift : 0);
            int top = getPaddingTop() + (height - h) / 2 + (horizontal() ? 0 : shift);
            layoutDecoratedWithMargins(child, left, top, left + w, top + h);
            if (postLayoutListener != null)
                postLayoutListener.transformChild(child, diff, orientation);
        }
        recycleScrap(recycler);
    }

    private void recycleScrap(RecyclerView.Recycler recycler) {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList()))
            recycler.recycleView(holder.itemView);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int d, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0 || itemSize == 0)
            return 0;
        int total = count * itemSize;
        if (circular) {
            scrollOffset = Math.floorMod(scrollOffset + d, total);
        } else {
            d = Math.max(0, Math.min(scrollOffset + d, total - itemSize)) - scrollOffset;
            scrollOffset += d;
        }
        fill(recycler, count);
        return d;
    }

    /** The carousel keeps its centre item when a child takes the focus: it is not scrolled into view. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                                                 boolean focusedChildVisible) {
        return false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE)
            return;
        int center = getCenterItemPosition();
        if (center != selectedPosition) {
            selectedPosition = center;
            for (OnCenterItemSelectionListener listener : selectionListeners)
                listener.onCenterItemChanged(center);
        }
    }
}
