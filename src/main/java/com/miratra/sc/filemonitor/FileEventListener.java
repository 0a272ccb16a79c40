package com.miratra.sc.filemonitor;

import org.jetbrains.annotations.NotNull;

/**
 * Called on the notifier thread without the monitor lock held, once per matching event and watched
 * directory.
 */
public interface FileEventListener {
	void onFileEvent(@NotNull FileEvent event);
}
