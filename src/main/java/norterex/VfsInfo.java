package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A file of the working tree on disk, with the size and modification time the scan saw.
 */
public final class VfsInfo {
	@NotNull
	private final File file;
	/**
	 * The size and time are those the scan saw and may differ from the file on disk now.
	 */
	private final long size;
	private final long modifiedTime;

	public VfsInfo(@NotNull File file, long size, long modifiedTime) {
		this.file = file;
		this.size = size;
		this.modifiedTime = modifiedTime;
	}

	@NotNull
	public File getFile() {
		return file;
	}

	@Override
	public String toString() {
		return file + " (" + size + " bytes, modified " + modifiedTime + ")";
	}
}
