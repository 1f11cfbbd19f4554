package sequence;

public interface DroppableSequence<T> extends Sequence<T>{
	/**
	 * The shown TakeSequence skips max further elements from the front.
	 */
	TakeSequence<T> take(final int max);
}
