/*
 * Collects every element of a sequence, in iteration order, into an ArrayList. That list is then
 * passed through f1_2.w to produce the returned list.
 */
package sequence;

import ag.f1_2;

import java.util.ArrayList;
import java.util.List;

public final class SequencesKt extends SequenceBase{
	public static <T> List<T> toList(final Sequence<? extends T> sequence){
		final var elements = new ArrayList<T>();
		final var iterator = sequence.iterator();
		while(iterator.hasNext()){
			final var element = iterator.next();
			elements.add(element);
		}

		return f1_2.w(elements);
	}
}
