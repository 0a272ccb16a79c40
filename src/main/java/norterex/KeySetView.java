package norterex;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Live key view that reads and writes through to the map; add is unsupported.
 */
class KeySetView extends AbstractSet {

	private final StrategyHashMap map;

	KeySetView(StrategyHashMap map) {
		this.map= map;
	}

	@Override
	public Iterator iterator() {
		return new KeyIterator(map);
	}

	@Override
	public int size() {
		return map.size();
	}

	@Override
	public boolean contains(Object key) {
		return map.containsKey(key);
	}

	@Override
	public boolean remove(Object key) {
		// Direct removal avoids AbstractSet's iterator-based scan.
		return (map.removeEntry(key) != null);
	}

	@Override
	public void clear() {
		map.clear();
	}

}
