package kg;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

/**
 * Both methods draw one nextInt from the Random that the subclass supplies.
 */
public abstract class RandomAdapter extends c_2 {
    @NotNull
    public abstract Random javaRandom();

    @Override
    public final int b() {
        return javaRandom().nextInt();
    }

    @Override
    public final int a() {
        // all 32 random bits are kept
        return javaRandom().nextInt() >>> 0 & ~0;
    }
}
