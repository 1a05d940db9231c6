// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (shortened to ab.l_2) and its
// Builder (b_2: d(seconds) setMinimumFetchIntervalInSeconds, c() build).
package ab;

public class l_2 {
    public final long minimumFetchIntervalInSeconds;

    private l_2(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class b_2 {
        // The real service's default: 12 hours.
        private long minimumFetchIntervalInSeconds = 43200L;

        public b_2 d(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public l_2 c() {
            return new l_2(minimumFetchIntervalInSeconds);
        }
    }
}
