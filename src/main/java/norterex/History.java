package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Recently used entries, newest first and each once, stored under a key of the settings.
 */
public final class History {
	private final List items = new ArrayList();

	public List getItems() {
		return items;
	}

	/**
	 * Puts the item at the front, dropping an earlier occurrence and the oldest entries beyond
	 * maxSize. Empty items are not kept.
	 */
	public void add(String item, int maxSize) {
		if (item == null || item.length() == 0) {
			return;
		}
		// Removing first keeps each entry once, so adding an item that is already listed moves it
		// to the front.
		items.remove(item);
		items.add(0, item);
		// At least one entry is kept even when maxSize is zero or negative; with maxSize 3 and
		// four entries, the oldest is dropped.
		while (items.size() > Math.max(maxSize, 1)) {
			items.remove(items.size() - 1);
		}
	}

	public void writeTo(@NotNull String key, @NotNull PropertyWriter writer) throws StorageException {
		writer.writeList(key, items);
	}

	public void readFrom(@NotNull String key, @NotNull PropertyReader reader) throws StorageException {
		reader.readCollection(key, items);
	}
}
