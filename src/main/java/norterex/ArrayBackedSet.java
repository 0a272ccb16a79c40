package norterex;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Set backed by a list; membership tests are linear, so it suits only small sizes.
 */
public class ArrayBackedSet extends AbstractSet {

	private final List items;

	public ArrayBackedSet() {
		this(1);
	}

	public ArrayBackedSet(int capacity) {
		items= new ArrayList(capacity);
	}

	public boolean add(Object object) {
		// Rejects duplicates by equals() before appending, keeping insertion order.
		if (items.contains(object)) {
			return false;
		}
		return items.add(object);
	}

	public boolean remove(Object o) {
		return items.remove(o);
	}

	public final boolean contains(Object o) {
		return items.contains(o);
	}

	public final Object[] toArray() {
		return items.toArray();
	}

	@SuppressWarnings("SuspiciousToArrayCall")
	@Override
	public final Object[] toArray(Object[] array) {
		return items.toArray(array);
	}

	/**
	 * The iterator supports removal straight into the list.
	 */
	public final Iterator iterator() {
		return items.iterator();
	}

	public final int size() {
		return items.size();
	}

	public final boolean isEmpty() {
		return items.isEmpty();
	}

	public final boolean containsAll(Collection coll) {
		return items.containsAll(coll);
	}

	@Override
	public String toString() {
		return items.toString();
	}

}
