package com.miratra.sc.filemonitor;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import norterex.Depth;
import norterex.FileUtils;
import norterex.Guard;
import norterex.Listing;
import norterex.LogManager;
import norterex.LogSink;
import norterex.BiMap;
import norterex.ResettableLatch;
import norterex.WatchOptions;

/**
 * Watches trees with the NIO WatchService by registering every directory separately, since a
 * registration covers only a directory's direct entries.
 */
public final class ScFileMonitorJava7Worker implements FileWatcher {
	private static final LogSink log = LogManager.getLogSink("sc.filemonitor");
	static final WatchEvent.Kind[] watchKinds = new WatchEvent.Kind[]{StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY};
	private final Path lockDir;
	final WatchService watchService;

	public static FileWatcher create() {
		try {
			return new ScFileMonitorJava7Worker();
		} catch (IOException ex) {
			log.error(ex.getMessage(), ex);
			return null;
		}
	}

	final Object lock = new Object();
	private final Set watchedRoots = new HashSet();
	final BiMap pathsByKey = new BiMap();
	private final Map pendingLocks = new HashMap();

	public ScFileMonitorJava7Worker() throws IOException {
		super();
		this.watchService = FileSystems.getDefault().newWatchService();
		// createTempFile only reserves a unique name; the file is replaced by a directory of that
		// name, which is watched like a root.
		this.lockDir = File.createTempFile("com.miratra.sc.filemonitor", (String)null).toPath();
		FileUtils.deleteFile(this.lockDir.toFile());
		FileUtils.createDirectory(this.lockDir.toFile());
		this.watchTree(this.lockDir);
	}

	public boolean startWatching(File file, WatchOptions options) throws IOException {
		synchronized(this.lock) {
			this.watchedRoots.add(file);
		}

		this.watchTree(file.toPath());
		return true;
	}

	public void stopWatching(File file) {
		synchronized(this.lock) {
			this.watchedRoots.remove(file);
		}

		try {
			Files.walkFileTree(file.toPath().toAbsolutePath(), new UnwatchTreeVisitor(this));
		} catch (IOException ex) {
			log.warn(ex.getMessage());
		}

	}

	/** Whether the directory lies in a watched root; the caller holds the lock. */
	boolean isWatched(Path dir) {
		for(Object root : this.watchedRoots) {
			if(dir.startsWith(((File)root).toPath().toAbsolutePath())) {
				return true;
			}
		}
		return false;
	}

	// The marker file's events in the lock directory release the latch once they are polled.
	public void registerLock(ResettableLatch latch) throws IOException {
		synchronized(this.lock) {
			// Creating and then deleting the marker produces events for its path, which
			// pollChanges turns into a latch release instead of a reported change.
			File marker = File.createTempFile("lock", (String)null, this.lockDir.toFile());
			this.pendingLocks.put(marker.toPath(), latch);
			marker.delete();
		}
	}

	@Nullable
	public Listing pollChanges() throws IOException {
		HashSet releasedLocks = new HashSet();
		ArrayList events = new ArrayList();

		while(true) {
			WatchKey key = this.watchService.poll();
			WatchEvent.Kind kind;
			// An empty queue ends one poll round after a 100 ms pause, returning what was
			// collected, possibly nothing.
			if(key == null) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException ignored) {
					;
				}

				return new Listing(events, releasedLocks);
			}

			Path dir = null;
			synchronized(this.lock) {
				dir = (Path)this.pathsByKey.get(key);
			}

			// Keys cancelled by stopWatching in the meantime are no longer mapped, and their
			// events are dropped.
			if(dir != null) {
				Guard.require(dir.isAbsolute());

				List watchEvents = key.pollEvents();
				ArrayList changedPaths = new ArrayList(watchEvents.size());
				Iterator iterator = watchEvents.iterator();

				while(iterator.hasNext()) {
					WatchEvent watchEvent = (WatchEvent)iterator.next();
					kind = watchEvent.kind();
					// On overflow this directory's other events are discarded, the whole directory
					// is reported as changed recursively, and all pending latches are released
					// because their markers may be lost.
					if(kind == StandardWatchEventKinds.OVERFLOW) {
						log.warn("FileMonitor overflow; everything is considered as dirty.");
						synchronized(this.lock) {
							releasedLocks.addAll(this.pendingLocks.values());
							this.pendingLocks.clear();
							if(!key.reset()) {
								this.pathsByKey.remove(key);
							}
							events.add(new FileEvent(dir.toFile(), Depth.INFINITY));
							return new Listing(events, releasedLocks);
						}
					}

					Path changedPath = dir.resolve((Path)watchEvent.context());
					changedPaths.add(changedPath);
					// New subdirectories are registered at once so later changes inside them are
					// seen.
					if(kind == StandardWatchEventKinds.ENTRY_CREATE && Files.isDirectory(changedPath, new LinkOption[]{LinkOption.NOFOLLOW_LINKS})) {
						try {
							this.watchTree(changedPath);
						} catch (IOException ex) {
							log.warn(ex.getMessage());
						}
					}
				}

				synchronized(this.lock) {
					iterator = changedPaths.iterator();

					while(iterator.hasNext()) {
						Path changedPath = (Path)iterator.next();
						ResettableLatch latch = (ResettableLatch)this.pendingLocks.remove(changedPath);
						if(latch != null) {
							releasedLocks.add(latch);
						} else if(!changedPath.getParent().equals(this.lockDir) && !changedPath.equals(this.lockDir)) {
							events.add(new FileEvent(changedPath.toFile(), Depth.EMPTY));
						}
					}
				}

				// A key that cannot be reset is no longer valid, so its mapping is dropped.
				if(!key.reset()) {
					synchronized(this.lock) {
						this.pathsByKey.remove(key);
					}
				}
			}
		}
	}

	public void dispose() {
		this.lockDir.toFile().delete();
		try {
			this.watchService.close();
		} catch (IOException ex) {
			log.warn(ex.getMessage());
		}
	}

	private void watchTree(Path root) throws IOException {
		try {
			Files.walkFileTree(root.toAbsolutePath(), new WatchTreeVisitor(this));
		} catch (IOException ex) {
			// A failed walk unregisters the partly registered tree before rethrowing.
			this.stopWatching(root.toAbsolutePath().toFile());
			throw ex;
		}
	}
}
