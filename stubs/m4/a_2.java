// Stand-in for Google Mobile Ads (not served): AdError.
package m4;

public class a_2 {
    final int code;
    final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
