// Stand-in for Firebase components (not served): a provider of a value.
package i9;

public interface b_2<T> {
    T get();
}
