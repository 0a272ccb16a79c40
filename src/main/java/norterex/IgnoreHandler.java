package norterex;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Turns svn:ignore values into .gitignore files and back again, keeping a stack of ignore files
 * per directory in changes.
 */
public class IgnoreHandler extends IgnoreFilesVisitor {
	private final GitSvnRepository context;
	private final Map ignoreValues;
	private final IgnoreFileList changes;

	public IgnoreHandler(final GitSvnRepository context) {
		this.context = context;
		ignoreValues = new HashMap();
		changes = new IgnoreFileList();
	}

	@Override
	public boolean handlesProperty(final String property) {
		return "svn:ignore".equals(property);
	}

	@Override
	public void writeDirectory(final TreeCursor cursor, final String path) {
		for (final Iterator iterator = ignoreValues.keySet().iterator(); iterator.hasNext(); ) {
			final String subPath = (String) iterator.next();
			if (!PathUtil.matches(subPath, path, false)) {
				continue;
			}

			String relativePath = PathUtil.relativePath(path, subPath);
			if (relativePath == null) {
				continue;
			}

			// A direct child whose tree entry is not a directory cannot carry svn:ignore, so its
			// pending value is dropped.
			if (relativePath.length() > 0 && !relativePath.contains("/")) {
				cursor.select(relativePath);
				if (!cursor.current().getType().isDirectory()) {
					iterator.remove();
					continue;
				}
			}

			final SVNPropertyValue value = (SVNPropertyValue) ignoreValues.get(subPath);
			final NameCollector attributeFile = NameCollector.create(subPath);
			changes.addFile(attributeFile);

			final String collected = attributeFile.buildContent();
			// A null or non-string value means every current entry gets removed.
			final String content = value == null || !value.isString() ? "" : value.getString();

			final List addedValues = new ArrayList();
			final List removedValues = new ArrayList();

			final String[] currentValuesArray = collected.split("[\r\n]");
			final String[] newValuesArray = content.split("[\r\n]");
			final Set unmodifiedEntries = new HashSet();

			for (int j = 0; j < newValuesArray.length; j++) {
				boolean present = false;
				final String trimmed = newValuesArray[j].trim();
				// Empty lines, .gitignore itself and patterns containing "/" are not plain
				// svn:ignore names and are left untouched both ways.
				if (isSkippedPath(trimmed)) {
					continue;
				}
				for (int k = 0; k < currentValuesArray.length; k++) {
					final String currentValue = currentValuesArray[k].trim();
					if (currentValue.equals(trimmed)) {
						present = true;
						unmodifiedEntries.add(currentValue);
						break;
					}
				}
				if (!present) {
					addedValues.add(trimmed);
				}
			}

			for (int j = 0; j < currentValuesArray.length; j++) {
				final String trimmed = currentValuesArray[j].trim();
				if (!isSkippedPath(trimmed) && !unmodifiedEntries.contains(trimmed)) {
					removedValues.add(trimmed);
				}
			}

			// Removals are queued before additions, so a pattern that is both removed and re-added
			// ends up present.
			for (final Iterator iterator1 = removedValues.iterator(); iterator1.hasNext(); ) {
				final String value1 = (String) iterator1.next();
				final IgnoreFileUpdater updater = IgnoreFileUpdater.create(subPath, value1, true);
				changes.addFile(updater);
			}
			for (final Iterator iterator1 = addedValues.iterator(); iterator1.hasNext(); ) {
				final String value1 = (String) iterator1.next();
				final IgnoreFileUpdater updater = IgnoreFileUpdater.create(subPath, value1, false);
				changes.addFile(updater);
			}

			iterator.remove();
		}

		cursor.select(".gitignore");
		TreeSide node = cursor.current();
		// A non-file .gitignore, such as a directory, is never overwritten; the pending stack
		// frame is still popped.
		if (!node.isAbsent() && node.getType() != FileKind.FILE) {
			cursor.select(null);
			LogHolder.getLogger().warn("Can't overwrite not file at " + PathUtil.join(path, ".gitignore"));
			changes.removeLastFile(path);
			return;
		}

		final AttributeFile last = changes.findFile(path);
		if (last != null && last.getPath().equals(path)) {
			// An ignore file with no lines is deleted instead of being written out empty.
			if (last.getLines().size() == 0) {
				cursor.add(TreeSide.ABSENT);
			} else {
				final ObjectKey objectId = renderIgnoreFile(last);

				if (node.isAbsent()) {
					node = new InMemoryTreeEntry(".gitignore", true);
					cursor.add(node);
				}
				node.setObjectId(objectId);
			}
		}

		// Every path pushes a frame, so each write must pop exactly one.
		changes.removeLastFile(path);
	}

