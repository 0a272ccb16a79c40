package norterex;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Hash set with strategy equality; stores the masked key for lookup and keeps the caller's element
 * separately.
 */
public final class StrategyHashSet implements Set {

	private static final Object NULL_KEY= new Object();

	private final float loadFactor;

	private final EquivalenceStrategy strategy;

	/**
	 * Note: The capacity is always of power 2 and has the {@link #loadFactor} factor.
	 */
	private int threshold;

	SetNode table[];

	int size;

	volatile int modCount;


	public StrategyHashSet() {
		this(EquivalenceStrategy.EQUALS);
	}

	public StrategyHashSet(@NotNull EquivalenceStrategy strategy) {
		this(strategy, 16, 0.75f);
	}

	public StrategyHashSet(@NotNull EquivalenceStrategy strategy, int initialCapacity, float loadFactor) {
		this.strategy= strategy;
		// Rounds the capacity up to a power of two, e.g. 20 becomes 32, giving a threshold of 24
		// at 0.75.
		initialCapacity= StorageUtil.clamp(1, initialCapacity, 1 << 30);
		int nextTableSize= 1;
		while (nextTableSize < initialCapacity) {
			nextTableSize= nextTableSize << 1;
		}
		this.loadFactor= loadFactor;
		threshold= (int) (nextTableSize * loadFactor);
		table= new SetNode[nextTableSize];
	}

	public boolean add(Object key) {
		Object maskedKey= maskNull(key);
		int hash= hashOf(maskedKey);
		int i= indexFor(hash, table.length);
		for (SetNode e= table[i]; e != null; e= e.next) {
			if ((e.hash == hash) && strategyEquals(maskedKey, e.maskedKey)) {
				Object oldKey= e.element;
				// An existing entry gets the new element; the return value is true only when the
				// old element was null.
				e.element= key;
				return (oldKey == null);
			}
		}
		modCount++;
		table[i]= new SetNode(hash, maskedKey, key, table[i]);
		size++;
		if (size > threshold) {
			resize(2 * table.length);
		}
		return true;
	}

	public boolean addAll(Collection coll) {
		boolean changed= false;
		for (Iterator i= coll.iterator(); i.hasNext();) {
			Object element= i.next();
			if (add(element)) {
				changed= true;
			}
		}
		return changed;
	}

	public boolean remove(Object key) {
		return (removeNode(key) != null);
	}

	public boolean removeAll(Collection coll) {
		boolean changed= false;
		final int ownerSize= this.size();
		final int collSize= coll.size();
		// Iterates whichever side is smaller: removes the argument's elements one by one, or scans
		// this set.
		if (ownerSize > collSize) {
			for (Iterator i= coll.iterator(); i.hasNext();) {
				changed|= remove(i.next());
			}
		} else {
			for (Iterator i= iterator(); i.hasNext();) {
				Object row= i.next();
				if (coll.contains(row)) {
					// Removes through the iterator so the scan continues without a
					// ConcurrentModificationException.
					i.remove();
					changed= true;
				}
			}
		}
		return changed;
	}

	public boolean retainAll(Collection coll) {
		boolean changed= false;
		for (Iterator i= iterator(); i.hasNext();) {
			Object row= i.next();
			if (!coll.contains(row)) {
				i.remove();
				changed= true;
			}
		}
		return changed;
	}

	public void clear() {
		modCount++;
		SetNode[] tab= table;
		for (int i= 0; i < tab.length; i++) {
			tab[i]= null;
		}
		size= 0;
	}

	public Iterator iterator() {
		return new SetIterator(this);
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return (size == 0);
	}

	public boolean contains(Object key) {
		return (findNode(key) != null);
	}

	public boolean containsAll(Collection keys) {
		for (Iterator i= keys.iterator(); i.hasNext();) {
			if (!contains(i.next())) {
				return false;
			}
		}
		return true;
	}

	public Object[] toArray() {
		Object[] entries= new Object[size()];
		int index= 0;
		for (Iterator i= iterator(); i.hasNext(); index++) {
			entries[index]= i.next();
		}
		return entries;
	}

	public Object[] toArray(Object[] result) {
		int size= size();
		// Allocates an array of the same component type when the given one is too small; otherwise
		// the slot after the last element is set to null.
		if (result.length < size) {
			Class<?> elemtype= result.getClass().getComponentType();
			result= (Object[]) Array.newInstance(elemtype, size);
		}
		Iterator it= iterator();
		for (int i= 0; i < size; i++) {
			result[i]= it.next();
		}
		if (result.length > size) {
			result[size]= null;
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuffer buf= new StringBuffer();
		buf.append("[");
		boolean appendedElems= false;
		for (Iterator i= iterator(); i.hasNext();) {
			Object entry= i.next();
			if (appendedElems) {
				buf.append(", ");
			}
			appendedElems= true;
			// Guards against recursion when the set contains itself.
			buf.append((entry == this) ? "(this Collection)" : String.valueOf(entry));
		}
		buf.append("]");
		return buf.toString();
	}

	private void resize(int newCapacity) {
		// Show must go on:
		if (table.length == (1 << 30)) {
			threshold= Integer.MAX_VALUE;
			return;
		}
		SetNode[] newTable= new SetNode[newCapacity];
		transfer(table, newTable);
		this.table= newTable;
		threshold= (int) (newCapacity * loadFactor);
	}

	private static void transfer(SetNode[] src, SetNode[] dest) {
		final int newCapacity= dest.length;
		for (int j= 0; j < src.length; j++) {
			SetNode e= src[j];
			if (e != null) {
				src[j]= null;
				do {
					SetNode next= e.next;
					int i= indexFor(e.hash, newCapacity);
					e.next= dest[i];
					dest[i]= e;
					e= next;
				} while (e != null);
			}
		}
	}

	/**
	 * Returns the removed node, or null when no match is found.
	 */
	SetNode removeNode(Object key) {
		Object maskedKey= maskNull(key);
		int hash= hashOf(maskedKey);
		int i= indexFor(hash, table.length);
		SetNode prev= table[i];
		SetNode e= prev;
		while (e != null) {
			SetNode next= e.next;
			if ((e.hash == hash) && strategyEquals(maskedKey, e.maskedKey)) {
				modCount++;
				size--;
				if (prev == e) {
					table[i]= next;
				} else {
					prev.next= next;
				}
				return e;
			}
			prev= e;
			e= next;
		}
		return e;
	}

	SetNode findNode(Object key) {
		Object lookupKey= maskNull(key);
		int hash= hashOf(lookupKey);
		int i= indexFor(hash, table.length);
		for (SetNode e= table[i]; e != null; e= e.next) {
			if ((e.hash == hash) && strategyEquals(lookupKey, e.maskedKey)) {
				return e;
			}
		}
		return null;
	}

	private boolean strategyEquals(Object a, Object b) {
		return strategy.areEqual(a, b);
	}

	private static Object maskNull(Object key) {
		return (key != null) ? key : NULL_KEY;
	}

	static Object unmaskNull(Object key) {
		return (key != NULL_KEY) ? key : null;
	}

	/**
	 * Uses the strategy's hash, so elements that the strategy equates land in the same bucket.
	 */
	private int hashOf(Object key) {
		// Spreads the bits of the hash code over the table index range
		int h= strategy.hash(key);
        h+= ~(h << 9);
        h^= (h >>> 14);
        h+= (h << 4);
        h^= (h >>> 10);
		return h;
	}

	private static int indexFor(int h, int length) {
		return h & (length - 1);
	}

}
