// Stand-in for the Firebase Realtime Database (not served): the outcome of a read, a value or an error.
package database;

public class VerificationResult {
    public final Object value;
    public final Exception error;

    public VerificationResult(Object value, Exception error) {
        this.value = value;
        this.error = error;
    }

    public static VerificationResult fromException(Exception error) {
        return new VerificationResult(null, error);
    }
}
