package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Map keyed by object identity, done by wrapping each key in an IdentityKey.
 */
public class IdentityKeyMap {

	private final Map backing;

	public IdentityKeyMap() {
        this(new HashMap());
	}

	public IdentityKeyMap(Map backing) {
		this.backing= backing;
	}

    public Object get(Object key) {
        return backing.get(new IdentityKey(key));
    }

    public void put(Object key, Object value) {
        backing.put(new IdentityKey(key), value);
    }

    public void clear() {
        backing.clear();
    }

	public Set keySet() {
		Set ikeys= backing.keySet();
		Set keys= new HashSet();
		for (Iterator i= ikeys.iterator(); i.hasNext();) {
			// Returns a detached HashSet copy; it uses equals() and may merge keys that are
			// distinct by identity.
			keys.add(((IdentityKey) i.next()).getReferent());
		}
		return keys;
	}

}
