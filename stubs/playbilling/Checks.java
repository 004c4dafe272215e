// Stand-in for the Play Billing library (not served): its argument checks.
package playbilling;

public final class Checks {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
