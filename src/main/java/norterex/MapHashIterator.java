package norterex;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks buckets from the highest index down and fails fast when the map changes other than through
 * this iterator.
 */
abstract class MapHashIterator implements Iterator {

	final StrategyHashMap map;

	private HashNode nextEntry;

	private HashNode lastReturned;

	private int index;

	private int expectedModCount;

	MapHashIterator(StrategyHashMap map) {
		this.map= map;
		expectedModCount= map.modCount;
		HashNode[] entries= map.table;
		int i= entries.length;
		HashNode next= null;
		// Skips scanning an empty map; index ends at the first non-empty bucket found.
		if (map.size != 0) {
			while ((i > 0) && ((next= entries[--i]) == null)) {
			}
		}
		nextEntry= next;
		index= i;
	}

	public boolean hasNext() {
		return (nextEntry != null);
	}

	protected HashNode nextEntry() {
		if (map.modCount != expectedModCount) {
			throw new ConcurrentModificationException();
		}
		HashNode e= nextEntry;
		if (e == null) {
			throw new NoSuchElementException();
		}
		HashNode n= e.next;
		HashNode[] t= map.table;
		int i= index;
		// Moves down to the next non-empty bucket once the current chain is exhausted.
		while ((n == null) && (i > 0)) {
			n= t[--i];
		}
		index= i;
		nextEntry= n;
		lastReturned= e;
		return e;
	}

	public void remove() {
		if (lastReturned == null) {
			throw new IllegalStateException();
		}
		if (map.modCount != expectedModCount) {
			throw new ConcurrentModificationException();
		}
		// Removes by the stored masked key, which masks to itself, so a null key is found again.
		Object key= lastReturned.key;
		lastReturned= null;
		map.removeEntry(key);
		// Resynchronizes so the iterator's own removal does not trigger a
		// ConcurrentModificationException.
		expectedModCount= map.modCount;
	}
	
}
