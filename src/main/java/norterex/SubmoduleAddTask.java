package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEditor;
import org.eclipse.jgit.dircache.DirCacheEditor.PathEdit;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds a nested repository as a submodule of the repository above it: the submodule's path and
 * URL (its origin, else its path) go into .gitmodules, and the index records the nested
 * repository's HEAD as a gitlink, with the changed .gitmodules staged too.
 */
public final class SubmoduleAddTask extends RepositoryTask {
	private static final String GITMODULES = ".gitmodules";

	@NotNull
	private final RepositoryRef location;
	private final Context parent;

	public SubmoduleAddTask(@NotNull RepositoryRef location, Context parent) {
		super(location.getRepository());
		this.location = location;
		this.parent = parent;
	}

	@Override
	protected TaskResult run(@NotNull ProjectLocation graph, @NotNull LogRequest session, @NotNull Target target, @NotNull OperationRefresher context,
			@NotNull ProgressReporter progress, @NotNull Cancellable cancellable) throws OperationException {
		final VfsPath path = location.getPath();
		LOG.info("Add submodule " + path + " to " + getProject().getRootDirectory());
		progress.setMessage(DialogStrings.appendEllipsis("Adding submodule " + path.getRelativePath()));
		final File root = getProject().getRootDirectory();
		// The path is resolved against the project root, and a false result becomes the error
		// below.
		if (!register(root, path, new File(root, path.getRelativePath()))) {
			throw new OperationException("'" + path.getRelativePath() + "' is no repository with commits that could be added as submodule.");
		}
		// The operation gives back no result object.
		return null;
	}

	/**
	 * Adds the path as submodule when it holds a repository of its own, and tells the notifier
	 * about the staged paths.
	 *
	 * @return whether the path was added as submodule; false for any other path
	 */
	public static boolean addSubmodule(@NotNull VfsPath path, @NotNull LogRequest request, @NotNull Target target,
			@Nullable ChangeNotifier notifier, @Nullable Context parent) throws OperationException {
		final File root = request.getWorkTree().resolve(VfsPath.ROOT);
		final File directory = request.getWorkTree().resolve(path);
		if (!register(root, path, directory)) {
			return false;
		}
		if (notifier != null) {
			// Both the submodule path and .gitmodules were staged by register, so both are
			// reported.
			notifier.notifyChanged(Arrays.asList(new VfsPath[] {path, VfsPath.create(GITMODULES)}), ChangeType.STAGE, false);
		}
		return true;
	}

	/**
	 * The URLs offered for a submodule: its own URL and, when the superproject's URL is known and
	 * both share a parent, the URL relative to the superproject's.
	 */
	@NotNull
	public static List candidateUrls(@NotNull String url, @Nullable String superprojectUrl) {
		final List candidates = new ArrayList();
		candidates.add(url);
		if (superprojectUrl == null) {
			return candidates;
		}
		// Example: the superproject "srv/org/app/" has the parent "srv/org". The url "srv/org/lib"
		// then also offers "../lib".
		final String parentUrl = parentOf(stripTrailingSlash(superprojectUrl));
		final String stripped = stripTrailingSlash(url);
		// The added "/" keeps "srv/orgx/lib" from matching the parent "srv/org".
		if (parentUrl != null && stripped.startsWith(parentUrl + "/")) {
			final String relative = "../" + stripped.substring(parentUrl.length() + 1);
			// Keeps a relative URL that equals url from being listed twice.
			if (!candidates.contains(relative)) {
				candidates.add(relative);
			}
		}
		return candidates;
	}

	private static boolean register(@NotNull File root, @NotNull VfsPath path, @NotNull File directory) throws OperationException {
		// Only the presence of .git is checked here, whether it is a file or a directory. Opening
		// the repository below fails with an IOException if it is not a repository.
		if (!new File(directory, Constants.DOT_GIT).exists()) {
			return false;
		}
		final String relativePath = path.getRelativePath();
		try {
			final Repository nested = new FileRepositoryBuilder().setWorkTree(directory).setMustExist(true).build();
			try {
				final ObjectId head = nested.resolve(Constants.HEAD);
				// A repository without a commit has nothing the gitlink could point to.
				if (head == null) {
					return false;
				}
				String url = nested.getConfig().getString("remote", Constants.DEFAULT_REMOTE_NAME, "url");
				if (url == null) {
					// Without an origin URL, the path relative to the superproject serves as the
					// URL.
					url = "./" + relativePath;
				}
				final Repository superproject = new FileRepositoryBuilder().setWorkTree(root).setMustExist(true).build();
				try {
					final File modulesFile = new File(root, GITMODULES);
					final FileBasedConfig modules = new FileBasedConfig(modulesFile, superproject.getFS());
					modules.load();
					// The submodule section is named after the relative path, so adding the same
					// path again overwrites its path and url.
					modules.setString("submodule", relativePath, "path", relativePath);
					modules.setString("submodule", relativePath, "url", url);
					// The file is saved before it is read back, so the staged blob holds exactly
					// the bytes on disk.
					modules.save();

					final byte[] modulesContent = Files.readAllBytes(modulesFile.toPath());
					final ObjectInserter inserter = superproject.newObjectInserter();
					final ObjectId modulesId;
					try {
						modulesId = inserter.insert(Constants.OBJ_BLOB, modulesContent);
						// The blob is flushed before the index is edited, so the entry never
						// points to a missing object.
						inserter.flush();
					} finally {
						inserter.release();
					}

					// The index lock is held until unlock in finally, so a failed edit does not
					// leave the index locked.
					final DirCache index = superproject.lockDirCache();
					try {
						final DirCacheEditor editor = index.editor();
						editor.add(new PathEdit(relativePath) {
							public void apply(DirCacheEntry entry) {
								// The gitlink records the nested HEAD commit, not any file
								// content.
								entry.setFileMode(FileMode.GITLINK);
								entry.setObjectId(head);
							}
						});
						editor.add(new PathEdit(GITMODULES) {
							public void apply(DirCacheEntry entry) {
								entry.setFileMode(FileMode.REGULAR_FILE);
								entry.setObjectId(modulesId);
								// The length and the modification time match the file on disk, so
								// the staged .gitmodules is not reported as modified in the work
								// tree.
								entry.setLength(modulesContent.length);
								entry.setLastModified(modulesFile.lastModified());
							}
						});
						editor.commit();
					} finally {
						index.unlock();
					}
				} finally {
					superproject.close();
				}
			} finally {
				nested.close();
			}
		} catch (IOException | ConfigInvalidException e) {
			// I/O and config parse errors from both repositories end up here as one
			// OperationException.
			throw new OperationException("Could not add submodule '" + relativePath + "': " + e.getMessage());
		}
		return true;
	}

	private static String stripTrailingSlash(String url) {
		// Only one trailing slash is removed.
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	@Nullable
	private static String parentOf(String url) {
		final int slash = url.lastIndexOf('/');
		// Requiring slash > 0 makes a URL without a slash, or with only a leading slash, have no
		// parent, so no relative candidate is offered.
		return slash > 0 ? url.substring(0, slash) : null;
	}
}
