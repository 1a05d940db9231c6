// Stand-in for the ads SDK's AdError (shortened to b6.a_2): c() is getMessage.
package b6;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
