package org.eclipse.jgit.attributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Slash-free literal directory patterns are indexed by path; all other entries stay in
 * generalEntries in file order.
 */
class AttributesEntryStorage {
	private final List allEntries = new ArrayList();
	private final List generalEntries;
	private final Map entriesByPath;
	private final static Comparator orderComparator;

	public AttributesEntryStorage() {
		this.generalEntries = new ArrayList();
		this.entriesByPath = new HashMap();
	}

	static {
		orderComparator = new EntryOrderComparator();
	}

	public boolean isEmpty() {
		return this.allEntries.size() == 0;
	}

	public void addLine(String line) {
		this.allEntries.add(line);
	}

	public void add2(AttributesEntry attributesEntry) {
		this.allEntries.add(attributesEntry);
		// Order counts raw lines too, so it is unique and rising across all entries.
		attributesEntry.order = this.allEntries.size() - 1;
		if (attributesEntry.matcher.isDirectoryOnly()) {
			String path = normalizePath(attributesEntry.pattern);
			Object currentObject = this.entriesByPath.get(path);
			if (currentObject == null) {
				this.entriesByPath.put(path, attributesEntry);
				return;
			}
			if (currentObject instanceof AttributesEntry) {
				AttributesEntry currentEntry = (AttributesEntry) currentObject;
				// A second entry for the same path turns the slot into a list; further entries are
				// appended.
				this.entriesByPath.put(path, new ArrayList(Arrays.asList(new AttributesEntry[] { currentEntry, attributesEntry })));
				return;
			}
			if (currentObject instanceof List) {
				List list = (List) currentObject;
				list.add(attributesEntry);
				return;
			}
			throw new RuntimeException();
		}
		this.generalEntries.add(attributesEntry);
	}

	public List getMatchingEntries(String path) {
		Object entryObject = this.entriesByPath.get(normalizePath(path));
		if (entryObject == null) {
			// When nothing is indexed for the path, the shared list itself is returned, so callers
			// must not change it.
			return this.generalEntries;
		}
		ArrayList list = new ArrayList(this.generalEntries);
		if (entryObject instanceof AttributesEntry) {
			AttributesEntry entry = (AttributesEntry) entryObject;
			insertSorted(entry, list);
			return list;
		} else if (entryObject instanceof List) {
			List entries = (List) entryObject;
			for (Iterator i = entries.iterator(); i.hasNext();) {
				AttributesEntry entry = (AttributesEntry) i.next();
				insertSorted(entry, list);
			}
			return list;
		} else {
			throw new RuntimeException();
		}
	}

	public void clear() {
		this.allEntries.clear();
		this.generalEntries.clear();
		this.entriesByPath.clear();
	}

	private static void insertSorted(AttributesEntry entry, List generalEntriesCopy) {
		// Binary search by order keeps the merged list in file order; orders are unique, so a hit
		// should not happen.
		int index = Collections.binarySearch(generalEntriesCopy, entry, orderComparator);
		if (index >= 0) {
			generalEntriesCopy.add(index, entry);
		} else {
			generalEntriesCopy.add(-(index + 1), entry);
		}
	}

	private static String normalizePath(String pattern) {
		if (pattern.startsWith("/")) {
			pattern = pattern.substring(1);
		}
		if (pattern.endsWith("/")) {
			pattern = pattern.substring(0, pattern.length() - 1);
		}
		return pattern;
	}
}
