package com.miratra.dvcs.core.status;

import java.io.File;

import norterex.FileSystemEntryKind;
import norterex.FileUtil;
import norterex.ProcessListener;
import norterex.VfsPath;

/**
 * File info built from java.io calls; no creation time is available.
 */
public class FileEntry implements FileInfo {

	/**
	 * Unlike create, this checks inclusion against the options.
	 */
	public static FileEntry createDefault(File file, VfsPath name, ProcessListener options) {
		return create(file, name, options, FileUtil.isIncluded(file, options));
	}

	public static FileEntry create(File file, VfsPath path, ProcessListener options, boolean included) {
		FileSystemEntryKind fileKind = FileUtil.getKind(file, options);
		boolean hidden = FileUtil.isHidden(file);
		long lastModified = file.lastModified();
		String symlinkTarget;
		long size;
		if (fileKind == FileSystemEntryKind.SYMLINK) {
			symlinkTarget = FileUtil.readSymlinkTarget(file, options);
			// For a link, the size is the target's length, for example 7 for "lib/foo", and 0 if
			// the target could not be read.
			size = symlinkTarget != null ? symlinkTarget.length() : 0L;
		} else {
			symlinkTarget = null;
			// File.length() returns 0 for directories and for missing files.
			size = file.length();
		}
		return new FileEntry(path, file, fileKind, included, hidden, lastModified, size, symlinkTarget);
	}

	public FileEntry(VfsPath path, File file, FileSystemEntryKind fileKind, boolean included, boolean hidden, long lastModified, long size, String symlinkTarget) {
		this.name = path;
		this.file = file;
		this.kind = fileKind;
		this.included = included;
		this.hidden = hidden;
		this.lastModified = lastModified;
		this.size = size;
		this.symlinkTarget = symlinkTarget;
	}

	@Override
	public VfsPath getName() {
		return name;
	}

	@Override
	public FileSystemEntryKind getKind() {
		return kind;
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public boolean isIncluded() {
		return included;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	@Override
	public long getLastModified() {
		return lastModified;
	}

	@Override
	public long getCreationTime() {
		// The creation time is never known here, so -1 is always returned.
		return -1;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public String getSymlinkTarget() {
		return symlinkTarget;
	}

	private final VfsPath name;
	private final File file;
	private final FileSystemEntryKind kind;
	private final boolean included;
	private final boolean hidden;
	private final long lastModified;
	private final long size;
	private final String symlinkTarget;
}
