/*
 * Caches the first value produced by a wrapped provider and returns it from each later get(),
 * using double-checked locking over volatile fields. wrapIfNeeded avoids wrapping a provider that
 * is already wrapped.
 */
package inject;

import md.a_2;

public final class DoubleCheckProvider<T> implements a_2<T> {

  public static final Object UNINITIALIZED = new Object();

    public volatile a_2<T> delegate;

    /**
     * The UNINITIALIZED sentinel means no value yet, so a delegate that returns null still counts
     * as cached.
     */
    public volatile Object instance = UNINITIALIZED;

    public DoubleCheckProvider(a_2<T> delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked")
    public static <P extends a_2<T>, T> a_2<T> wrapIfNeeded(P delegate) {
        return delegate instanceof DoubleCheckProvider ? delegate : new DoubleCheckProvider<>(delegate);
    }

    public static void checkRecursion(Object oldValue, Object newValue) {
      boolean hasValue = oldValue != UNINITIALIZED;
      if (hasValue && oldValue != newValue) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                  + "different results: " + oldValue + " & " + newValue + ". This is likely "
                  + "due to a circular dependency.");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
  public final T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // A reentrant call made from inside delegate.get() on this thread may already
                    // have stored a value; if that value differs from this result, the call
                    // throws.
                    checkRecursion(instance, result);
                    instance = result;
          // Drops this reference to the delegate, which is not called again once a value is
          // stored.
          delegate = null;
                }
            }
        }
        return (T) result;
    }
}
