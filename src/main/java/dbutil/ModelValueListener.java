/*
 * Turns database value callbacks into VerificationListener calls. A data change becomes a
 * VerificationResult holding the snapshot's value and a null second argument. A cancellation
 * becomes a result built from the exception.
 */
package dbutil;

import database.DataSnapshot;
import database.DatabaseReference;
import database.VerificationResult;
import listeners.VerificationListener;

/**
 * Reads the node it is added to into a modelClass object (null when the node is absent) and
 * hands it to the listener's onVerified; a database error goes to its onError.
 */
public final class ModelValueListener<T> implements DatabaseReference.ValueListener {
    public final DatabaseReference ref;
    public final Class<T> modelClass;
    public final VerificationListener listener;

    public ModelValueListener(DatabaseReference ref, Class<T> modelClass, VerificationListener listener) {
        this.ref = ref;
        this.modelClass = modelClass;
        this.listener = listener;
    }

    @Override
    public void onDataChange(DataSnapshot data) {
        listener.onVerified(new VerificationResult(data.getValue(modelClass), null));
    }

    @Override
    public void onCancelled(Exception error) {
        // Errors never reach onVerified; each callback goes to exactly one listener method.
        listener.onError(VerificationResult.fromException(error));
    }
}
