package com.miratra.dvcs.core.status;

import java.io.File;

import norterex.FileSystemEntryKind;
import norterex.FileUtil;
import norterex.VfsPath;

/**
 * File info built from NIO attributes; every entry counts as included.
 */
class VisitedFileInfo implements FileInfo {
	public VisitedFileInfo(VfsPath name, File file, FileSystemEntryKind kind, long size, long lastModifiedMillis, long creationTimeMillis, String symlinkTarget) {
		this.name = name;
		this.kind = kind;
		this.size = size;
		this.lastModified = lastModifiedMillis;
		this.creationTime = creationTimeMillis;
		this.symlinkTarget = symlinkTarget;
		this.file = file;
	}

	@Override
	public VfsPath getName() {
		return name;
	}

	@Override
	public boolean isHidden() {
		// The hidden flag is looked up on first use and cached; this is not synchronized, so two
		// threads may both look it up.
		if (hiddenCache == null) {
			hiddenCache = FileUtil.isHidden(file);
		}
		return hiddenCache.booleanValue();
	}

	@Override
	public String getSymlinkTarget() {
		return symlinkTarget;
	}

	@Override
	public FileSystemEntryKind getKind() {
		return kind;
	}

	@Override
	public boolean isIncluded() {
		// Filtering is not done by this collector, so the answer is always true.
		return true;
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public long getLastModified() {
		return lastModified;
	}

	@Override
	public long getCreationTime() {
		return creationTime;
	}

	@Override
	public long getSize() {
		return size;
	}

	private final VfsPath name;
	private final FileSystemEntryKind kind;
	private final long lastModified;
	private final long creationTime;
	private final String symlinkTarget;
	private final long size;
	private final File file;
	private Boolean hiddenCache;
}
