// Stand-in for Google Mobile Ads (not served): OnInitializationCompleteListener.
package r4;

public interface c_2 {
    void a(b_2 initializationStatus);
}
