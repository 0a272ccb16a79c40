package com.miratra.sc.filemonitor;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.WatchKey;
import java.nio.file.attribute.BasicFileAttributes;

import norterex.Guard;

class WatchTreeVisitor extends SimpleFileVisitor<Path> {
	final ScFileMonitorJava7Worker monitor;

	WatchTreeVisitor(ScFileMonitorJava7Worker monitor) {
		this.monitor = monitor;
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attributes) throws IOException {
		Guard.require(dir.isAbsolute());

		// The lookup and the registration share one lock, so a directory reached by overlapping
		// walks is registered only once.
		synchronized(this.monitor.lock) {
			WatchKey existingKey = (WatchKey)this.monitor.pathsByKey.getKeyForValue(dir);
			if(existingKey == null) {
				WatchKey key = dir.register(this.monitor.watchService, ScFileMonitorJava7Worker.watchKinds);
				this.monitor.pathsByKey.put(key, dir);
			}
		}

		return FileVisitResult.CONTINUE;
	}
}
