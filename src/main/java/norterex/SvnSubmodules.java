package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SVN submodules of a working tree, in the order of its .gitsvnextmodules file, each with the
 * state of its checkout and its resolved SVN URL. A missing file defines none.
 */
public final class SvnSubmodules {
    private static final LogSink LOG = LogManager.getLogSink("norterex.submodules");

    @NotNull
    private final List entries;

    private SvnSubmodules(@NotNull List entries) {
        // Read-only, so the submodules stay as loaded.
        this.entries = Collections.unmodifiableList(entries);
    }

    /**
     * Reads the definitions of the source's working tree and checks each submodule's checkout.
     * Where the repository cannot be opened for the check, the states are judged from the
     * submodule directories alone.
     *
     * @param layoutProvider the session's provider of branch layouts; the definitions carry their
     *                       own layouts, so it is not asked
     */
    @NotNull
    public static SvnSubmodules load(@NotNull SubmoduleSource source, @Nullable Object layoutProvider) {
        // Filled only after the status run succeeds; on failure it is dropped and the fallback
        // builds a new list.
        List entries = new ArrayList();
        GitSvnRepository repository = null;
        try {
            repository = GitSvnRepository.open(source.getWorkTree(), ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
            // Final so the listener can add to it; the entries are built after the run, in the
            // order the statuses arrived.
            final List statuses = new ArrayList();
            StatusOperation operation = new StatusOperation(repository);
            operation.setCheckStatus(true);
            operation.setVerbose(true);
            operation.setListener(new SubmoduleStatusHandler() {
                public void onStatus(@NotNull SubmoduleStatus status, @NotNull SubmoduleEntry entry, @Nullable SvnUrl url) {
                    statuses.add(status);
                }
            });
            operation.run(null);
            for (Iterator it = statuses.iterator(); it.hasNext();) {
                SubmoduleStatus status = (SubmoduleStatus) it.next();
                entries.add(new SvnSubmoduleEntry(VfsPath.create(status.getEntry().getPath()), status.getEntry(), status));
            }
            // Returned from inside the try; the finally block still closes the repository.
            return new SvnSubmodules(entries);
        } catch (Exception e) {
            LOG.warn("Cannot check the SVN submodules of " + source.getWorkTree() + ": " + e.getMessage());
        } finally {
            // Null when opening failed, in which case there is nothing to close.
            if (repository != null) {
                repository.close();
            }
        }
        // Reached only when opening or the status run threw.
        return new SvnSubmodules(readDefinitions(source));
    }

    /**
     * The definitions of the file, each uninitialized where its directory holds no repository and
     * of unknown state otherwise.
     */
    @NotNull
    private static List readDefinitions(@NotNull SubmoduleSource source) {
        List entries = new ArrayList();
        try {
            byte[] content = source.readFile(SubmoduleList.FILE_NAME);
            // A null content means there is no file, which defines no submodules and logs nothing.
            if (content == null) {
                return entries;
            }
            SubmoduleList list = new SubmoduleList();
            list.parse(content, "UTF-8");
            for (Iterator it = list.iterator(); it.hasNext();) {
                SubmoduleEntry definition = (SubmoduleEntry) it.next();
                File directory = new File(source.getWorkTree(), definition.getPath());
                // A .git entry, file or directory, marks the checkout as present; without the
                // repository its state is left UNKNOWN.
                SubmoduleState state = new File(directory, ".git").exists() ? SubmoduleState.UNKNOWN : SubmoduleState.NOT_INITIALIZED;
                // No URL is known here, so getUrl and getSubmodule return null for these entries.
                SubmoduleStatus status = new SubmoduleStatus(state, definition, null, null, null, definition.isOptional(), false);
                entries.add(new SvnSubmoduleEntry(VfsPath.create(definition.getPath()), definition, status));
            }
        } catch (Exception e) {
            // A malformed file (parse throws VcsException unchecked) defines no submodules.
            LOG.warn("Cannot read " + SubmoduleList.FILE_NAME + " in " + source.getWorkTree() + ": " + e.getMessage());
        }
        return entries;
    }

    /**
     * The submodules, as SvnSubmoduleEntry, in file order.
     */
    @NotNull
    public List getEntries() {
        return entries;
    }

    /**
     * Linear search; when two entries share a path, the first one in file order wins.
     */
    @Nullable
    private SvnSubmoduleEntry find(@NotNull VfsPath path) {
        for (Iterator it = entries.iterator(); it.hasNext();) {
            SvnSubmoduleEntry entry = (SvnSubmoduleEntry) it.next();
            if (entry.getPath().equals(path)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The state of the submodule at the path, or null when no submodule is defined there.
     */
    @Nullable
    public SubmoduleStatus getStatus(@NotNull VfsPath path) {
        SvnSubmoduleEntry entry = find(path);
        return entry != null ? entry.getStatus() : null;
    }

    /**
     * The SVN location of the submodule at the path: its resolved URL at the defined revision, or
     * at HEAD where none is given; null when there is no submodule or its URL does not resolve.
     */
    @Nullable
    public SvnLocation getUrl(@NotNull VfsPath path) {
        SvnSubmoduleEntry entry = find(path);
        if (entry == null || entry.getStatus() == null || entry.getStatus().getUrl() == null) {
            return null;
        }
        SvnUrl url = entry.getStatus().getUrl();
        long revision = entry.getDefinition().getRevision();
        // A revision of -1 means none was defined: revision -1 gives HEAD of the URL, and revision
        // 1200 gives the URL at revision 1200.
        return revision == -1L ? SvnLocation.ofHead(url) : SvnLocation.ofRevision(url, revision);
    }

    /**
     * The submodule at the path with its location and branch layout, or null when none is defined
     * there or its URL does not resolve.
     */
    @Nullable
    public Submodule getSubmodule(@NotNull VfsPath path) {
        SvnLocation url = getUrl(path);
        if (url == null) {
            return null;
        }
        // Cannot be null: getUrl found an entry for the same path, and the entries never change.
        BranchLayout layout = find(path).getDefinition().getBranches();
        // A definition without a layout gets BranchLayout.initial.
        return new Submodule(path, url, layout != null ? layout : BranchLayout.initial);
    }
}
