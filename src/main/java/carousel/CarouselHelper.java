/*
 * Installs one shared click listener on every child the RecyclerView attaches, so new and recycled
 * items are covered without the adapter setting listeners. On each click it compares the view's
 * position with the layout manager's centre position to pick which listener method runs.
 */
package carousel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;

/**
 * Hands clicks on a carousel's items to a listener, telling a click on the centre item from one on another item.
 */
public class CarouselHelper {

    public interface CarouselListener {
        void onCenterItemClicked(RecyclerView recyclerView, CarouselLayoutManager layoutManager, View v);

        void onItemClicked(RecyclerView recyclerView, CarouselLayoutManager layoutManager, View v);
    }

    public static void attach(final CarouselListener listener, final RecyclerView recyclerView,
                              final CarouselLayoutManager layoutManager) {
        final View.OnClickListener onClick = v -> {
            // For example, with item 3 centred, clicking item 3 calls onCenterItemClicked and
            // clicking item 4 calls onItemClicked.
            if (layoutManager.getPosition(v) == layoutManager.getCenterItemPosition())
                listener.onCenterItemClicked(recyclerView, layoutManager, v);
            else
                listener.onItemClicked(recyclerView, layoutManager, v);
        };
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Replaces any click listener already set on the item view.
                view.setOnClickListener(onClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }
}
