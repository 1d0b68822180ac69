// Stand-in for the ads library's LoadAdError: a code and a message.
package s2;

public class l_2 {
    private final int code;
    private final String message;

    public l_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "l_2(" + code + ", " + message + ")";
    }
}
