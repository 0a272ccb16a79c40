package com.miratra.sc.filemonitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Depth;
import norterex.Listing;
import norterex.ResettableLatch;
import norterex.WatchOptions;

/**
 * Watches trees on a Mac without the Java 7 watch service, by comparing the modification times of
 * the watched directories between two polls: a directory whose entries changed is reported with
 * its whole content.
 */
public final class MacFileWatcher implements FileWatcher {
	/**
	 * Each poll sleeps this long first, so pollChanges paces the caller's loop at about one poll a
	 * second.
	 */
	private static final long POLL_INTERVAL_MS = 1000;

	private final Object lock = new Object();
	private final Set roots = new HashSet();
	private final Map lastModifiedByDir = new HashMap();
	private final List pendingLocks = new ArrayList();
	/**
	 * Set only by dispose; from then on pollChanges returns null.
	 */
	private boolean disposed;

	/**
	 * The settings directory is not needed by this watcher; it is taken for symmetry with the
	 * other platforms.
	 */
	public static FileWatcher create(@Nullable File settingsDir) {
		return new MacFileWatcher();
	}

	MacFileWatcher() {
	}

	public boolean startWatching(@NotNull File file, WatchOptions options) throws IOException {
		synchronized (lock) {
			// Only directories can be watched, as changes are found through directory times.
			if (!file.isDirectory()) {
				return false;
			}
			roots.add(file);
			record(file, lastModifiedByDir);
			return true;
		}
	}

	public void stopWatching(File file) throws IOException {
		synchronized (lock) {
			roots.remove(file);
			// The separator keeps a sibling like "/a/bc" from being dropped when "/a/b" stops
			// being watched.
			String prefix = file.getPath() + File.separator;
			for (Iterator it = lastModifiedByDir.keySet().iterator(); it.hasNext();) {
				File dir = (File) it.next();
				if (dir.equals(file) || dir.getPath().startsWith(prefix)) {
					it.remove();
				}
			}
		}
	}

	public void registerLock(ResettableLatch latch) throws IOException {
		synchronized (lock) {
			pendingLocks.add(latch);
		}
	}

	@Nullable
	public Listing pollChanges() throws IOException {
		try {
			// An interrupt only cuts the wait short; the poll still runs.
			Thread.sleep(POLL_INTERVAL_MS);
		} catch (InterruptedException ignored) {
		}
		synchronized (lock) {
			if (disposed) {
				return null;
			}
			// Latches registered before this poll are released with its result, as its scan starts
			// after they were added.
			Set releasedLocks = new HashSet(pendingLocks);
			pendingLocks.clear();
			Map current = new HashMap();
			for (Iterator it = roots.iterator(); it.hasNext();) {
				record((File) it.next(), current);
			}
			List events = new ArrayList();
			for (Iterator it = current.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Long before = (Long) lastModifiedByDir.get(entry.getKey());
				// New directories and changed times are reported with depth INFINITY.
				if (before == null || !before.equals(entry.getValue())) {
					events.add(new FileEvent((File) entry.getKey(), Depth.INFINITY));
				}
			}
			for (Iterator it = lastModifiedByDir.keySet().iterator(); it.hasNext();) {
				File dir = (File) it.next();
				// Directories seen last time and gone now are reported as well.
				if (!current.containsKey(dir)) {
					events.add(new FileEvent(dir, Depth.INFINITY));
				}
			}
			// The new scan replaces the old one wholesale, so stopped roots don't linger.
			lastModifiedByDir.clear();
			lastModifiedByDir.putAll(current);
			return new Listing(events, releasedLocks);
		}
	}

	public void dispose() throws IOException {
		synchronized (lock) {
			disposed = true;
			roots.clear();
			lastModifiedByDir.clear();
			// Waiting latches are set so no thread stays blocked on a disposed watcher.
			for (Iterator it = pendingLocks.iterator(); it.hasNext();) {
				((ResettableLatch) it.next()).set();
			}
			pendingLocks.clear();
		}
	}

	private static void record(File dir, Map lastModifiedByDir) {
		File[] children = dir.listFiles();
		// An unreadable directory is left out, so it shows as removed if the last scan had it.
		if (children == null) {
			return;
		}
		lastModifiedByDir.put(dir, Long.valueOf(dir.lastModified()));
		for (int i = 0; i < children.length; i++) {
			// Linked directories are not followed, so a link cycle cannot recurse forever.
			if (children[i].isDirectory() && !java.nio.file.Files.isSymbolicLink(children[i].toPath())) {
				record(children[i], lastModifiedByDir);
			}
		}
	}
}
