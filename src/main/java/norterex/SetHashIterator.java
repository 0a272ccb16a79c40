package norterex;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks buckets from the highest index down and fails fast on modification from outside.
 */
abstract class SetHashIterator implements Iterator {

	final StrategyHashSet set;

	private SetNode nextNode;

	private SetNode lastReturned;

	private int index;

	private int expectedModCount;

	SetHashIterator(StrategyHashSet set) {
		this.set= set;
		expectedModCount= set.modCount;
		int i= set.table.length;
		SetNode next= null;
		if (set.size != 0) {
			do {
				// Stops at index zero; -1 is left in index, which is harmless since nextNode is
				// null then.
				if (i-- <= 0) {
					break;
				}
				next= set.table[i];
			} while (next == null);
		}
		nextNode= next;
		index= i;
	}

	public boolean hasNext() {
		return (nextNode != null);
	}

	protected SetNode nextNode() {
		if (set.modCount != expectedModCount) {
			throw new ConcurrentModificationException();
		}
		SetNode e= nextNode;
		if (e == null) {
			throw new NoSuchElementException();
		}
		SetNode n= e.next;
		SetNode[] t= set.table;
		int i= index;
		// Advances to the next non-empty bucket when the chain ends.
		while ((n == null) && (i > 0)) {
			n= t[--i];
		}
		index= i;
		nextNode= n;
		lastReturned= e;
		return e;
	}

	public void remove() {
		if (lastReturned == null) {
			throw new IllegalStateException();
		}
		if (set.modCount != expectedModCount) {
			throw new ConcurrentModificationException();
		}
		Object key= lastReturned.maskedKey;
		lastReturned= null;
		set.removeNode(key);
		// Accepts the iterator's own removal without failing the next call.
		expectedModCount= set.modCount;
	}
	
}
