package com.miratra.sc.filemonitor;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Listing;
import norterex.LogManager;
import norterex.LogSink;
import norterex.ProcessListener;
import norterex.ResettableLatch;
import norterex.WatchOptions;

/**
 * Watches trees on Windows. The JDK's watch service is built on ReadDirectoryChangesW there, so
 * this watcher hands the work to the Java 7 worker and names the monitor it serves in its log.
 */
public final class Win32FileWatcher implements FileWatcher {
	private static final LogSink log = LogManager.getLogSink("sc.filemonitor");

	@NotNull
	private final FileWatcher delegate;
	@Nullable
	private final String name;

	/**
	 * The settings directory and the executor are not needed by this watcher; they are taken for
	 * symmetry with the other platforms. Returns null when no watch service can be opened.
	 */
	@Nullable
	public static FileWatcher create(@Nullable File settingsDir, @Nullable ProcessListener executor, @Nullable String name) {
		// Without a watch service there is no watcher, and callers must handle the null.
		FileWatcher delegate = ScFileMonitorJava7Worker.create();
		if (delegate == null) {
			log.warn("No watch service for the file monitor " + name);
			return null;
		}
		return new Win32FileWatcher(delegate, name);
	}

	private Win32FileWatcher(@NotNull FileWatcher delegate, @Nullable String name) {
		this.delegate = delegate;
		// The name only labels log messages and may be null.
		this.name = name;
	}

	public boolean startWatching(@NotNull File file, WatchOptions options) throws IOException {
		// Checked first so the message is not built while debug is off.
		if (log.isDebugEnabled()) {
			log.debug(name + ": watching " + file);
		}
		return delegate.startWatching(file, options);
	}

	public void stopWatching(File file) throws IOException {
		delegate.stopWatching(file);
	}

	public void registerLock(ResettableLatch latch) throws IOException {
		delegate.registerLock(latch);
	}

	@Nullable
	public Listing pollChanges() throws IOException {
		return delegate.pollChanges();
	}

	public void dispose() throws IOException {
		delegate.dispose();
	}
}
