package norterex;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps paths to the work tree root of the repository containing them; results are cached per
 * resolver, including null results.
 */
class WorkTreeResolver {

	private static final @NotNull LogSink LOG = LogManager.getLogSink("norterex.refresh.thread");

	private final @NotNull Map<File, File> repoRootCache = new HashMap<File, File>();
    private final @NotNull Map<File, File> workTreeCache = new HashMap<File, File>();
    private final @NotNull LocalRepository repository;

	public WorkTreeResolver(LocalRepository repository) {
		this.repository = repository;
	}

    /**
     * Returns the nested repository's work tree root file for the given filepath.
     *
     * @param filePath a file path, which may point to a work tree or .git file; may be a directory
     *     or a file
     * @return a file path if found, else null
     */
    public @Nullable File resolveWorkTree(VfsPath filePath) {
        if (LOG.isDebugEnabled()) {
			LOG.debug("Checking working tree root for " + filePath);
		}

        File file = repository.getFile(filePath);
        // Files are resolved through their parent directory, so siblings share one cache entry.
        if (!file.isDirectory()) {
            file = file.getParentFile();
        }

        FS fs = repository.getFS();

        // containsKey rather than get, so a cached null is not looked up again.
        if (!repoRootCache.containsKey(file)) {
	        if (LOG.isDebugEnabled()) {
		        LOG.debug("Determining repository root for " + file + " (via " + filePath + ")");
            }
            File repositoryRoot = LocalGitRepository.findRepositoryRoot(file, fs);
            repoRootCache.put(file, repositoryRoot);
        }

        File repositoryRoot = repoRootCache.get(file);
        if (repositoryRoot == null) {
			return null;
		}

        if (!workTreeCache.containsKey(repositoryRoot)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Determining working tree root for " + repositoryRoot + " (via " + filePath + ")");
            }
            File resolvedRoot = findWorkTreeRoot(repositoryRoot, fs);
            workTreeCache.put(repositoryRoot, resolvedRoot);
        }

        return workTreeCache.get(repositoryRoot);
    }

    /**
     * Determines the work tree of a repository directory. Below the modules directory, the
     * configured core.worktree is used, falling back to the path below the modules directory.
     */
    private static @Nullable File findWorkTreeRoot(@NotNull File repositoryDir, @NotNull FS fs) {
        // Outside the modules directory, the repository root is the work tree.
        if (!repositoryDir.getAbsolutePath().replace(File.separatorChar, '/').contains(LocalGitRepository.DOT_GIT_MODULES.getPath())) {
            return LocalGitRepository.findRepositoryRoot(repositoryDir, fs);
        }

        try {
            File configuredWorkTree = readConfiguredWorkTree(repositoryDir, fs);
            if (configuredWorkTree != null && configuredWorkTree.isDirectory()) {
                return configuredWorkTree;
            }
        } catch (IOException e) {
            LOG.warn(e.getMessage());
        } catch (ConfigInvalidException e) {
            LOG.warn(e.getMessage());
        }

        LOG.warn("Config property core.worktree not found for " + repositoryDir + ", entering fallback code.");
        File dir = repositoryDir;
        VfsPath relativePath = VfsPath.ROOT;
        // Walks up to the modules directory, collecting names but dropping each "modules" level
        // that sits inside a repository directory, so nested submodule paths flatten into a work
        // tree path.
        while (dir != null && !dir.getPath().replace(File.separatorChar, '/').endsWith(LocalGitRepository.DOT_GIT_MODULES.getPath())) {
            File parentFile = dir.getParentFile();
            String name = dir.getName();
            if (!"modules".equals(name) || !LocalGitRepository.isRepositoryDir(parentFile, fs)) {
                relativePath = VfsPath.concat(VfsPath.create(name), relativePath);
            }
            dir = parentFile;
        }

        // No modules directory on the way up, so the regular root lookup is used.
        if (dir == null) {
            return LocalGitRepository.findRepositoryRoot(repositoryDir, fs);
        }

        // Recurses for the enclosing repository, which may itself be a submodule.
        File parentWorkTree = findWorkTreeRoot(dir.getParentFile(), fs);
        if (parentWorkTree == null) {
            return null;
        }
        return new File(parentWorkTree, relativePath.getPath());
    }

    private static @Nullable File readConfiguredWorkTree(File repositoryDir, FS fs) throws IOException, ConfigInvalidException {
        File configFile = new File(repositoryDir, "config");
        if (!configFile.isFile()) {
            return null;
        }

        FileBasedConfig config = new FileBasedConfig(configFile, fs);
        config.load();
        String workTree = config.getString("core", null, "worktree");
        if (workTree == null) {
            return null;
        }

        // Only values starting with ".." are resolved against the repository directory; any other
        // value is used as given.
        if (!workTree.startsWith("..")) {
            return new File(workTree);
        }

        VfsPath resolved = PathUtils.resolveRelative(VfsPath.create(repositoryDir.getAbsolutePath().replace(File.separatorChar, '/')),
            VfsPath.create(workTree.replace(File.separatorChar, '/')));
        if (resolved == null) {
            return null;
        }
        return new File(resolved.getPath());
    }

}
