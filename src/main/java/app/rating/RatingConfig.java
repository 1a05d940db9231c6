/*
 * Holds five settings with default values as public mutable fields, each also returned by a
 * matching getter, so a caller can assign a field directly and later reads see the new value.
 */
package app.rating;

public class RatingConfig {

    public int minLaunches = 10;

    public int maxPrompts = 5;

    public int remindInterval = 10;

    public float minRating = 3.0f;

    public Store store = Store.GOOGLEPLAY;

    public enum Store {
        GOOGLEPLAY,
        AMAZON
    }

    public int getMinLaunches() {
        return minLaunches;
    }

    public int getMaxPrompts() {
        return maxPrompts;
    }

    public int getRemindInterval() {
        return remindInterval;
    }

    public Store getStore() {
        return store;
    }

    public float getMinRating() {
        return minRating;
    }
}
