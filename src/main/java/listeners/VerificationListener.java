/*
 * The two outcomes of a verification, each carrying a VerificationResult.
 */
package listeners;

import database.VerificationResult;

public interface VerificationListener {
    void onVerified(VerificationResult verificationResult);

    void onError(VerificationResult verificationResult);
}
