package com.miratra.sc.filemonitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.CheckFailedException;
import norterex.Depth;
import norterex.Describer;
import norterex.FileUtils;
import norterex.JavaVersion;
import norterex.Listing;
import norterex.LogManager;
import norterex.LogSink;
import norterex.OrderingCache;
import norterex.Platform;
import norterex.ProcessListener;
import norterex.ResettableLatch;
import norterex.SystemProperties;
import norterex.Threads;
import norterex.WatchOptions;

/**
 * Keeps listeners per watched directory and runs one notifier thread that polls the backend and
 * dispatches events; without a backend the monitor is inactive.
 */
public final class FileMonitor {
	private static final LogSink log = LogManager.getLogSink("sc.file.monitor");
	private static final boolean jnaPresent = checkJna();

	public static boolean isJnaPresent() {
		return jnaPresent;
	}

	private static boolean checkJna() {
		boolean present = false;
		if(!Platform.isOs2()) {
			try {
				ClassLoader loader = FileMonitor.class.getClassLoader();
				if(loader == null) {
					loader = ClassLoader.getSystemClassLoader();
				}

				if(loader != null && loader.loadClass("com.sun.jna.Library") != null) {
					present = true;
				}
			} catch (ClassNotFoundException ex) {
				present = false;
			}
		}

		if(!present) {
			log.warn("JNA not present.");
		}

		return present;
	}

	/**
	 * Read once when the class loads; changing the properties later has no effect.
	 */
	private static final boolean enabled = SystemProperties.getBooleanProperty("filemonitor.enabled", true);
	private static final boolean suspended = SystemProperties.getBooleanProperty("filemonitor.suspended", false);

	public static FileMonitor create(@Nullable File file, @Nullable String name, @Nullable ProcessListener listener) {
		FileWatcher watcher;
		if(!enabled) {
			watcher = null;
			log.info("Filemonitor disabled.");
		} else if(Platform.isWindows()) {
			// A suspended monitor still creates its watcher; notifyLoop then drops events but
			// still releases waiting latches.
			if(suspended) {
				log.info("Filemonitor suspended.");
			}

			watcher = Win32FileWatcher.create(null, listener, name);
			log.info("Using Win32 filemonitor");
		} else if(JavaVersion.isJava7OrLater()) {
			if(suspended) {
				log.info("Filemonitor suspended.");
			}

			watcher = ScFileMonitorJava7Worker.create();
			log.info("Using Java-7 filemonitor");
		} else if(Platform.isMac()) {
			if(suspended) {
				log.info("Filemonitor suspended.");
			}

			watcher = MacFileWatcher.create(file);
			log.info("Using Mac filemonitor");
		} else {
			watcher = null;
			log.info("Using no filemonitor");
		}

		return new FileMonitor(watcher);
	}

	private final OrderingCache watchRegistry = OrderingCache.create();
	private FileWatcher backend;

	FileMonitor(@Nullable FileWatcher backend) {
		super();
		this.backend = backend;
		if(this.backend != null) {
			NotifierThread notifier = new NotifierThread(this, "File monitor listener notifier");
			notifier.setPriority(10);
			notifier.start();
		}

	}

	public boolean isActive() {
		return this.backend != null;
	}

	public synchronized boolean addWatch(@NotNull File file, @NotNull WatchOptions options, @NotNull FileEventListener listener) throws IOException {
		if(!FileUtils.isAbsolutePath(file)) {
			throw new CheckFailedException(file.getPath() + " must be absolute");
		} else if(this.backend == null) {
			return false;
		} else {
			// Watches are kept on the nearest existing directory, so a file or a not yet created
			// path is covered by an existing parent; removeWatch looks for the listener from there upwards.
			File existingDir = findExistingAncestor(file);
			if(existingDir == null) {
				return false;
			} else {
				File dir = existingDir;
				Set listeners = this.watchRegistry.getValues(dir);
				boolean firstWatch = listeners.isEmpty();
				if(log.isDebugEnabled()) {
					log.debug("Scheduling watch on " + dir + " (watchers=" + (listeners.size() + 1) + ")");
				}

				// Only the first listener of a directory starts the backend watch; if that fails,
				// the listener is not registered.
				if(firstWatch) {
					log.debug("Starting to watch " + dir);
					if(!this.backend.startWatching(dir, options)) {
						log.debug("Can't watch " + dir);
						return false;
					}
				}

				this.watchRegistry.add(dir, listener);
				return true;
			}
		}
	}

	public synchronized void removeWatch(File file, FileEventListener listener) throws IOException {
		if(!FileUtils.isAbsolutePath(file)) {
			throw new CheckFailedException(file.getPath() + " must be absolute");
		} else if(this.backend == null) {
			;
		} else {
			File dir = findExistingAncestor(file);
			for(File candidate = dir; candidate != null; candidate = candidate.getParentFile()) {
				if(this.watchRegistry.getValues(candidate).contains(listener)) {
					dir = candidate;
					break;
				}
			}
			Set listeners = this.watchRegistry.getValues(dir);
			if(!this.watchRegistry.remove(dir, listener)) {
				;
			} else {
				if(log.isDebugEnabled()) {
					log.debug("Unscheduling watch on " + dir + " (watchers=" + listeners.size() + ")");
				}

				// The backend watch stops only when the last listener of the directory is gone.
				if(this.watchRegistry.getValues(dir).isEmpty()) {
					log.debug("Stopping to watch " + dir);
					this.watchRegistry.removeKey(dir);
					this.backend.stopWatching(dir);
				}

			}
		}
	}

