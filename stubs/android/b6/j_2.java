// Stand-in for the ads SDK's FullScreenContentCallback (shortened to b6.j_2): e() is
// onAdShowedFullScreenContent, b() onAdDismissedFullScreenContent, c(error)
// onAdFailedToShowFullScreenContent. As in the real class, each does nothing unless overridden.
package b6;

public abstract class j_2 {
    public void e() {
    }

    public void b() {
    }

    public void c(a_2 adError) {
    }
}
