package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Persisted map of boolean toggles keyed by filter name.
 */
public class FilterState extends AbstractPersistable {
	public static SettingsDescriptor createFactory() {
		SettingsBuilder b = new SettingsBuilder();
		b.register("FilterState", FilterState.class,
				new FilterStateFactory());
		return b;
	}
	private final Map states = new HashMap();

	/**
	 * Only fills in a key that has no value yet, so a loaded or user-set value wins over the
	 * default.
	 */
	public void setDefault(String key, boolean value) {
		Object o = this.states.get(key);
		if (o == null) {
			this.states.put(key, Boolean.valueOf(value));
		}
	}

	public boolean isEnabled(String key) {
		// An unknown key reads as false.
		return Boolean.TRUE.equals(this.states.get(key));
	}

	public void setState(String key, boolean value) {
		this.states.put(key, Boolean.valueOf(value));
	}

	@Override
	public void writeTo(final PropertyWriter writer) throws StorageException {
		if (writer == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		super.writeTo(writer);
		final List keys = new ArrayList(this.states.keySet());
		// Keys are written sorted so the saved output is stable across runs regardless of hash
		// order.
		Collections.sort(keys);
		writer.writeCollection("keys", keys);
		String key;
		for (Object e : keys) {
			key = (String) e;
			// Each value is stored under "key-" plus its name; a key "x" becomes "key-x".
			writer.writeBoolean("key-" + key, (Boolean) states.get(key));
		}
	}

	@Override
	public void readFrom(final PropertyReader reader) throws StorageException {
		if (reader == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		super.readFrom(reader);
		// Clearing first means keys absent from the stored data are dropped, not kept from before.
		this.states.clear();
		final List keys = new ArrayList();
		reader.readCollection("keys", keys);
		for (Object e : keys) {
			String k = (String) e;
			// A listed key with no stored value loads as false.
			final boolean state = reader.readBoolean("key-" + k, false);
			this.states.put(k, state);
		}
	}
}
