package norterex;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Iterator over the elements of an Enumeration; removing is not possible.
 */
public final class EnumerationIterator implements Iterator {
	private final Enumeration enumeration;

	public EnumerationIterator(Enumeration enumeration) {
		this.enumeration = enumeration;
	}

	public boolean hasNext() {
		return enumeration.hasMoreElements();
	}

	/**
	 * nextElement throws NoSuchElementException when no element is left, as Iterator.next must.
	 */
	public Object next() {
		return enumeration.nextElement();
	}
}
