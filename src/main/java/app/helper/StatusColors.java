/*
 * Supplies a fixed, ordered list of 36 color resource ids.
 */
package app.helper;

import com.almelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class StatusColors {

    /**
     * Builds a new list on every call, so callers may change it without affecting others;
     * positions follow the order of the additions below, so index 0 is colorStatusA.
     */
    public static List<Integer> colorStatusIds() {
        List<Integer> colors = new ArrayList<>();

        colors.add(R.color.colorStatusA);
        colors.add(R.color.colorStatusB);
        colors.add(R.color.colorStatusC);
        colors.add(R.color.colorStatusD);
        colors.add(R.color.colorStatusE);
        colors.add(R.color.colorStatusF);
        colors.add(R.color.colorStatusG);
        colors.add(R.color.colorStatusH);
        colors.add(R.color.colorStatusI);
        colors.add(R.color.colorStatusJ);
        colors.add(R.color.colorStatusK);
        colors.add(R.color.colorStatusL);
        colors.add(R.color.colorStatusM);
        colors.add(R.color.colorStatusN);
        colors.add(R.color.colorStatusO);
        colors.add(R.color.colorStatusP);
        colors.add(R.color.colorStatusQ);
        colors.add(R.color.colorStatusR);
        colors.add(R.color.colorStatusS);
        colors.add(R.color.colorStatusT);
        colors.add(R.color.colorStatusU);
        colors.add(R.color.colorStatusV);
        // The list steps from colorStatusV straight to colorStatusY, so index 22 is colorStatusY.
        colors.add(R.color.colorStatusY);
        colors.add(R.color.colorStatusZ);
        // Doubled-letter ids start at index 24 with colorStatusAA.
        colors.add(R.color.colorStatusAA);
        colors.add(R.color.colorStatusBB);
        colors.add(R.color.colorStatusCC);
        colors.add(R.color.colorStatusDD);
        colors.add(R.color.colorStatusEE);
        colors.add(R.color.colorStatusFF);
        colors.add(R.color.colorStatusGG);
        colors.add(R.color.colorStatusHH);
        colors.add(R.color.colorStatusII);
        colors.add(R.color.colorStatusJJ);
        colors.add(R.color.colorStatusKK);
        colors.add(R.color.colorStatusLL);

        return colors;
    }

}
