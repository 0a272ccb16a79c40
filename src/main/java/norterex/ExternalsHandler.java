package norterex;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;
import org.tmatesoft.svn.core.internal.wc.SVNExternal;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Keeps svn:externals in step with the .gitsvnextmodules file at the tree root; the file is read
 * and rewritten only when the root directory is visited.
 */
public class ExternalsHandler extends PropertyHandler {
	private static final String EXTERNALS_FILE = ".gitsvnextmodules";

	private final GitSvnRepository context;
	private final SvnRemote location;
	private final SvnBranchBinding branch;
	/**
	 * Maps an SVN directory path to its svn:externals value; several definitions on one path are
	 * joined with newlines.
	 */
	private final Map externalsByPath;
	private final Map gitExternalsByPath;
	private SubmoduleList externalDefinitions;
	private ObjectKey rawExternalsBlob;
	/**
	 * Set by any property change or deletion; when false, writeDirectory reuses rawExternalsBlob
	 * instead of serializing again.
	 */
	private boolean dirty;

	public ExternalsHandler(final GitSvnRepository context, final SvnRemote location, final SvnBranchBinding branch) {
		this.context = context;
		this.location = location;
		this.branch = branch;
		this.externalsByPath = new HashMap();
		this.gitExternalsByPath = new HashMap();
	}

	@Override
	public boolean handlesProperty(final String property) {
		return "svn:externals".equals(property);
	}

	@Override
	public void writeDirectory(final TreeCursor cursor, final String path) {
		// Only the root directory holds the externals file, so every other path is skipped.
		if (path.length() > 0) {
			return;
		}

		if (dirty) {
			final Set externalPaths = externalsByPath.keySet();
			if (externalDefinitions == null) {
				externalDefinitions = new SubmoduleList();
			}

			// Collecting must run before pruning, because removeStaleExternals checks entries
			// against the same externalsByPath snapshot.
			collectExternals(externalPaths);
			removeStaleExternals(externalPaths);
		}

		cursor.select(EXTERNALS_FILE);
		// An empty definition list removes the file rather than writing an empty blob.
		if (externalDefinitions == null || externalDefinitions.isEmpty()) {
			cursor.add(TreeSide.ABSENT);
		} else {
			final ObjectKey objectId;
			if (dirty) {
				final byte[] data = externalDefinitions.serialize(context.getWriter(), context.getEncoding());
				objectId = context.writeBlob(data);
			} else {
				// Unchanged since readDirectory, so the stored blob id is written back as it is
				// and no new blob is created.
				objectId = rawExternalsBlob;
			}

			final InMemoryTreeEntry entry = new InMemoryTreeEntry(EXTERNALS_FILE, true);
			entry.setObjectId(objectId);
			cursor.add(entry);
		}
	}

	@Override
	public Map getProperties(final TreeCursor cursor, final String path) {
		final SVNPropertyValue externals = (SVNPropertyValue) externalsByPath.get(path);
		if (externals == null) {
			return TreeSide.NO_PROPERTIES;
		}

		final Map result = new HashMap();
		result.put("svn:externals", externals);
		return result;
	}

	@Override
	public void readDirectory(final TreeCursor cursor, final String path) {
		// Subdirectories only pass on to onFileAdded, which does nothing here.
		if (path.length() > 0) {
			onFileAdded(cursor, path);
			return;
		}

		externalsByPath.clear();
		gitExternalsByPath.clear();

		cursor.select(EXTERNALS_FILE);
		final TreeSide source = cursor.current();
		// A missing file, a missing object id or a non-file entry (for example a directory with
		// that name) all count as "no externals".
		if (source.isAbsent() || source.getObjectId() == null || source.getType() != FileKind.FILE) {
			rawExternalsBlob = null;
			externalDefinitions = null;
		} else {
			rawExternalsBlob = LogHolder.checkNotNull(source.getObjectId());
			final byte[] data = context.readBlob(rawExternalsBlob);

			externalDefinitions = new SubmoduleList();
			externalDefinitions.parse(data, context.getEncoding());

			final List svnPaths = new ArrayList();
			final List definitions = new ArrayList();
			for (final Iterator iterator = externalDefinitions.iterator(); iterator.hasNext(); ) {
				final SubmoduleEntry entry = (SubmoduleEntry) iterator.next();
				final String entryPath = entry.resolveName();
				// Entries without a path cannot be attached to a directory, so they are dropped.
				if (entryPath == null) {
					continue;
				}

				svnPaths.add(entryPath);
				definitions.add(entry.getDefinition());
			}

			for (int i = 0; i < svnPaths.size(); i++) {
				final String entryPath = (String) svnPaths.get(i);
				final SVNPropertyValue previousValue = (SVNPropertyValue) externalsByPath.get(entryPath);
				final String definition = (String) definitions.get(i);
				// Two entries on the same path combine into one value, for example "a" and "b"
				// become "a\nb".
				final SVNPropertyValue value = SVNPropertyValue.create(previousValue == null ? definition : previousValue + "\n" + definition);
				externalsByPath.put(entryPath, value);
			}

			for (int i = 0; i < svnPaths.size(); i++) {
				final String entryPath = (String) svnPaths.get(i);
				final SVNPropertyValue previousValue = (SVNPropertyValue) gitExternalsByPath.get(entryPath);
				final String definition = (String) definitions.get(i);
				final SVNPropertyValue value = SVNPropertyValue.create(previousValue == null ? definition : previousValue + "\n" + definition);
				gitExternalsByPath.put(entryPath, value);
			}
		}

		// The externals file is hidden from the SVN view; its content shows up as properties
		// instead.
		cursor.add(TreeSide.ABSENT);

		// A freshly read state matches the stored blob, so nothing needs rewriting yet.
		dirty = false;
		onFileAdded(cursor, path);
	}

