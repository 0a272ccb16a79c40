package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A change list over the current repository roots, with one row per commit of every valid root.
 */
public final class ChangeListing extends RefreshBase {
    private final HgFileStatusProvider store;
    final RepoServices executor;
    private RepoModel source;

    public ChangeListing(@NotNull HgFileStatusProvider store, @NotNull SettingsProvider settings,
            @NotNull RepoServices executor) {
        super(store, settings);
        this.store = store;
        this.executor = executor;
        store.register(this);
    }

    @Override
    protected void refreshAsync(@NotNull ProjectContext repo, @NotNull CommitId current, @Nullable CommitId startPoint,
            boolean opposite, @NotNull Completion task) {
        // The MQ and PURGE extensions are enabled first, and the merge-base step runs only after
        // that.
        ExtensionRequirement.enableExtensions((HgRepositorySnapshot) repo,
                new HashSet(Arrays.asList(new HgExtension[] { HgExtension.MQ, HgExtension.PURGE })), executor,
                new MergeBaseTask(this, repo, current, startPoint, opposite, task));
    }

    @Override
    protected Listing buildSteps(@NotNull SettingsProvider config, @NotNull ColorScheme theme) {
        List items = new ArrayList();
        items.add(new CommitDateAdapter(config, theme));
        items.add(new ListedChangeTimes(theme));
        items.add(new ListedChangeLabels(theme));
        // Three columns are built: date, time and message.
        return new Listing(items, Collections.emptySet());
    }

    @Override
    protected void scheduleRefresh(ProjectContext repo, @Nullable CommitId caller) {
        Fonts.load();
        // The store is reset before the refresh is queued, so the later refresh reads fresh data.
        store.reset();

        Fonts.runLater(new ChangeListingRefreshTask(this, caller));
    }

    @Override
    protected List listChanges(@Nullable CommitId filter, @Nullable SelectableViewItem frame) {
        RepoIndex subject = new RepoIndex();
        Set handlers = source.getChanges();
        Iterator it = RepoIndex.collectRepoFiles(handlers).iterator();

        for (; it.hasNext();) {
            RepoFile entry = (RepoFile) it.next();

            // Roots that are not VALID are skipped, so they never show up in the list.
            if (entry.getValidity() != RootValidity.VALID)
                continue;

            subject.add(entry);
        }

        Set newlyIndexed = subject.getFiles();
        Set sources = new HashSet();
        Map rootById = new HashMap();

        for (it = newlyIndexed.iterator(); it.hasNext();) {
            File file = (File) it.next();
            RepoFile root = Guard.requireNonNull(subject.get(file));
            rootById.put(file, root);
            sources.add(Guard.requireNonNull(root.getRepository()));
        }

        Map prefixMap = new HashMap();
        // Fills prefixMap with one label per repository, which is used below when several roots
        // are listed.
        TreeBuilder.build(sources, prefixMap, new HashMap());
        List list = new ArrayList();

        for (it = newlyIndexed.iterator(); it.hasNext();) {
            File file = (File) it.next();
            RepoFile root = (RepoFile) rootById.get(file);

            // Every file in newlyIndexed was put into rootById by the loop above.
            Guard.requireNonNull(root);

            List entries = store.getCommits(root);
            // A root that has no commits yet adds no rows.
            if (entries == null) {
                continue;
            }

            for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
                CommitInfo commit = (CommitInfo) iterator.next();

                VfsPath relativePath = root.getPathFrom(VfsPath.ROOT);
                String label;

                // With several roots, each label carries its repository prefix. With one root,
                // rows appear only when a RepoDirectoryNode frame from the same repository is selected,
                // and otherwise they are skipped.
                if (handlers.size() != 1) {
                    label = "[" + (String) prefixMap.get(root.getRepository()) + "] "
                            + PathUtils.toPlatformPath(relativePath);
                } else if (frame != null && frame instanceof RepoDirectoryNode) {
                    RepoFile selectedRoot = ((RepoDirectoryNode) frame).getBranch();

                    if (selectedRoot.getRepository() != root.getRepository()) {
                        continue;
                    }

                    VfsPath relative = relativePath.relativize(selectedRoot.getPathFrom(VfsPath.ROOT));
                    if (relative == null) {
                        // The path stays absolute when it cannot be made relative to the selected
                        // root.
                        label = PathUtils.toPlatformPath(relativePath);
                    } else {
                        label = PathUtils.toPlatformPath(relative);
                    }
                } else {
                    continue;
                }

                list.add(new ListedChange(label, commit, root));
            }
        }

        Collections.sort(list, ListedChangeComparator.INSTANCE);
        // After sorting by ascending timestamp, the list is reversed so the newest commit comes
        // first.
        Collections.reverse(list);
        return list;
    }

    public void setSource(@NotNull RepoModel model) {
        super.setSource(model);
        source = model;
    }

    public ChangeSelection getSelection() {
        return new ChangeSelection(new HashSet(getSelectedChanges()), getListing());
    }
}
