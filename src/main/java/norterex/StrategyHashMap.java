package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Hash map whose key equality comes from an EquivalenceStrategy; a null key is stored as NULL_KEY.
 * entrySet() is unsupported.
 */
public class StrategyHashMap implements Map {

	/**
	 * Private sentinel standing in for a null key, so the strategy never sees null.
	 */
	private static final Object NULL_KEY= new Object();

	public static Map newIdentityMap() {
		return new StrategyHashMap(EquivalenceStrategy.IDENTITY);
	}

	public static Map newEqualityMap() {
		return new StrategyHashMap(EquivalenceStrategy.EQUALS);
	}

	private final float loadFactor;

	private final EquivalenceStrategy strategy;

	/**
	 * Note: The capacity is always of power 2 and has the {@link #loadFactor} factor.
	 */
	private int threshold;

	HashNode table[];

	int size;

	volatile int modCount;

	private volatile Set keySetView;

	private volatile Collection valuesView;

	public StrategyHashMap() {
		this(EquivalenceStrategy.EQUALS);
	}

	public StrategyHashMap(@NotNull EquivalenceStrategy strategy) {
		this.strategy= strategy;
		loadFactor= 0.75f;
		// 16 buckets times 0.75 gives 12 entries before the first resize.
		threshold= 12;
		table= new HashNode[16];
	}

	public Object put(Object key, Object value) {
		Object maskedKey= maskNull(key);
		int hash= hashOf(maskedKey, strategy);
		int i= indexFor(hash, table.length);
		for (HashNode e= table[i]; e != null; e= e.next) {
			// Comparing the cached hash first skips most strategy calls on collisions.
			if ((e.hash == hash) && strategyEquals(maskedKey, e.key)) {
				Object oldValue= e.value;
				e.value= value;
				return oldValue;
			}
		}
		modCount++;
		// New entries go to the bucket head; modCount changes only on structural changes, not on
		// value replacement.
		table[i]= new HashNode(hash, maskedKey, value, table[i]);
		size++;
		if (size > threshold) {
			resize(2 * table.length);
		}
		return null;
	}

	public void putAll(Map map) {
		int mapSize= map.size();
		if (mapSize == 0) {
			return;
		}
		if (mapSize > threshold) {
			// Presizes once for large inputs, e.g. 100 entries need 100 / 0.75 + 1 = 134, so 16
			// doubles to 256.
			int capacity= (int) ((mapSize / loadFactor) + 1);
			if (capacity > (1 << 30)) {
				capacity= (1 << 30);
			}
			int newCapacity= table.length;
			while (newCapacity < capacity) {
				newCapacity= newCapacity << 1;
			}
			if (newCapacity > table.length) {
				resize(newCapacity);
			}
		}
		for (Iterator i= map.entrySet().iterator(); i.hasNext();) {
			Map.Entry e= (Map.Entry) i.next();
			put(e.getKey(), e.getValue());
		}
	}

	private void resize(int newCapacity) {
		// Show must go on:
		if (table.length == (1 << 30)) {
			threshold= Integer.MAX_VALUE;
			return;
		}
		HashNode[] newTable= new HashNode[newCapacity];
		transfer(table, newTable);
		this.table= newTable;
		threshold= (int) (newCapacity * loadFactor);
	}

	/**
	 * Relinks existing nodes instead of copying them; chain order within a bucket may reverse.
	 */
	private static void transfer(HashNode[] src, HashNode[] dest) {
		final int newCapacity= dest.length;
		for (int j= 0; j < src.length; j++) {
			HashNode e= src[j];
			if (e != null) {
				src[j]= null;
				do {
					HashNode next= e.next;
					int i= indexFor(e.hash, newCapacity);
					e.next= dest[i];
					dest[i]= e;
					e= next;
				} while (e != null);
			}
		}
	}

	public Object remove(Object key) {
		HashNode entry= removeEntry(key);
		return (entry != null) ? entry.value : null;
	}

	/**
	 * Returns null when the key is absent, since the loop ends with e null.
	 */
	HashNode removeEntry(Object key) {
		Object maskedKey= maskNull(key);
		int hash= hashOf(maskedKey, strategy);
		int i= indexFor(hash, table.length);
		HashNode prev= table[i];
		HashNode e= prev;
		while (e != null) {
			HashNode next= e.next;
			if ((e.hash == hash) && strategyEquals(maskedKey, e.key)) {
				modCount++;
				size--;
				// A head match unlinks through the table slot, otherwise through the predecessor.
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

	public void clear() {
		modCount++;
		HashNode[] tab= table;
		for (int i= 0; i < tab.length; i++) {
			tab[i]= null;
		}
		size= 0;
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return (size == 0);
	}

	public Object get(Object key) {
		HashNode entry= findEntry(key);
		return (entry != null) ? entry.value : null;
	}

	public boolean containsKey(Object key) {
		return (findEntry(key) != null);
	}

	public boolean containsValue(final Object value) {
		// Values are compared with equals(), never with the key strategy.
		if (value != null) {
			HashNode[] tab= table;
			for (int i= 0; i < tab.length; i++) {
				for (HashNode e= tab[i]; e != null; e= e.next) {					
					if (value.equals(e.value)) {
						return true;
					}
				}
			}
		} else {
			HashNode[] tab= table;
			for (int i= 0; i < tab.length; i++) {
				for (HashNode e= tab[i]; e != null; e= e.next) {					
					if (e.value == null) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public Set keySet() {
		// Views are created lazily and cached; a race may build two, which is harmless because
		// they hold no state.
		Set ks= keySetView;
		if (ks == null) {
			ks= new KeySetView(this);
			keySetView= ks;
		}
		return ks;
	}

	public Set entrySet() {
		throw new UnsupportedOperationException();
	}

	public Collection values() {
		Collection vs= valuesView;
		if (vs == null) {
			vs= new ValuesView(this);
			valuesView= vs;
		}
		return vs;
	}

	@Override
	public String toString() {
		StringBuilder buf= new StringBuilder();
		buf.append("{");
		boolean appendedElems= false;
		for (Iterator i= keySet().iterator(); i.hasNext();) {
			Object key= i.next();
			Object value= get(key);
			if (appendedElems) {
				buf.append(", ");
			}
			appendedElems= true;
			// Guards against infinite recursion when the map contains itself.
			buf.append(((key == this) ? "(this Map)" : key) + "=" + ((value == this) ? "(this Map)" : value));
		}
		buf.append("}");
		return buf.toString();		
	}

	HashNode findEntry(Object key) {
		Object lookupKey= maskNull(key);
		int hash= hashOf(lookupKey, strategy);
		int i= indexFor(hash, table.length);
		for (HashNode e= table[i]; e != null; e= e.next) {
			if ((e.hash == hash) && strategyEquals(lookupKey, e.key)) {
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
	 * Mixes the bits so the low bits used by indexFor depend on the whole hash.
	 */
	private static int hashOf(Object key, EquivalenceStrategy strategy) {
		// Spreads the bits of the hash code over the table index range
		int h= strategy.hash(key);
        h+= ~(h << 9);
        h^= (h >>> 14);
        h+= (h << 4);
        h^= (h >>> 10);
		return h;
	}

	private static int indexFor(int h, int length) {
		// Valid only because the table length is always a power of two.
		return h & (length - 1);
	}

}
