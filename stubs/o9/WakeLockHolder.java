// Stand-in for Firebase Messaging (not served): the wake locks held while intents are handled.
package o9;

import android.content.Intent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class WakeLockHolder {
    /** The intents whose wake lock is held. */
    public static final Set<Intent> heldIntents = Collections.synchronizedSet(new HashSet<>());

    /** Releases the wake lock held for the intent. */
    public static void releaseWakeLock(Intent intent) {
        // Only forgets the intent; Firebase's releases an actual PowerManager wake lock.
        heldIntents.remove(intent);
    }
}
