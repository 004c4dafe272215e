// Stand-in for the Play services Tasks API (not served): a listener told a task's error on failure.
package m6;

public interface e_2 {
    void c(Exception error);
}
