package norterex;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Live values view; clear() empties the whole map.
 */
class ValuesView extends AbstractCollection {

	private final StrategyHashMap map;

	ValuesView(StrategyHashMap map) {
		this.map= map;
	}

	@Override
	public Iterator iterator() {
		return new ValueIterator(map);
	}

	@Override
	public int size() {
		return map.size();
	}

	@Override
	public boolean contains(Object key) {
		// Uses equals() on values, not the key strategy.
		return map.containsValue(key);
	}

	@Override
	public void clear() {
		map.clear();
	}

}
