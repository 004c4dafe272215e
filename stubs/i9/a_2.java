// Stand-in for Firebase components (not served): a value that may be delivered later.
package i9;

public interface a_2<T> {
    /** Told when a value is delivered. */
    interface a_3 {
        void b(b_2 provider);
    }
}
