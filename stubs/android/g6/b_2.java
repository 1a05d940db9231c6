// Stand-in for the ads SDK's InitializationStatus (com.google.android.gms.ads.initialization,
// shortened to g6.b_2): the status handed to the init listener. No callers read it.
package g6;

public class b_2 {
}
