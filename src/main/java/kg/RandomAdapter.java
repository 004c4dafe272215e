/*
 * Backs KotlinRandom's int draws with a subclass-supplied java.util.Random.
 */
package kg;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

public abstract class RandomAdapter extends KotlinRandom {
    @NotNull
    public abstract Random javaRandom();

    @Override
    public final int nextInt() {
        return javaRandom().nextInt();
    }

    @Override
    public final int next32Bits() {
        // all 32 random bits are kept
        return javaRandom().nextInt() >>> 0 & ~0;
    }
}
