// Stand-in for Firebase App Check (not served): a token result.
package f8;

public class a_2 {
    public final String a;

    public a_2(String token) {
        a = token;
    }
}
