package com.miratra.sc.filemonitor;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.WatchKey;
import java.nio.file.attribute.BasicFileAttributes;

import norterex.Guard;

/**
 * Walks a tree and cancels the watch key of every directory still registered; directories that
 * have no key, or lie in another watched root, are skipped.
 */
class UnwatchTreeVisitor extends SimpleFileVisitor<Path> {
	final ScFileMonitorJava7Worker monitor;

	UnwatchTreeVisitor(ScFileMonitorJava7Worker monitor) {
		this.monitor = monitor;
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attributes) {
		Guard.require(dir.isAbsolute());

		WatchKey key;
		synchronized(this.monitor.lock) {
			// A directory that another watched root still covers keeps its key, as does all below it.
			if(this.monitor.isWatched(dir)) {
				return FileVisitResult.SKIP_SUBTREE;
			}
			key = (WatchKey)this.monitor.pathsByKey.removeValue(dir);
		}

		if(key != null) {
			key.cancel();
		}

		return FileVisitResult.CONTINUE;
	}
}
