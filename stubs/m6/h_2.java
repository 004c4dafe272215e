// Stand-in for the Play services Tasks API (not served): a continuation on success, given the result.
package m6;

public interface h_2<T, R> {
    i_2<R> a(T result);
}
