package com.miratra.sc.filemonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import norterex.Depth;

/**
 * Equality uses file and kind, while hashCode uses only the file; the timestamp is ignored by
 * both.
 */
public final class FileEvent {
	private static final LinkedList recentEvents = new LinkedList();
	private final File file;
	private final Depth kind;
	private final long timestamp;

	/**
	 * Returns a snapshot copy, oldest event first.
	 */
	public static List getRecentEvents() {
		synchronized(recentEvents) {
			return new ArrayList(recentEvents);
		}
	}

	public FileEvent(File file, Depth kind) {
		this.file = file;
		this.kind = kind;
		this.timestamp = System.currentTimeMillis();
		// keeps a bounded history of the most recent events
		synchronized(recentEvents) {
			recentEvents.add(this);

			// Every constructed event is recorded, also ones never dispatched; past 5000 the
			// oldest are dropped first.
			while(recentEvents.size() > 5000) {
				recentEvents.removeFirst();
			}

		}
	}

	@Override
	public String toString() {
		return "FileEvent: " + this.file + " (" + this.kind + ")";
	}

	@Override
	public int hashCode() {
		return this.file.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object other) {
		if(other != null && other.getClass() == FileEvent.class) {
			FileEvent event = (FileEvent)other;
			return event.file.equals(this.file) && event.kind.equals(this.kind);
		} else {
			return false;
		}
	}

	public File getFile() {
		return this.file;
	}

	public Depth getKind() {
		return this.kind;
	}

	public long getTimestamp() {
		return this.timestamp;
	}
}
