package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the clients that change the files of Mercurial working copies, one per root while it
 * is in use, and opens the dirstate of a root for reading.
 */
public final class HgClientPool implements RepoAccess, RepoProvider {
    private final Map<File, HgClient> clients = new HashMap<File, HgClient>();
    private final Map<File, Integer> useCounts = new HashMap<File, Integer>();

    /**
     * The client of the repository's root; each acquire needs a release.
     */
    @NotNull
    public HgClient acquire(@NotNull HgRepositorySnapshot repository) {
        // Not synchronized itself; the lock is taken by the File overload.
        return acquire(repository.getRoot());
    }

    /**
     * The client of the working copy at the directory; each acquire needs a release.
     */
    @NotNull
    public synchronized HgClient acquire(@NotNull File directory) {
        // Keys are absolute but not canonical paths, so two spellings of a root through a link get
        // separate clients.
        File root = directory.getAbsoluteFile();
        HgClient client = clients.get(root);
        if (client == null) {
            client = new HgClient(this, root);
            clients.put(root, client);
        }
        Integer count = useCounts.get(root);
        // Counts uses per root. For example, two acquires and one release leave a count of 1.
        useCounts.put(root, count == null ? 1 : count + 1);
        return client;
    }

    /**
     * Called by HgClient.release; the last release of a root drops its client.
     */
    synchronized void release(@NotNull HgClient client) {
        File root = client.getRoot();
        Integer count = useCounts.get(root);
        // A release without a count, or one release too many, still removes the root, so the count
        // never drops below zero.
        if (count == null || count <= 1) {
            useCounts.remove(root);
            clients.remove(root);
        } else {
            useCounts.put(root, count - 1);
        }
    }

    /**
     * The Mercurial working copy of the context, opened for a rewrite of its history; the caller
     * closes the handle.
     */
    @NotNull
    public RepoHandle open(@NotNull ProjectContext context) {
        // Handles are not pooled; each call opens a new one that the caller must close.
        return new HgRepoHandle(context.getRootDirectory(), this);
    }

    /**
     * The dirstate of the working copy at the directory.
     */
    @NotNull
    public Handle open(@NotNull CacheDir dir) throws OperationException {
        final File dirstate = new File(new File(dir.getRoot(), GitDetector.CONTROL_DIR.getName()), "dirstate");
        final InputStream stream;
        try {
            // Opened here rather than in get, so a missing dirstate fails in open, and get always
            // returns this one stream.
            stream = new FileInputStream(dirstate);
        } catch (FileNotFoundException e) {
            throw new OperationException("Cannot read '" + dirstate + "'.", e);
        }
        return new Handle() {
            @NotNull
            public InputStream get() {
                return stream;
            }

            public void close() {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // nothing was written, so nothing is lost
                }
            }
        };
    }
}
