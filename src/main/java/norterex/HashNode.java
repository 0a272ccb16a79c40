package norterex;

import java.util.Map;

/**
 * Chain node; key holds the masked key, so getKey() unmasks NULL_KEY back to null.
 */
class HashNode implements Map.Entry {

	/**
	 * Cached mixed hash, reused on resize without calling the strategy again.
	 */
	final int hash;

	final Object key;

	Object value;

	HashNode next;

	HashNode(int hash, Object key, Object value, HashNode next) {
		this.hash= hash;
		this.key= key;
		this.value= value;
		this.next= next;
	}

	public Object getKey() {
		return StrategyHashMap.unmaskNull(key);
	}

	public Object getValue() {
		return value;
	}

	public Object setValue(Object newValue) {
		Object oldValue= value;
		this.value= newValue;
		return oldValue;
	}

	@Override
	public String toString() {
		return getKey() + "=" + value;
	}

}
