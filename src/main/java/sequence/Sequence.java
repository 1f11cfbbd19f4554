/*
 * Minimal sequence contract: anything that can supply an iterator over its elements.
 */
package sequence;

import java.util.Iterator;

public interface Sequence<T> {
	public abstract Iterator<T> iterator();
}
