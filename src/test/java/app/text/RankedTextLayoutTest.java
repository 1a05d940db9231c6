/*
 * Sorts RankedTextLayout objects by their natural order and checks that the ranks come out highest
 * first.
 */
package app.text;

import static org.junit.Assert.assertEquals;

import android.text.Layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class RankedTextLayoutTest {

    /**
     * Every argument except rank is fixed, so only the rank can decide the order.
     */
    private static RankedTextLayout layout(int rank) {
        return new RankedTextLayout("text", Layout.Alignment.ALIGN_NORMAL, 1f, 0, 0, 0f, 1, 0f,
                false, 0, rank);
    }

    // The extreme ranks catch a comparison that subtracts and overflows.
    @Test
    public void sortsHigherRanksFirst() {
        List<RankedTextLayout> layouts = new ArrayList<>(Arrays.asList(
                layout(2), layout(Integer.MIN_VALUE), layout(5), layout(Integer.MAX_VALUE)));
        Collections.sort(layouts);
        List<Integer> ranks = new ArrayList<>();
        for (RankedTextLayout layout : layouts) {
            ranks.add(layout.rank);
        }
        // A subtracting comparison would compute 5 minus Integer.MIN_VALUE, which wraps to a
        // negative and puts MIN_VALUE ahead of 5.
        assertEquals(Arrays.asList(Integer.MAX_VALUE, 5, 2, Integer.MIN_VALUE), ranks);
    }
}
