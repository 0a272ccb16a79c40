package com.miratra.sc.filemonitor;

import norterex.WorkerThread;

/**
 * Runs the owner's notify loop, which returns only once the owner has no backend.
 */
class NotifierThread extends WorkerThread {
	final FileMonitor owner;

	NotifierThread(FileMonitor owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	protected void doRun() {
		this.owner.notifyLoop();
	}
}