	@Override
	public Map getProperties(final TreeCursor cursor, final String path) {
		if (!cursor.current().getType().isDirectory()) {
			return TreeSide.NO_PROPERTIES;
		}
		return getIgnoreProperty(cursor.directory(), path);
	}

	@Override
	protected void enterDirectory(final TreeCursor cursor, final String path) {
		cursor.select(".gitignore");
		final TreeSide node = getNodeInfo(cursor);
		if (!node.isAbsent() && node.getType() == FileKind.FILE && node.getObjectId() != null) {
			final ObjectKey objectId = node.getObjectId();
			final IgnoreFile parser = IgnoreFileReader.parseIgnoreFile(path, context.readBlob(objectId), context.getEncoding());
			changes.addFile(parser);
		}

		// The .gitignore entry is hidden from the SVN side; its rules come through svn:ignore
		// instead.
		writeEmptyIgnore(cursor);
	}

	@Override
	public void setProperty(final TreeCursor cursor, final String path,
						  final String property, final SVNPropertyValue value) {
		if (!cursor.current().getType().isDirectory()) {
			return;
		}
		ignoreValues.put(path, value);
	}

	@Override
	public void onFileAdded(final TreeCursor cursor, final String path) {
		// A null marks the path for a rewrite, so a newly added directory still gets processed in
		// writeDirectory.
		ignoreValues.put(path, null);
	}

	@Override
	public void markDeleted(final TreeCursor cursor, final String path) {
		final EntryRemover updater = EntryRemover.create(path);
		changes.addFile(updater);
	}

	@Override
	public void leaveDirectory(final TreeCursor cursor, final String path) {
		changes.removeLastFile(path);
	}

	@Override
	public void onDirectoryChanged(final TreeCursor cursor, final String path) {
	}

	@Override
	public InputStream filterStream(final TreeCursor cursor, final String path,
									final InputStream input) {
		return input;
	}

	@Override
	protected Set listChildren(final String path) {
		final DirectoryCollector collector = new DirectoryCollector(path, true);
		changes.addFile(collector);
		return collector.getPaths();
	}

	private boolean isSkippedPath(final String path) {
		return path.length() == 0 || ".gitignore".equals(path) || path.contains("/");
	}

	private ObjectKey renderIgnoreFile(final AttributeFile file) {
		return context.writeBlob(file.toBytes(context.getEncoding()));
	}

	private void writeEmptyIgnore(final TreeCursor cursor) {
		cursor.select(".gitignore");
		cursor.add(TreeSide.ABSENT);
	}

	private Map getIgnoreProperty(final TreeCursor cursor, final String path) {
		boolean stubAdded = false;
		// The root is skipped here; only subdirectories push their own .gitignore temporarily.
		if (!path.isEmpty()) {
			cursor.select(".gitignore");
			final TreeSide node = getNodeInfo(cursor);
			if (!node.isAbsent() && node.getType() == FileKind.FILE && node.getObjectId() != null) {
				final ObjectKey objectId = node.getObjectId();
				final byte[] data = context.readBlob(objectId);
				changes.addFile(IgnoreFileReader.parseIgnoreFile(path, data, context.getEncoding()));
				stubAdded = true;
			}
		}

		final NameCollector composite = NameCollector.create(path);
		changes.addFile(composite);

		final Map result = new HashMap();
		final String value = composite.buildContent();
		// A blank composite value yields a null property, which reads as absent.
		result.put("svn:ignore", value.trim().length() == 0 ? null : SVNPropertyValue.create(value));

		// Pops only the temporary reader so that the stack stays as enterDirectory left it.
		if (stubAdded) {
			final List files = changes.getFiles();
			files.remove(files.size() - 1);
		}

		return result;
	}

	private TreeSide getNodeInfo(final TreeCursor cursor) {
		return cursor.current();
	}
}