	/**
	 * Blocks until the backend releases the registered latch, for at most 2000 ms; returns false
	 * without a backend or on timeout.
	 */
	public boolean waitForChanges() throws IOException {
		if(this.backend == null) {
			return false;
		} else {
			ResettableLatch latch = new ResettableLatch(false);
			this.backend.registerLock(latch);
			if(!latch.awaitWithTimeout(2000)) {
				// Debug runs on platforms other than Mac fail hard on a timeout instead of only
				// logging it.
				if(Describer.isDebug() && !Platform.isMac()) {
					throw new CheckFailedException("Pausing waitForChanges did not work.");
				}

				log.warn("Pausing waitForChanges did not work.");
				return false;
			} else {
				return true;
			}
		}
	}

	public synchronized void shutdown() {
		if(this.backend == null) {
			;
		} else {
			try {
				this.backend.dispose();
			} catch (IOException ex) {
				log.error(ex.getMessage(), ex);
			}
			this.backend = null;

		}
	}

	/**
	 * Runs a watch loop on the calling thread, next to the notifier thread: both take the changes
	 * from the backend and hand each one on, and the call returns once the backend is gone.
	 */
	public void watch() {
		this.notifyLoop();
	}

	final void notifyLoop() {
		FileWatcher watcher = null;

		while(true) {
			// The backend is read under the monitor lock each round; the loop ends only once it is
			// null.
			synchronized(this) {
				if(this.backend == null) {
					break;
				}

				watcher = this.backend;
			}

			Listing changes;
			try {
				changes = watcher.pollChanges();
			} catch (IOException ex) {
				log.error(ex.getMessage());
				// IO errors and a null result back off for one second rather than spinning.
				Threads.sleepSeconds(1.0D);
				continue;
			}

			if(changes == null) {
				Threads.sleepSeconds(1.0D);
				continue;
			}

			try {
				Collection events = (Collection)changes.getFirst();
				if(events.isEmpty()) {
					continue;
				}

				if(suspended) {
					if(log.isDebugEnabled()) {
						log.info("Ignoring events " + events);
					}
					continue;
				}

				Iterator eventIterator = events.iterator();
				while(eventIterator.hasNext()) {
					FileEvent event = (FileEvent)eventIterator.next();
					this.dispatch(event);
				}
			} finally {
				// always release the latches of waitForChanges, even if dispatching failed
				Iterator latchIterator = ((Set)changes.getSecond()).iterator();
				while(latchIterator.hasNext()) {
					ResettableLatch latch = (ResettableLatch)latchIterator.next();
					latch.set();
				}

			}

			Thread.yield();
		}

	}

	private void dispatch(FileEvent event) {
		File file = event.getFile();
		if(!FileUtils.isAbsolutePath(file)) {
			throw new CheckFailedException(file.getPath() + " must be absolute");
		} else {
			log.debug("file change event for " + file);
			List watchedDirs = null;
			synchronized(this) {
				// Copies are taken under the lock so listeners run without holding it, and the
				// registry may change meanwhile.
				watchedDirs = new ArrayList(this.watchRegistry.getKeys());
			}

			// Matching is by lower-cased string prefix, so a change in /a/bc also matches a
			// watched /a/b.
			String path = file.getPath().toLowerCase();
			Iterator dirIterator = watchedDirs.iterator();

			while(dirIterator.hasNext()) {
				File watchedDir = (File)dirIterator.next();
				String watchedPath = watchedDir.getPath().toLowerCase();
				FileEvent dirEvent;
				if(path.startsWith(watchedPath)) {
					dirEvent = event;
				} else {
					// a recursive change of a parent also affects every watched directory below it
					if(!watchedPath.startsWith(path) || event.getKind() != Depth.INFINITY) {
						continue;
					}

					dirEvent = new FileEvent(watchedDir, Depth.INFINITY);
				}

				List listeners = null;
				synchronized(this) {
					listeners = new ArrayList(this.watchRegistry.getValues(watchedDir));
				}

				Iterator listenerIterator = listeners.iterator();
				while(listenerIterator.hasNext()) {
					FileEventListener listener = (FileEventListener)listenerIterator.next();
					listener.onFileEvent(dirEvent);
				}
			}

		}
	}

	@Nullable
	private static File findExistingAncestor(File file) {
		// A non-directory, including a missing path, starts from its parent; returns null if no
		// ancestor exists.
		if(!file.isDirectory()) {
			file = file.getParentFile();
		}

		while(file != null && !file.exists()) {
			file = file.getParentFile();
		}

		return file;
	}
}
