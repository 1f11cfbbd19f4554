package result;

public abstract class BaseResult<T> {

    /**
     * Idle is a singleton that sits outside Result's subtypes.
     */
    public static final class Idle extends BaseResult {
        public static final Idle INSTANCE = new Idle();
    }
}
