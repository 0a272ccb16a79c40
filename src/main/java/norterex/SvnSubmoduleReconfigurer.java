package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rewrites the svn submodule list of the repository: either appends a new entry (adding) or
 * changes the one matched by oldName or oldPath, then writes the whole list back.
 */
public class SvnSubmoduleReconfigurer extends AbstractGitOperation {
    private @Nullable String oldName;
    private @Nullable String oldPath;
    private @Nullable String url;
    private @Nullable String name;
    private @Nullable String path;
    private boolean adding;

    private @Nullable RemoteLookup config;

    public SvnSubmoduleReconfigurer( GitSvnRepository repository ) {
        super(repository);
    }

    @Override
    protected void doRun( OperationProgressListener listener ) {
        // A null result means no matching submodule was found, so the configuration file is left
        // untouched.
        SubmoduleList updated = buildChanges(collectEntries(listener));
        if (updated == null) {
            // nothing to do
        } else {
            writeConfig(updated);
        }
    }

    @Override
    protected void beforeRun() {
        // oldName and oldPath are exclusive selectors; their setters clear each other, so at most
        // one may be set.
        LogHolder.check(oldName == null || oldPath == null);
    }

    @Override
    protected void onInit() {
        setOldName(null);
        setAdding(false);
        setName(null);
    }

    /**
     * Selecting by name clears any path selector, keeping beforeRun's check true.
     */
    public void setOldName( @Nullable String oldName ) {
        this.oldName = oldName;
        this.oldPath = null;
    }

    /**
     * Selecting by path clears any name selector, keeping beforeRun's check true.
     */
    public void setOldPath( @Nullable String oldPath ) {
        this.oldPath = oldPath;
        this.oldName = null;
    }

    public void setUrl( @Nullable String url ) {
        this.url = url;
    }

    public void setAdding( boolean adding ) {
        this.adding = adding;
    }

    public void setName( @Nullable String name ) {
        this.name = name;
    }

    public void setPath( @Nullable String path ) {
        this.path = path;
    }

    private @Nullable SubmoduleList buildChanges( @NotNull List status ) {
        SubmoduleList res;
        if (adding) {
            res = addSubmodule(status);
        } else {
            res = reconfigureEntries(status);
        }
        return res;
    }

    private void writeConfig( @NotNull SubmoduleList updated ) {
        updated.write(repository.getRepositoryLocation().getWorkTree(), repository);
    }

    private @NotNull List collectEntries( @NotNull OperationProgressListener listener ) {
        // Verbose status is needed so every submodule entry is listed, since unmatched entries are
        // copied into the rewritten list unchanged.
        List list = createOperation(listener).getResult().getList();
        return list;
    }

    private @NotNull StatusOperation createOperation( @NotNull OperationProgressListener listener ) {
        StatusOperation operation = new StatusOperation(repository);
        operation.setCheckStatus(true);
        operation.setVerbose(true);
        operation.setListener(listener);
        return operation;
    }

    private @NotNull SubmoduleList addSubmodule( @NotNull List status ) {
        // Fails if either the new name or the new path is already used by any entry, not only if
        // both are.
        checkNotDuplicate(status, name, path);
        // A new entry has no status yet, so UNKNOWN is passed; configureSubmodule then relies on
        // the adding flag rather than the state.
        SubmoduleEntry entry = newSubmoduleEntry(SubmoduleState.UNKNOWN);
        SubmoduleList updated = appendSubmodule(status, entry);
        return updated;
    }

    /**
     * Keeps the existing order and puts the new entry last.
     */
    private @NotNull SubmoduleList appendSubmodule( @NotNull List status, @NotNull SubmoduleEntry entry ) {
        SubmoduleList updated = new SubmoduleList();
        Iterator it = status.iterator();

        while( it.hasNext() ) {
            SubmoduleStatus st = (SubmoduleStatus) it.next();
            updated.add(st.getEntry());
        }

        updated.add(entry);
        return updated;
    }

    private @NotNull SubmoduleEntry newSubmoduleEntry( SubmoduleState state ) {
        SubmoduleEntryBuilder builder = SubmoduleEntryBuilder.create();
        if (url != null) {
            builder.setUrl(url);
        }

        if (path != null) {
            builder.setPath(path);
        }

        if (name != null) {
            builder.setName(name);
        }

        SubmoduleEntry entry = updateSubmoduleRepo(builder, state, name, path);
        return entry;
    }

