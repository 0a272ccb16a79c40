package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Maps git symlinks to svn:special files, whose content is "link <target>", and back again.
 */
public class SpecialHandler extends ReadOnlyHandler {
	private static final Map SPECIAL_PROPERTIES = Collections.singletonMap("svn:special", SVNPropertyValue.create("*"));
	private final GitSvnRepository context;
	private final Map specialPaths;

	public SpecialHandler(final GitSvnRepository context) {
		this.context = context;
		specialPaths = new HashMap();
	}

	@Override
	public boolean handlesProperty(final String property) {
		return "svn:special".equals(property);
	}

	@Override
	public void writeDirectory(final TreeCursor cursor, final String path) {
		for (final Iterator iterator = specialPaths.keySet().iterator(); iterator.hasNext(); ) {
			final String subPath = (String) iterator.next();
			if (!PathUtil.matches(subPath, path, true)) {
				continue;
			}

			final String name = PathUtil.relativePath(path, subPath);
			// Only direct children of path are handled; deeper paths wait for their own directory.
			if (name == null || name.length() == 0 || name.contains("/")) {
				continue;
			}

			cursor.select(name);
			final TreeSide entry = cursor.current();
			if (!entry.isAbsent() && entry.getType().isFileLike()) {
				final SVNPropertyValue value = (SVNPropertyValue) specialPaths.get(subPath);

				final ObjectKey currentId = entry.getObjectId();
				final ObjectKey recoveredId = readLinkTarget(currentId);

				final boolean wasSymlink = entry.getType() == FileKind.SYMLINK;
				// A symlink needs both a property value and content starting with "link ";
				// otherwise it goes back to being a plain file.
				final boolean isSymlink = value != null && recoveredId != null;
				if (wasSymlink && isSymlink) {
					entry.setObjectId(recoveredId);
				} else if (wasSymlink && !isSymlink) {
					entry.setType(FileKind.FILE);
				} else if (isSymlink) {
					entry.setType(FileKind.SYMLINK);
					entry.setObjectId(recoveredId);
				}
			}

			// Removed even when the child is absent or not file-like, so stale entries never pile
			// up.
			iterator.remove();
		}
	}

	@Override
	public Map getProperties(final TreeCursor cursor, final String path) {
		final FileKind type = cursor.current().getType();
		if (type != FileKind.SYMLINK && specialPaths.get(path) == null) {
			return TreeSide.NO_PROPERTIES;
		}

		return SPECIAL_PROPERTIES;
	}

	@Override
	public void readDirectory(final TreeCursor cursor, final String path) {
		// Walks every child from the start; an absent entry marks the end of the list.
		cursor.reset();
		for (; ; ) {
			cursor.next();
			final TreeSide entry = cursor.current();
			if (entry.isAbsent()) {
				return;
			}

			if (entry.getType() == FileKind.SYMLINK) {
				final ObjectKey objectId = writeLinkTarget(entry.getObjectId());
				entry.setObjectId(objectId);

				final String entryPath = PathUtil.join(path, entry.getName());
				specialPaths.put(entryPath, SVNPropertyValue.create("*"));
			}
		}
	}

	@Override
	public void setProperty(final TreeCursor cursor, final String path,
						  final String property, final SVNPropertyValue value) {
		specialPaths.put(path, value);
	}

	private ObjectKey readLinkTarget(final ObjectKey objectKey) {
		final byte[] data = context.readBlob(objectKey);
		// Uses the platform default charset both when decoding and when encoding.
		final String content = new String(data);

		if (!content.startsWith("link ")) {
			return null;
		}

		final String target = content.substring("link ".length());
		return context.writeBlob(target.getBytes());
	}

	@NotNull
	private ObjectKey writeLinkTarget(final ObjectKey objectId) {
		final byte[] data = context.readBlob(objectId);
		final String content = new String(data);
		final byte[] link = ("link " + content).getBytes();
		return context.writeBlob(link);
	}
}
