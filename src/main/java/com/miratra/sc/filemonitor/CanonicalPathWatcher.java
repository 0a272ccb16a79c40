package com.miratra.sc.filemonitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Guard;
import norterex.Listing;
import norterex.ResettableLatch;
import norterex.WatchOptions;

/**
 * Passes canonical paths to the delegate and remembers which requested files map to each, so
 * events are reported under every requested spelling.
 */
public final class CanonicalPathWatcher implements FileWatcher {
	private final Map canonicalByFile = new HashMap();
	private final Map filesByCanonical = new HashMap();
	private final FileWatcher delegate;

	public CanonicalPathWatcher(@NotNull FileWatcher delegate) {
		this.delegate = delegate;
	}

	public boolean startWatching(@NotNull File file, WatchOptions options) throws IOException {
		// Each file may be watched once until stopWatching removes it.
		Guard.require(!this.canonicalByFile.containsKey(file));

		try {
			File canonicalFile = file.getCanonicalFile();
			this.canonicalByFile.put(file, canonicalFile);
			Set files = (Set)this.filesByCanonical.get(canonicalFile);
			if(files == null) {
				files = new HashSet();
				this.filesByCanonical.put(canonicalFile, files);
			}

			files.add(file);
			file = canonicalFile;
		} catch (IOException ignored) {
			;
		}

		return this.delegate.startWatching(file, options);
	}

	public void stopWatching(File file) throws IOException {
		File canonicalFile = (File)this.canonicalByFile.remove(file);
		if(canonicalFile != null) {
			Set files = (Set)this.filesByCanonical.get(canonicalFile);
			Guard.requireNonNull(files);
			files.remove(file);
			if(files.isEmpty()) {
				this.filesByCanonical.remove(canonicalFile);
			}

			file = canonicalFile;
		}

		this.delegate.stopWatching(file);
	}

	public void registerLock(ResettableLatch latch) throws IOException {
		this.delegate.registerLock(latch);
	}

	// Maps events reported for canonical paths back to the paths they were registered with.
	@Nullable
	public Listing pollChanges() throws IOException {
		ArrayList events = new ArrayList();
		Listing changes = this.delegate.pollChanges();
		if(changes == null) {
			return null;
		} else {
			Iterator eventIterator = ((Collection)changes.getFirst()).iterator();

			while(true) {
				while(eventIterator.hasNext()) {
					FileEvent event = (FileEvent)eventIterator.next();
					File file = event.getFile();
					File watchedFile = file;
					Set originalFiles = null;

					// Walks up from the event's path to the nearest watched canonical ancestor;
					// events under no watched root are passed on unchanged.
					while(watchedFile != null) {
						originalFiles = (Set)this.filesByCanonical.get(watchedFile);
						if(originalFiles != null) {
							break;
						}

						watchedFile = watchedFile.getParentFile();
					}

					if(watchedFile == null) {
						Guard.require(originalFiles == null);
						events.add(event);
					} else {
						Guard.requireNonNull(originalFiles);
						String path = file.getAbsolutePath();
						String watchedPath = watchedFile.getAbsolutePath();
						Guard.require(path.length() >= watchedPath.length());
						// Example: watched /real/repo and event /real/repo/a/b give /a/b, reported
						// as /link/repo/a/b for a file requested as /link/repo.
						String relativePath = path.substring(watchedPath.length());
						Iterator originalIterator = originalFiles.iterator();

						while(originalIterator.hasNext()) {
							File originalFile = (File)originalIterator.next();
							events.add(new FileEvent(new File(originalFile, relativePath), event.getKind()));
						}
					}
				}

				return new Listing(events, changes.getSecond());
			}
		}
	}

	public void dispose() throws IOException {
		this.delegate.dispose();
	}
}
