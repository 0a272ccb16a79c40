package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the submodule definitions of a repository are read from: its Git directory, the working
 * tree that holds the .gitmodules and .gitsvnextmodules files, the file system flavour and, where
 * known, the repository's svn remote metadata.
 */
public final class SubmoduleSource {
	@NotNull private final File gitDirectory;
	@NotNull private final File workTree;
	@NotNull private final FS fs;
	@Nullable private final ObjectKey tree;
	@Nullable private final RepositoryConfig config;

	/**
	 * @param tree the tree whose module files are read; null reads them from the working tree
	 */
	public SubmoduleSource(@NotNull File gitDirectory, @NotNull FS fs, @Nullable ObjectKey tree, @Nullable RepositoryConfig config) {
		this.gitDirectory = gitDirectory;
		// Derived once from the Git directory, so later changes to the directory layout are not
		// seen.
		this.workTree = LocalGitRepository.getWorkTreeDirectory(gitDirectory);
		this.fs = fs;
		this.tree = tree;
		this.config = config;
	}

	/**
	 * The module files of the repository's working tree; a root without an admin directory is
	 * read as if it had a plain ".git" directory.
	 */
	@NotNull
	public static SubmoduleSource of(@NotNull ProjectContext repository) {
		File root = repository.getRootDirectory();
		File gitDirectory = LocalGitRepository.findAdminDir(root);
		// With no admin directory found, root/.git is used even if it does not exist, so reads
		// find no files rather than failing here.
		if (gitDirectory == null) {
			gitDirectory = new File(root, ".git");
		}
		// A null tree and config: the files come from the working tree, and no svn remote metadata
		// is known.
		return new SubmoduleSource(gitDirectory, RepositorySettings.resolveFs(gitDirectory), null, null);
	}

	@NotNull
	public File getGitDirectory() {
		return gitDirectory;
	}

	@NotNull
	public File getWorkTree() {
		return workTree;
	}

	@NotNull
	public FS getFS() {
		return fs;
	}

	@Nullable
	public ObjectKey getTree() {
		return tree;
	}

	@Nullable
	public RepositoryConfig getConfig() {
		return config;
	}

	/**
	 * The content of a file at the root of the working tree, such as ".gitmodules"; null when the
	 * file does not exist.
	 */
	@Nullable
	public byte[] readFile(@NotNull String name) throws VcsException {
		File file = new File(workTree, name);
		try {
			// Reads the whole file into memory.
			return Files.readAllBytes(file.toPath());
		} catch (FileNotFoundException | java.nio.file.NoSuchFileException e) {
			return null;
		} catch (IOException e) {
			// Any other read failure, such as no permission, aborts.
			throw new VcsException("Cannot read " + file, e);
		}
	}
}
