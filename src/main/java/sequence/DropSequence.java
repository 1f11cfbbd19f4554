/*
 * Lazily skips the first count elements of another sequence. No element is consumed until an
 * iterator's hasNext or next is first called, and each iterator keeps its own remaining count.
 * Chained drops fold into one by adding their counts.
 */
package sequence;

import java.util.Iterator;

import yd.Intrinsics;

public final class DropSequence<T> implements Sequence<T>, DroppableSequence<T> {
	public final Sequence<T> source;
	public final int count;
	public DropSequence(final Sequence<? extends T> sequence, final int count) {
		Intrinsics.checkNotNullParameter(sequence, "sequence");
		this.source = (Sequence<T>) sequence;
		this.count = count;
		if (!(count >= 0)) {
			throw new IllegalArgumentException("count must be non-negative, but was " + count + '.');
		}
	}

	@Override
	public DropSequence<T> drop(final int n){
		// The sum can overflow an int. If it turns negative, this sequence is wrapped instead; for
		// example, a count of 2147483647 plus 1 wraps to a negative total.
		final var totalCount = this.count + n;
		return totalCount < 0 ?
			new DropSequence<T>(this, n):
			new DropSequence<T>(this.source, totalCount);
	}

	public Iterator<T> iterator() {
		return new Iterator<T>() {
			private final Iterator<T> sourceIterator = source.iterator();
			private int remaining = count;

			public final boolean hasNext() {
				// If the source has fewer than count elements, skipping stops at its end and
				// hasNext returns false.
				while (this.remaining > 0 && this.sourceIterator.hasNext()) {
					this.sourceIterator.next();
					--this.remaining;
				}
				return this.sourceIterator.hasNext();
			}

			public T next() {
				while (this.remaining > 0 && this.sourceIterator.hasNext()) {
					this.sourceIterator.next();
					--this.remaining;
				}
				return this.sourceIterator.next();
			}

			public void remove() {
				throw new UnsupportedOperationException("Operation is not supported for read-only collection");
			}
		};
	}
}
