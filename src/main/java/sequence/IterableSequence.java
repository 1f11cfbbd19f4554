/*
 * Adapts a sequence into a Java Iterable by handing out that sequence's iterator.
 */
package sequence;

import java.util.Iterator;

public final class IterableSequence implements Iterable<Object>{
	public final Sequence source;

	public IterableSequence(final ee.b_2 sequence){
		source = sequence;
	}

	public Iterator<Object> iterator() {
		return source.iterator();
	}
}
