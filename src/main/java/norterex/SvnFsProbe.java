package norterex;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * Determines SVN file system aspects (for example, symbolic links support).
 */
public class SvnFsProbe implements FileSystemAccess {
    private static final LogSink LOG = LogManager.getLogSink("norterex.core.svn");

    @NotNull
    private final LogOptions delegate;

    /**
     * Create a new instance.
     * @param delegate the delegate
     */
    public SvnFsProbe(@NotNull LogOptions delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean supportsSymlinks() {
        return delegate.supportsSymlinks();
    }

    @Override
    @SneakyThrows
    public boolean isSameRepository(GitSvnRepository repository, String source, String target) {
        try {
            return delegate.isSameRepository(
                    repository.getRepository(), source, target, false);
        } catch (OperationException e) {
            // The checked failure is rethrown wrapped, and SneakyThrows lets it leave without a
            // throws clause.
            throw VcsException.wrap(e);
        }
    }

    @Override
    public FS getFs() {
        return delegate.getFs();
    }

    @Override
    public boolean isDirectory(@NotNull File directory) {
        // The argument must be an existing directory; the probe file is created inside it.
        Guard.require(directory.isDirectory());
        try {
            // Probes the directory's file system by creating a temporary file and checking that an
            // executable flag set on it sticks; the result reports executable-bit support, despite
            // the method name.
            File testFile = File.createTempFile("norterex", null, directory);
            boolean directoryMode =
                    FileAttributes.setExecutable(testFile, true) &&
                    FileAttributes.isExecutable(testFile);

            FileUtils.deleteFile(testFile);
            return directoryMode;
        } catch (IOException e) {
            // Any I/O failure is logged and treated as unsupported rather than propagated.
            LOG.warn(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public boolean isSymlink(@NotNull File directory) {
        Guard.require(directory.isDirectory());
        try {
            File testFile = File.createTempFile("norterex", null, directory);
            File testLink = File.createTempFile("norterex", null, directory);
            // Only the unique temporary name is needed for the link, so the placeholder file is
            // deleted before a symlink is created at that path.
            FileUtils.deleteFile(testLink);
            String testLinkTarget = testFile.getName();
            // Support requires both that the link can be created and that reading it back yields
            // exactly the target name; a failure of either counts as no support.
            boolean symLinkTarget =
                    FileAttributes.createSymlink(testLink, testLinkTarget) &&
                    Equality.areEqual(FileAttributes.readLink(testLink, null), testLinkTarget);

            FileUtils.deleteFile(testLink);
            FileUtils.deleteFile(testFile);
            return symLinkTarget;
        } catch (IOException e) {
            LOG.warn(e.getMessage(), e);
            return false;
        }
    }
}
