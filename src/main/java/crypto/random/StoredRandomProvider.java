/*
 * Random wrapper whose getImpl returns the Random held in its RandomThreadLocal field, cast from
 * Object.
 */
package crypto.random;

import java.util.Random;

public final class StoredRandomProvider extends JavaRandomWrapper {

    public final RandomThreadLocal randomStorage = new RandomThreadLocal();

    public StoredRandomProvider() {}

    @Override
    public Random getImpl() {
        return (Random) this.randomStorage.get();
    }
}
