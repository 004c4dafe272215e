// Stand-in for the Play services Tasks API (not served): a continuation, given the completed task.
package m6;

public interface a_2<T, R> {
    R g(i_2<T> task);
}
