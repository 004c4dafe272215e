// Stand-in for the Kotlin runtime's abstract Random (obfuscated shape): a source of random ints.
package kg;

public abstract class c_2 {
    public abstract int a();

    public abstract int b();
}
