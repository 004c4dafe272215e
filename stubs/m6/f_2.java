// Stand-in for the Play services Tasks API (not served): a listener told a task's result on success.
package m6;

public interface f_2<T> {
    void e(T result);
}
