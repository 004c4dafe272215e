// Stand-in for Firebase App Check (not served): a token result.
package f8;

public class AppCheckTokenResult {
    public final String token;

    public AppCheckTokenResult(String token) {
        this.token = token;
    }
}
