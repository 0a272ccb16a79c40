package norterex;

/**
 * Yields the values of the map entries.
 */
class ValueIterator extends MapHashIterator {

	ValueIterator(StrategyHashMap map) {
		super(map);
	}

	public Object next() {
		return nextEntry().getValue();
	}

}
