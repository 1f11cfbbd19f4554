/*
 * Iterator behind MappingSequence. It takes an iterator of the source when constructed and applies
 * the transform only as next is called, so nothing is mapped ahead of time.
 */
package sequence;

import java.util.Iterator;

public final class MappingIterator implements Iterator{
public final Iterator sourceIterator;
public final MappingSequence sequence;

public MappingIterator(MappingSequence sequence){
	this.sequence = sequence;
	this.sourceIterator = sequence.source.iterator();
}

public Object next() {
	return sequence.transform.invoke(this.sourceIterator.next());
}

public boolean hasNext() {
	return sourceIterator.hasNext();
}

public void remove() {
	throw new UnsupportedOperationException("Operation is not supported for read-only collection");
}

}
