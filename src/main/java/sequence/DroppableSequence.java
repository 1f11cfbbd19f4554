package sequence;

public interface DroppableSequence<T> extends Sequence<T>{
	/**
	 * The returned DropSequence skips max further elements from the front.
	 */
	DropSequence<T> drop(final int max);
}
