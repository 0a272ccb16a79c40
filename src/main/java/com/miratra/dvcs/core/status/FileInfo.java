package com.miratra.dvcs.core.status;

import java.io.File;

import norterex.FileSystemEntryKind;
import norterex.VfsPath;

/**
 * Snapshot of one directory entry as seen by a collector.
 */
public interface FileInfo {

	VfsPath getName();

	FileSystemEntryKind getKind();

	File getFile();

	boolean isIncluded();

	boolean isHidden();

	String getSymlinkTarget();

	/**
	 * Times are in milliseconds; implementations without a creation time return -1.
	 */
	long getLastModified();

	long getCreationTime();

	long getSize();

}
