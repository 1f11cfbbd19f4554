/*
 * Abstract supplier of random ints. DEFAULT forwards each call to secureSource, which the static
 * initialiser takes once from the platform's default random. DEFAULT reads secureSource only when
 * called, so it does not matter that it is created first.
 */
package crypto.random;

import java.io.Serializable;

import platform.PlatformSupport;

public abstract class RandomSource {
    public static final DefaultRandomSource DEFAULT;
    public static final RandomSource secureSource;

    public static final class DefaultRandomSource extends RandomSource implements Serializable {
        @Override
        public int nextBits() {
            return RandomSource.secureSource.nextBits();
        }
    }

    public RandomSource() {
    }

    static {
        DEFAULT = new DefaultRandomSource();
        secureSource = PlatformSupport.instance.defaultRandom();
    }

    public abstract int nextBits();
}
