// Stand-in for the Play services Tasks API (not served): a listener told when a task completes.
package m6;

public interface d_2<T> {
    void c(i_2<T> task);
}
