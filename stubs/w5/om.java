// Stand-in for Google Mobile Ads (not served): a flag; a and b choose the background executors.
package w5;

public final class om {
    public static final om a = new om(false);
    public static final om b = new om(false);

    final Object value;

    public om(Object value) {
        this.value = value;
    }

    public Object g() {
        return value;
    }
}
