/*
 * Lazily maps each source element through the transform. Every iterator call builds a new
 * MappingIterator, so repeated traversal works wherever the source allows it.
 */
package sequence;

import java.util.Iterator;

import xd.Function1;

public final class MappingSequence<T, R> implements Sequence<R>{
	public final Sequence<T> source;
	public final Function1<T, R> transform;

	public Iterator<R> iterator() {
		return new MappingIterator(this);
	}

	public MappingSequence(final Sequence<? extends T> sequence, final Function1<? super T, ? extends R> transformer){
		source = (Sequence<T>) sequence;
		transform = (Function1<T, R>) transformer;
	}
}