    /**
     * Every entry matching oldName or oldPath is reconfigured, so more than one can change if
     * several match.
     */
    private @Nullable SubmoduleList reconfigureEntries( @NotNull List status ) {
        SubmoduleList updated = new SubmoduleList();
        boolean found = false;
        Iterator it = status.iterator();

        while( it.hasNext() ) {
            SubmoduleStatus st = (SubmoduleStatus) it.next();
            // With both selectors null nothing matches, and the method returns null.
            if (matches(st, oldName, oldPath)) {
                found = true;
                SubmoduleEntry reconfigured = reconfigureEntry(st);
                updated.add(reconfigured);
            } else {
                SubmoduleEntry entry = st.getEntry();
                updated.add(entry);
            }
        }

        if (!found) {
            LogHolder.getLogger().info("Couldn't find a submodule to reconfigure");
            return null;
        }
        return updated;
    }

    @SneakyThrows
    private SubmoduleEntry reconfigureEntry( @NotNull SubmoduleStatus status ) {
        SubmoduleEntry entry = status.getEntry();
        SubmoduleEntryBuilder builder = applyFields(SubmoduleEntryBuilder.fromEntry(entry));
        // Name and path come from the stored entry, not the new values, so the submodule directory
        // is resolved at its current path.
        return checkStatus(status.getState(), builder, entry.getName(), entry.getPath()).build();
    }

    private SubmoduleEntryBuilder applyFields( @NotNull SubmoduleEntryBuilder builder ) {
        if (name != null) {
            builder.setName(name);
        }

        if (url != null) {
            builder.setUrl(url);
        }

        if (path != null) {
            builder.setPath(path);
        }

        return builder;
    }

    @SneakyThrows
    private SubmoduleEntryBuilder checkStatus( @NotNull SubmoduleState state, @NotNull SubmoduleEntryBuilder builder, @Nullable String name,
            String path ) {
        // Only OK, SWITCHED and URL_MISMATCH pass; OK keeps the builder as the new fields left it
        // without touching the submodule repository.
        switch( state ) {
            case OK : {
                break;
            }
            case NOT_INITIALIZED : {
                throw new VcsException("Cannot update svn submodule \"" + name + "\": it is not initialized");
            }
            case NO_HEAD : {
                throw new VcsException("Cannot update svn submodule \"" + name + "\": it has no HEAD commit");
            }
            // Falls through to URL_MISMATCH on purpose, so both states re-read the submodule
            // repository.
            case SWITCHED : {
            }
            case URL_MISMATCH : {
                LogHolder.getLogger().info("Altering svn submodule \"" + name + "\" configuration");
                updateSubmoduleRepo(builder, state, name, path);
                break;
            }
            // Falls through into default, so both end in LogHolder.fail.
            case UNKNOWN : {
                LogHolder.fail("Status type " + state + " is not supported yet in svn submodule reconfiguration");
            }
            default: {
                LogHolder.fail("Unknown status type " + state + " of svn submodule \"" + name + "\"");
            }
        }

        return builder;
    }

    @SneakyThrows
    private @NotNull SubmoduleEntry updateSubmoduleRepo( @NotNull SubmoduleEntryBuilder builder, SubmoduleState status, @Nullable String name,
            String path ) {
        // A null directory means the path could not be mapped onto the file system, so the
        // submodule is refused.
        File dir = repository.getRepositoryLocation().getWorkTreeFile(repository.getUrlResolver().resolve(path));
        if (dir == null) {
            throw new VcsException("Attempting to access to " + path + ", not updating such submodule");
        } else {
            GitSvnRepository target = GitSvnRepository.open(dir, null, this.repository.getOptions());

            SubmoduleEntry entry;
            try {
                // A one-element array lets the listener report back that it ran; the listener sets
                // it only from onEntry.
                boolean[] listened = new boolean[] { false };
                SvnRemoteImporter importer = new SvnRemoteImporter(target);
                importer.setImportHeadRef(true);
                importer.setImportOtherRefs(false);
                importer.setCommitConsumer(new ReconfigureListener(this, builder, status, name, target, listened));
                importer.importRefs(OperationProgressListener.NONE);
                // Only when the import reported no HEAD entry does initSubmodule fill the builder
                // from the single svn remote.
                if (!listened[0]) {
                    this.initSubmodule(builder, name, target);
                }

                entry = builder.build();
            } finally {
                // The opened submodule repository is closed even when the import or a check
                // throws.
                target.close();
            }

            return entry;
        }
    }

    private void initSubmodule( SubmoduleEntryBuilder builder, String path, GitSvnRepository target ) throws VcsException {
        Collection remotes = target.getRemotes().values();
        int remotesSize = remotes.size();
        // The svn remote must be unambiguous: zero or several remotes both fail.
        if (remotesSize != 1) {
            throw new VcsException(
                    "Cannot add repository at " + target.getFileSystem().getPath() + " as a submodule: its has " + remotesSize + " svn remotes");
        } else {
            Iterator it = remotes.iterator();
            LogHolder.check(it.hasNext());
            Remote remote = (Remote) it.next();
            // No unpushed commits and revision -1 are passed, since no HEAD commit supplies them
            // here.
            configureSubmodule(builder, SubmoduleState.NO_HEAD, remote.getType(), 0L, remote.getBranchLayout().getTrunkSpec(), -1L, path, target);
        }
    }

