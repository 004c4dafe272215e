// Stand-in for Firebase App Check (not served): a token source.
package g8;

import com.google.android.gms.tasks.Task;

public interface a_2 {
    Task<f8.a_2> b();
}
