package norterex;

/**
 * Yields the stored elements.
 */
class SetIterator extends SetHashIterator {

	SetIterator(StrategyHashSet map) {
		super(map);
	}

	public Object next() {
		return nextNode().getElement();
	}

}