    @SneakyThrows
    final void configureSubmodule( @NotNull SubmoduleEntryBuilder builder, SubmoduleState state, @NotNull RepositoryType type, long pushed,
            @Nullable SvnBranchBinding branch, long revision, String path, @NotNull GitSvnRepository target ) {
        // Any nonzero count of unpushed commits blocks the rewrite, so the configuration never
        // points past what the server holds.
        if (pushed != 0L) {
            throw new VcsException("Cannot update svn submodules configuration file: svn submodule \"" + path + "\" has unpushed local commits");
        } else if (branch == null) {
            throw new VcsException("Bad HEAD commit of the svn submodule \"" + path + "\": git branch " + branch + " contradict the repository layout");
        } else {
            Remote remote = findRemote(target, type);

            BranchLayout layout = remote.getBranchLayout();
            builder.setRevision(revision);
            builder.setType(type);
            builder.setLayout(layout);
            builder.setSvnPath(resolveBranch(target, type, branch));
            // A new submodule gets a spec tracking the parent's remote; a URL mismatch gets a
            // plain one; other states keep the existing ref spec.
            if (adding) {
                builder.setRefSpec(this.createTrackingSpec(remote));
            } else if (state == SubmoduleState.URL_MISMATCH) {
                builder.setRefSpec(this.createPlainRefSpec(remote));
            } else {
                LogHolder.check(state == SubmoduleState.SWITCHED || state == SubmoduleState.NO_HEAD);
            }

        }
    }

    private @NotNull Remote findRemote( @NotNull GitSvnRepository target, @NotNull RepositoryType type ) throws VcsException {
        // A detached repository has no listed remote, so one named "backup-remote" is built from
        // its config.
        if (target.isDetached()) {
            Remote detachedHeadRemote = new Remote(target, type, target.getConfig(), "backup-remote");
            return detachedHeadRemote;
        } else {
            Remote remote = target.getSvnRemotes().findRemote(type);
            return remote;
        }
    }

    private @NotNull SvnBranchBinding resolveBranch( GitSvnRepository target, RepositoryType type, @Nullable SvnBranchBinding branch )
            throws RepositoryException {
        SvnBranchBinding detachedBranch;
        // When detached, the branch comes from the config and the argument is ignored.
        if (target.isDetached()) {
            detachedBranch = target.getRevisionIndex().getDetachedBranch(type);
            if (detachedBranch == null) {
                throw new RepositoryException(
                        "Incorrect detached state of the repsoritory at \"" + target.getFileSystem().getPath()
                                + "\": no detachedBranch is specified in the config");
            }

            return detachedBranch;
        } else {
            return branch;
        }
    }

    private @NotNull RefSpec createTrackingSpec( @NotNull Remote target ) {
        SvnUrl url = getConfig().getUrl();
        RefSpec spec = RefSpec.create(target.getUrl(), url);
        return spec;
    }

    private @NotNull RefSpec createPlainRefSpec( @NotNull Remote target ) {
        RefSpec spec = new RefSpec(target.getUrl());
        return spec;
    }

    /**
     * Created lazily on first use and then reused for later calls.
     */
    private @NotNull RemoteLookup getConfig() {
        if (this.config == null) {
            this.config = new RemoteLookup(repository, true);
        }

        RemoteLookup remoteLookup = this.config;
        return remoteLookup;
    }

    @SneakyThrows
    private static void checkNotDuplicate( @NotNull List status, @Nullable String name, @Nullable String path ) {
        if (hasSubmodule(status, name, path)) {
            throw new VcsException("Cannot create an svn submodule : a submodule with such name or path already exists");
        }
    }

    private static boolean hasSubmodule( @NotNull List status, @Nullable String name, @Nullable String path ) {
        return findSubmodule(status, name, path) != null;
    }

    private static @Nullable SubmoduleStatus findSubmodule( @NotNull List list, @Nullable String name, @Nullable String path ) {
        Iterator itor = list.iterator();
        while( itor.hasNext() ) {
            SubmoduleStatus st = (SubmoduleStatus) itor.next();
            if (matches(st, name, path)) {
                return st;
            }
        }

        return null;
    }

    private static boolean matches( @NotNull SubmoduleStatus st, @Nullable String name, @Nullable String path ) {
        SubmoduleEntry entry = st.getEntry();
        String aName = entry.getName();
        String aPath = entry.getPath();
        // Matches on name or on path; a null argument never matches its field.
        return name != null && name.equals(aName) || path != null && path.equals(aPath);
    }
}
