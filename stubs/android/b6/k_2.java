// Stand-in for the ads SDK's LoadAdError (shortened to b6.k_2), an AdError; c() is getMessage.
package b6;

public class k_2 extends a_2 {
    public k_2(String message) {
        super(message);
    }
}
