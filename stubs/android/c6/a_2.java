// Stand-in for the ads SDK's AdManagerAdRequest (shortened to c6.a_2) and its Builder (a_3, with
// c() build). The request carries nothing here.
package c6;

public class a_2 {
    private a_2() {
    }

    public static class a_3 {
        public a_2 c() {
            return new a_2();
        }
    }
}
