package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;

/**
 * File system used for config files: reports no executable bit and case-insensitive names;
 * creating instances, locating Git and running a shell return null.
 */
final class NoExecFileSystem extends FS {
    @Override
    public boolean supportsExecute() {
            return false;
    }

    @Override
    public boolean isCaseSensitive() {
            return false;
    }

    @Override
    public boolean canExecute(File f) {
            return false;
    }

    @Override
    public boolean setExecute(File f, boolean canExec) {
            return false;
    }

    @Override
    public boolean retryFailedLockFileCommit() {
            return false;
    }

            public FS newInstance() {
                    return null;
            }

            protected File discoverGitPrefix() {
                    return null;
            }

            @Override
            public ProcessBuilder runInShell(String cmd, String[] args) {
                    return null;
            }
    }
