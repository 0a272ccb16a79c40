package com.miratra.sc.filemonitor;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Listing;
import norterex.ResettableLatch;
import norterex.WatchOptions;

/**
 * A platform's way of watching directory trees; FileMonitor polls it for the changes.
 */
public interface FileWatcher {
	/**
	 * False when the file can't be watched; MacFileWatcher refuses anything but a directory.
	 */
	boolean startWatching(@NotNull File file, WatchOptions options) throws IOException;

	void stopWatching(File file) throws IOException;

	/**
	 * The latch is released with the first poll that has seen all events up to this call.
	 */
	void registerLock(ResettableLatch latch) throws IOException;

	/**
	 * The changes since the last poll (FileEvents) and the latches they release; null if no poll
	 * was possible.
	 */
	@Nullable
	Listing pollChanges() throws IOException;

	/**
	 * In MacFileWatcher, dispose releases waiting latches and later polls return null.
	 */
	void dispose() throws IOException;
}
