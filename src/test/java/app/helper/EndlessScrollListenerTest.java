/*
 * Feeds EndlessScrollListener a two-column grid manager whose item count and last visible
 * positions come from test fields. Each onLoadMore call is recorded as page@total.
 */
package app.helper;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    /**
     * The overridden manager reads these on each scroll, so scroll() sets them before calling the
     * listener.
     */
    private int count, last;

    @Test
    public void asksForTheNextPageOnceWithinTheThresholdUntilTheCountGrows() {
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public int getItemCount() {
                return count;
            }

            @Override
            public int[] findLastVisibleItemPositions(int[] into) {
                // Gives the two columns last-1 and last as their last visible positions.
                return new int[]{last - 1, last};
            }
        };
        List<String> loads = new ArrayList<>();
        EndlessScrollListener listener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loads.add(page + "@" + totalItemsCount);
            }
        };

        // Two columns make the threshold 10 items.
        scroll(listener, 20, 5);
        scroll(listener, 20, 10);
        scroll(listener, 20, 11);
        scroll(listener, 20, 19);
        // The four scrolls at 20 items yield a single load.
        assertEquals(List.of("1@20"), loads);

        // Growing the count to 40 lets loading resume: position 19 asks for nothing, and 31 asks
        // for page 2.
        scroll(listener, 40, 19);
        scroll(listener, 40, 31);
        assertEquals(List.of("1@20", "2@40"), loads);
    }

    private void scroll(EndlessScrollListener listener, int count, int last) {
        this.count = count;
        this.last = last;
        // Passes a null RecyclerView with a downward dy of 1; this works only while the listener's
        // scroll path does not use the view.
        listener.onScrolled(null, 0, 1);
    }
}
