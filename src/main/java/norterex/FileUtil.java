package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import org.eclipse.jgit.lib.Constants;

import com.miratra.dvcs.core.util.jna.JnaSupport;

/**
 * Looks at single files of a working tree: their kind, hidden flag and link target.
 */
public final class FileUtil {
	private static final LogSink LOG = LogManager.getLogSink("norterex.core.fileutil");

	/**
	 * Whether this platform has symbolic links that can be read.
	 */
	public static final boolean symlinksSupported = !Platform.isWindows();

	private FileUtil() {
	}

	/**
	 * The admin area of a working tree is never part of its content.
	 */
	public static boolean isIncluded(File file, ProcessListener options) {
		// Only the name is compared, so a DOT_GIT entry is excluded at any depth.
		return !Constants.DOT_GIT.equals(file.getName());
	}

	public static boolean isHidden(File file) {
		return FileUtils.isHiddenFile(file);
	}

	/**
	 * The kind of the file itself, not following a link: NONE where nothing is there, UNKNOWN
	 * where it cannot be read.
	 */
	public static FileSystemEntryKind getKind(File file, ProcessListener options) {
		// A null result from the native helper falls back to the NIO attributes.
		FileSystemEntryKind kind = JnaSupport.detectKind(file);
		if (kind != null) {
			return kind;
		}
		try {
			// NOFOLLOW_LINKS makes a link report itself rather than its target.
			BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
			if (attrs.isSymbolicLink()) {
				return FileSystemEntryKind.SYMLINK;
			} else if (attrs.isDirectory()) {
				return FileSystemEntryKind.DIR;
			} else if (attrs.isRegularFile()) {
				return FileSystemEntryKind.FILE;
			}
			// Other kinds, such as devices or pipes, are neither link, directory nor regular file.
			return FileSystemEntryKind.UNKNOWN;
		} catch (NoSuchFileException e) {
			return FileSystemEntryKind.NONE;
		} catch (IOException | RuntimeException e) {
			return FileSystemEntryKind.UNKNOWN;
		}
	}

	/**
	 * The target of a symbolic link as it is written in the link, or null if it cannot be read.
	 */
	public static String readSymlinkTarget(File file, ProcessListener options) {
		String target = JnaSupport.readSymlinkTarget(file);
		if (target != null) {
			return target;
		}
		try {
			Path path = Files.readSymbolicLink(file.toPath());
			// Separators become '/', so the target reads the same on every platform.
			return path.toString().replace(File.separatorChar, '/');
		} catch (IOException | RuntimeException e) {
			LOG.debug("Cannot read link " + file, e);
			// The failure is logged at debug level only; callers must handle null.
			return null;
		}
	}

	public static String readLink(File file, ProcessListener options) {
		return readSymlinkTarget(file, options);
	}

	/**
	 * The deepest directory holding both files, or null where they share none (other drives).
	 */
	public static File getCommonRoot(File file1, File file2) {
		return FileUtils.commonAncestorDirectory(file1, file2);
	}

	/**
	 * The canonical form of the file; the absolute file where it cannot be had.
	 */
	public static File getCanonicalFile(File file, LogSink log) {
		return FileUtils.getCanonicalFileOrSelf(file, log);
	}
}
