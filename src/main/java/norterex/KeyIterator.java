package norterex;

/**
 * Yields keys, with NULL_KEY turned back into null.
 */
class KeyIterator extends MapHashIterator {

	KeyIterator(StrategyHashMap map) {
		super(map);
	}

	public Object next() {
		return nextEntry().getKey();
	}

}
