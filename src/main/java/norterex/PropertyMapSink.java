package norterex;

import java.util.Map;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Stores into the given map; storing a name that isAccepted refuses fails the check.
 */
class PropertyMapSink implements PropertySink {
	final Map properties;
	final FilteredPropertyStore owner;

	/**
	 * The map is stored by reference, so every store lands in the caller's map.
	 */
	PropertyMapSink(FilteredPropertyStore filteredPropertyStore, Map p) {
		this.owner = filteredPropertyStore;
		properties = p;
	}

	public boolean isAccepted(/*@NotNull*/ String name) {
		return owner.isAccepted(name);
	}

	public void store(/*@NotNull*/ String name, SVNPropertyValue value) {
		// The name is checked before the put, so a refused name never reaches the map.
		LogHolder.check(isAccepted(name));
		properties.put(name, value);
	}
}