	@Override
	public void setProperty(final TreeCursor cursor, final String path,
						  final String property, final SVNPropertyValue value) {
		if ("svn:externals".equals(property)) {
			// A null or binary value clears the path, so a deleted property removes its externals.
			if (value != null && value.isString()) {
				externalsByPath.put(path, value);
			} else {
				externalsByPath.remove(path);
			}
		} else if ("svngitkit:externals".equals(property)) {
			if (value != null && value.isString()) {
				gitExternalsByPath.put(path, value);
			} else {
				gitExternalsByPath.remove(path);
			}
		}

		// Set even for properties this handler ignores, which forces a rewrite on the next root
		// write.
		dirty = true;
	}

	@Override
	public void onFileAdded(final TreeCursor cursor, final String path) {
	}

	@Override
	public void markDeleted(final TreeCursor cursor, final String matchPath) {
		for (final Iterator iterator = externalsByPath.keySet().iterator(); iterator.hasNext(); ) {
			final String externalsPath = (String) iterator.next();
			// Drops externals on the deleted path and, depending on PathUtil.matches, on the paths
			// below it.
			if (PathUtil.matches(externalsPath, matchPath, false)) {
				iterator.remove();
				dirty = true;
			}
		}
	}

	@Override
	public void leaveDirectory(final TreeCursor cursor, final String path) {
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
	public void setEnabled(final boolean enabled) {
	}

	/**
	 * Adds an entry for every parsed external that is new; malformed or unparsable values are
	 * logged and skipped, so one bad line does not stop the rest.
	 */
	private void collectExternals(final Set externalPaths) {
		for (final Iterator iterator = externalPaths.iterator(); iterator.hasNext(); ) {
			final String path = (String) iterator.next();
			final SVNPropertyValue value = (SVNPropertyValue) externalsByPath.get(path);
			if (value == null || value.isBinary()) {
				continue;
			}

			final SVNExternal[] parsed = parseExternals(path, value);
			if (parsed == null) {
				continue;
			}
			for (int i = 0; i < parsed.length; i++) {
				final SVNExternal external = parsed[i];
				SubmoduleEntry entry;
				try {
					entry = parseExternal(external, path);
				} catch (RepositoryException error) {
					LogHolder.getLogger().warn("Malformed external \"" + external.getRawValue() + "\" on \"" + path + "\" of branch \"" + branch.getSvnPath() + "\", skipping");
					continue;
				}

				SubmoduleEntry previous = null;
				// An entry matches an existing one only when both its path and its key are equal.
				for (final Iterator iterator1 = externalDefinitions.iterator(); iterator1.hasNext(); ) {
					final SubmoduleEntry value1 = (SubmoduleEntry) iterator1.next();
					if (value1.getPath() == null) {
						continue;
					}
					if (!value1.getPath().equals(entry.getPath()) || !value1.getKey().equals(entry.getKey())) {
						continue;
					}
					previous = value1;
					break;
				}

				if (previous == null) {
					externalDefinitions.add(entry);
					continue;
				}

				final SubmoduleEntry merged = mergeExternal(previous, entry);
				// The merged result replaces the previous entry in the list.
				externalDefinitions.remove(previous);
				externalDefinitions.add(merged);
			}
		}
	}

	private SubmoduleEntry parseExternal(final SVNExternal external, final String path) throws RepositoryException {
		return SubmoduleEntry.create(path, external, isFileExternal(external, path));
	}

	/**
	 * Asks the repository whether the external points at a file; URLs outside the repository root
	 * are always treated as directories.
	 */
	@SneakyThrows
	private boolean isFileExternal(final SVNExternal external, final String path) {
		final RepositoryHolder holder = new RepositoryHolder(location);

		try {
			final SvnUrl location = resolveRepositoryRoot(this.location, holder);
			final SVNURL url = resolveExternalUrl(external, location, path);
			if (url != null && SVNPathUtil.isWithinBasePath(location.toSvnKitUrl().toString(), url.toString())) {
				final SVNRepository repository = holder.getRepository(SvnUrl.fromSvnUrl(url));
				// A negative peg revision means none was given, so the latest revision is checked.
				final long revision = external.getPegRevision().getNumber();

				final SVNNodeKind kind = repository.checkPath("", revision >= 0 ? revision : repository.getLatestRevision());
				if (!kind.equals(SVNNodeKind.FILE) && !kind.equals(SVNNodeKind.DIR)) {
					LogHolder.getLogger().error("External '" + external.toString() + "' has unknown type in repository: " + kind);
				}
				// Unknown node kinds are logged but still report false.
				return kind.equals(SVNNodeKind.FILE);
			} else {
				return false;
			}
		} catch (SVNException error) {
			throw VcsException.wrap(error);
		} finally {
			// Closes the session whether the check succeeds or fails.
			holder.close();
		}
	}

	@SneakyThrows
	private SVNURL resolveExternalUrl(final SVNExternal external, final SvnUrl location, final String path) {
		// Relative externals resolve against the directory that owns the property: remote root,
		// then branch path, then the directory path.
		final SVNURL rootURL = this.location.getRootUrl().appendPath(branch.getSvnPath()).appendPath(path).toSvnKitUrl();
		try {
			return external.resolveURL(location.toSvnKitUrl(), rootURL);
		} catch (SVNException error) {
			throw new RepositoryException(error);
		}
	}

	@NotNull
	private SvnUrl resolveRepositoryRoot(final SvnRemote location, final RepositoryHolder holder) {
		// Uses the locally known root first and falls back to a network lookup only when that
		// gives null.
		SvnUrl root = findRepositoryRoot(location);
		if (root != null) {
			return root;
		}
		root = fetchRepositoryRoot(location, holder);
		return root;
	}

	@Nullable
	private SvnUrl findRepositoryRoot(final SvnRemote location) {
		return location.resolveRootUrl(false, false);
	}

	@NotNull
	@SneakyThrows
	private SvnUrl fetchRepositoryRoot(final SvnRemote location, final RepositoryHolder holder) {
		SvnUrl rootUrl;
		try {
			rootUrl = SvnUrl.fromSvnUrl(holder.getRepository(location.getRootUrl()).getRepositoryRoot(true));
		} catch (SVNException error) {
			throw VcsException.wrap(error);
		}
		return rootUrl;
	}

	/**
	 * Returns null on a parse failure so that callers skip the path instead of failing.
	 */
	private SVNExternal[] parseExternals(final String path, final SVNPropertyValue value) {
		SVNExternal[] parsed;
		try {
			parsed = SVNExternal.parseExternals(path, value.getString());
		} catch (SVNException error) {
			LogHolder.getLogger().warn("Unable to parse svn:externals on \"" + path + "\": \"" + value.getString() + "\"");
			return null;
		}
		return parsed;
	}

	/**
	 * Removes definitions whose path and key no longer appear in any current svn:externals value.
	 * Keys are rebuilt with the file flag false, so the match must not depend on that flag.
	 */
	private void removeStaleExternals(final Set externalPaths) {
		for (final Iterator iterator = externalDefinitions.iterator(); iterator.hasNext(); ) {
			final SubmoduleEntry entry = (SubmoduleEntry) iterator.next();

			boolean found = false;
			for (final Iterator iterator1 = externalPaths.iterator(); iterator1.hasNext(); ) {
				final String path = (String) iterator1.next();
				if (!path.equals(entry.resolveName())) {
					continue;
				}
				final SVNExternal[] parsed = parseExternals(path, (SVNPropertyValue) externalsByPath.get(path));
				if (parsed == null) {
					continue;
				}
				for (int i = 0; i < parsed.length; i++) {
					final SVNExternal external = parsed[i];

					if (entry.getKey().equals(SubmoduleEntry.create(path, external, false).getKey())) {
						found = true;
						break;
					}
				}

				if (found) {
					break;
				}
			}

			if (!found) {
				iterator.remove();
			}
		}
	}

	/**
	 * When the new URL lies below the existing one and the existing binding can parse the relative
	 * part, only the URL and binding change. Otherwise the ref spec, revisions and binding are all
	 * taken from the new entry.
	 */
	@SneakyThrows
	private SubmoduleEntry mergeExternal(final SubmoduleEntry existing, final SubmoduleEntry external) {
		final SubmoduleEntryBuilder entryBuilder = SubmoduleEntryBuilder.fromEntry(existing);

		final RefSpec url = existing.getRefSpec();
		final String externalUrl = external.getRefSpec().toString();
		final String existingUrl = url.toString();
		// a new location below the existing one only moves the existing binding
		if (SVNPathUtil.isAncestor(existingUrl, externalUrl)) {
			final String relative = SVNPathUtil.getRelativePath(existingUrl, externalUrl);

			final SvnBranchBinding binding = existing.getBinding().parseOrNull(relative);
			if (binding != null) {
				entryBuilder.setUrl(external.getUrl());
				entryBuilder.setBinding(binding);
				return entryBuilder.build();
			}
		}

		entryBuilder.setUrl(external.getUrl());
		entryBuilder.setRefSpec(external.getRefSpec());
		entryBuilder.setRevision(external.getRevision());
		entryBuilder.setBinding(external.getBinding());
		entryBuilder.setPegRevision(external.getPegRevision());
		return entryBuilder.build();
	}
}
