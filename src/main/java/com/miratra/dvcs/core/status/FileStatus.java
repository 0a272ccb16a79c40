package com.miratra.dvcs.core.status;

import java.io.File;

import norterex.FileKind;

/**
 * What the file system reports for one working tree file, as the status scanner compares it with
 * the index entry: kind, mode, times and size.
 */
public interface FileStatus {

	File getFile();

	FileKind getKind();

	boolean isExecutable();

	/**
	 * Target of a symbolic link, or null when the file is none or the target can't be read.
	 */
	String getLinkTarget();

	/**
	 * Times are in milliseconds; -1 when the file system reports no creation time.
	 */
	long getLastModified();

	/**
	 * Creation time in milliseconds; see getLastModified for the -1 when the file system reports
	 * none.
	 */
	long getCreationTime();

	long getSize();
}
