// Stand-in for the Kotlin runtime's abstract Random (obfuscated shape): a source of random ints.
package kg;

public abstract class KotlinRandom {
    public abstract int next32Bits();

    public abstract int nextInt();
}
