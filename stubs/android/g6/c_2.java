// Stand-in for the ads SDK's OnInitializationCompleteListener (shortened to g6.c_2):
// a(status) is onInitializationComplete.
package g6;

public interface c_2 {
    void a(b_2 initializationStatus);
}
