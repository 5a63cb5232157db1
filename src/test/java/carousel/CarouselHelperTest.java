package carousel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CenterScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarouselHelperTest {

    @Test
    public void scrolledToItemIsCentredClicksTellItFromItsNeighbourAndAScrollSnapsAndSelects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        CarouselLayoutManager lm = new CarouselLayoutManager(RecyclerView.HORIZONTAL, true);
        lm.setMaxVisibleItems(2);
        rv.setLayoutManager(lm);
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        List<String> clicks = new ArrayList<>();
        CarouselHelper.attach(new CarouselHelper.CarouselListener() {
            @Override
            public void onCenterItemClicked(RecyclerView recyclerView, CarouselLayoutManager layoutManager, View v) {
                clicks.add("centre " + layoutManager.getPosition(v));
            }

            @Override
            public void onItemClicked(RecyclerView recyclerView, CarouselLayoutManager layoutManager, View v) {
                clicks.add("item " + layoutManager.getPosition(v));
            }
        }, rv, lm);
        activity.setContentView(rv);
        lm.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(9, lm.getCenterItemPosition());
        View centre = rv.findChildViewUnder(rv.getWidth() / 2f, rv.getHeight() / 2f);
        centre.performClick();
        lm.findViewByPosition(0).performClick();
        assertEquals(List.of("centre 9", "item 0"), clicks);

        // A scroll by hand that stops between items snaps to the nearest one, which is reported once.
        List<Integer> selected = new ArrayList<>();
        lm.addOnItemSelectionListener(selected::add);
        rv.addOnScrollListener(new CenterScrollListener());
        rv.smoothScrollBy(230, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of(1), selected);
        assertEquals(rv.getWidth() / 2 - 50, lm.findViewByPosition(1).getLeft());
    }
}
