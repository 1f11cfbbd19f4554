/*
 * Sequence over a single iterator that is returned on every call, so it can be traversed only
 * once.
 */
package sequence;

import java.util.Iterator;

public final class IteratorSequence implements Sequence<Object>{
	public final Iterator iterator;

	public IteratorSequence(final Iterator source){
		iterator = source;
	}

	public Iterator<Object> iterator() {
		return iterator;
	}
}
