package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Commit action of the changes view: opens the commit page on the staged and local changes of
 * the selected repository (of the selected files, or of all the files the table shows) and commits
 * what the page was closed with in the background: the Index or its checked files' staged changes,
 * or the checked local files, which are staged first; optionally amending the last commit and
 * pushing afterwards.
 */
final class CommitChangesAction extends OperationGuard<ChangesViewModel> {
    private static final LogSink log = LogManager.getLogSink("norterex.commit");

    /** Where the commits to push after the commit and the forced-push permission come from. */
    @NotNull
    final PushContext pushContext;
    /** Runs the commit in the background. */
    @NotNull
    final TaskRunner runner;
    /** Compares the files that the commit offers. */
    final CompareDispatcher compareDispatcher;
    /** The panel's services: the preferences, the placement of the page and the log requests. */
    @NotNull
    final ViewContext panelContext;
    /** The message of a commit page closed without committing, offered by the next one. */
    @NotNull
    private final CommitMessageHistory messageHistory = new CommitMessageHistory();

    CommitChangesAction(@NotNull ChangesViewModel model, @NotNull PushContext pushContext, @NotNull TaskRunner runner,
                  CompareDispatcher compareDispatcher, @NotNull ViewContext panelContext, @NotNull ActionContext context) {
        super(model, context);
        if (pushContext == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (runner == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (panelContext == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        this.pushContext = pushContext;
        this.runner = runner;
        this.compareDispatcher = compareDispatcher;
        this.panelContext = panelContext;
        model.register(this);
    }

    /**
     * A commit goes to one repository: the single valid one selected.
     */
    @Override
    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        return model.getRepository() != null;
    }

    @Override
    protected void performAction(@NotNull ChangesViewModel model) {
        GitRepositorySnapshot repository = model.getRepository();
        // The repository is read again here and may be null; the action then does nothing.
        if (repository == null) {
            return;
        }
        File root = repository.getRootDirectory();
        // With references in the filter only those are offered; otherwise every item the table
        // shows.
        List nodes = model.getChangeFilter().hasRefs() ? model.getChangeFilter().getRefs()
                     : model.repository.getModelRoot().getTableItems();
        List staged = new ArrayList();
        List local = new ArrayList();
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            Object item = it.next();
            // Items that are not FileNode are skipped.
            if (!(item instanceof FileNode)) {
                continue;
            }
            FileNode node = (FileNode) item;
            ProjectLocation path = node.getEntryPath(true);
            // A file whose project root is not this repository's root is left out, so the commit
            // never takes files of another repository.
            if (!root.equals(path.getProjectContext().getRootDirectory())) {
                continue;
            }
            ChangeType indexStatus = node.getStatusInfo();
            ChangeStatus workingTreeStatus = node.getStatusType();
            // A staged file goes to both lists: to staged with its working-tree state cleared, to
            // local with both states. A file staged and then edited again shows as (staged,
            // UNCHANGED) in one and with its edit in the other.
            if (ChangeType.isStaged(indexStatus)) {
                staged.add(new FileStatusItem(path, indexStatus, ChangeStatus.UNCHANGED));
            }
            // Ignored files that the table may show are not offered for the commit.
            if (ChangeType.isStaged(indexStatus) || (workingTreeStatus != ChangeStatus.UNCHANGED && workingTreeStatus != ChangeStatus.ignored)) {
                local.add(new FileStatusItem(path, indexStatus, workingTreeStatus));
            }
        }
        // HEAD is read now, before the scan, so the page shows HEAD as it was when the action ran.
        HeadState head = HeadState.read(root);
        // The page opens once the scan has found the message template (commit.template).
        runner.scheduleScan(new CommitMessageLoader(FlagSetFilter.NONE, new TargetRepository(repository, VfsPath.ROOT)) {
            protected void applyMessage(FileChangeSet result, String template) {
                // Runs once the scan delivers the template; the template may be null, which
                // openPage accepts.
                openPage(model, repository, staged, local, head, template);
            }
        });
    }

    private void openPage(@NotNull ChangesViewModel model, @NotNull GitRepositorySnapshot repository, @NotNull List staged,
                          @NotNull List local, @NotNull HeadState head, @Nullable String template) {
        File root = repository.getRootDirectory();
        // A message kept from a page closed without committing stays; only an empty history is
        // seeded.
        if (messageHistory.getCurrentMessage() == null) {
            // The message git prepared for the merge in progress is offered, else the template.
            messageHistory.setCurrentMessage(head.mergeMessage != null ? head.mergeMessage : template);
        }
        // Null when the branch tracks no remote; the page is then told that no push can follow the
        // commit.
        RemoteRef pushTarget = pushTargetOf(head.upstreamRemote, repository.getRefs());
        CommitOptions options = panelContext.context.getPreferences().getActionRegistry().getCommitSettings();
        // The commit context is built only when HEAD resolves; without any commit the page gets
        // null.
        CommitPage page = new CommitPage(FileChangeSet.of(staged, Collections.emptyList()),
                                         FileChangeSet.of(local, Collections.emptyList()), true, head.merging, false,
                                         null, messageHistory, null, options, panelContext, compareDispatcher,
                                         head.headId != null ? CommitContext.fromGraphAndRefs(RepoLocation.of(root, VfsPath.ROOT), repository.getRefs()) : null,
                                         pushTarget != null, new HeadAmendChecker(head, options), model.getFrame());
        // Cancelling keeps the message in the history, so the next page offers it again.
        if (!page.openConfirm()) {
            return;
        }
        // The message is committed now, so the next page starts empty.
        messageHistory.setCurrentMessage(null);
        CommitMessageProvider message = new CommitMessageProvider(page.getCommitMessage());
        // The page's type choice is true for its second option, the simple commit: that commit of
        // a merge takes its changes with one parent only.
        if (head.merging && page.isMergeCommit()) {
            // This runs before the commit is scheduled, so MERGE_HEAD is gone even if the commit
            // then fails.
            new File(new File(root, Constants.DOT_GIT), Constants.MERGE_HEAD).delete();
        }
        List files = new ArrayList();
        for (Iterator it = page.getSelection().getFiles().iterator(); it.hasNext(); ) {
            files.add(((ChangeItem) it.next()).getPath());
        }
        // staged.size() lets createCommitOperation tell whether every offered staged file was
        // ticked; the push target goes along only for Commit & Push.
        runner.schedule(createCommitOperation(repository, files, page.isLocalSelected(), staged.size(), message,
                                              page.isAmendChecked(), page.isSignOffChecked(),
                                              page.isPushRequested() ? pushTarget : null),
                        new PrefixFilter("Commit"));
    }

    /**
     * The commit of the files ticked on the page: of local changes, the files, staged first; of the
     * staged changes, the Index as it is when all its offered files are ticked, else the staged
     * changes of the ticked files alone; pushed afterwards to the target of a Commit & Push.
     */
    @NotNull
    static Operation createCommitOperation(@NotNull ProjectContext repository, @NotNull List files, boolean local,
                                           int offeredStaged, @NotNull CommitMessageProvider message, boolean amend,
                                           boolean signOff, @Nullable RemoteRef pushTarget) {
        // The push is built first and passed to whichever commit runs.
        PushOperation push = pushTarget != null ? new PushOperation(pushTarget, RefTargetMap.empty(), false) : null;
        // Nothing ticked, as after a merge resolved to one side, commits the Index: while MERGE_HEAD
        // stands that is the merge commit, as git commit makes it.
        if (local && !files.isEmpty()) {
            return new CommitOperation(files, message, amend, signOff, push);
        }
        // Fewer ticked than offered commits the ticked paths alone: with 3 staged files offered
        // and 2 ticked, only those 2 are committed; with all 3 ticked, the Index is committed as
        // it stands.
        if (!local && files.size() < offeredStaged) {
            List paths = new ArrayList();
            for (Iterator it = files.iterator(); it.hasNext(); ) {
                paths.add(((ProjectLocation) it.next()).getRootPath());
            }
            return new SimpleCommitOperation(repository, paths, message, amend, signOff, push);
        }
        // Reached when local changes have nothing ticked and when every offered staged file is
        // ticked.
        return new SimpleCommitOperation(repository, message, false, amend, false, signOff, push);
    }

    /**
     * Which scanned files the commit offers: those with staged additions, modifications or
     * removals, and those modified, missing or untracked in the working tree.
     */
    @NotNull
    static ModifiedFileFilter createStateFilter() {
        return new PathPairFilter(EnumSet.of(IndexStatus.ADDED, IndexStatus.MODIFIED, IndexStatus.REMOVED),
                                  EnumSet.of(WorkingTreeState.MODIFIED, WorkingTreeState.MISSING, WorkingTreeState.UNTRACKED),
                                  false);
    }

    /**
     * Where Commit & Push pushes the branch that tracks the remote: a branch of an SVN clone tracks
     * its SVN branch in the clone's SVN settings, or in .git/config once a push linked it (CommitRefs
     * reads both), and is pushed to Subversion; null when the branch tracks no remote.
     */
    @Nullable
    static RemoteRef pushTargetOf(@Nullable String upstreamRemote, @Nullable CommitRefs refs) {
        // The branch's own upstream remote wins; only without one is the refs' target remote used.
        String remote = upstreamRemote == null && refs != null ? refs.getTargetRemoteName() : upstreamRemote;
        // A remote that refs finds is pushed through Subversion; any other name is pushed as a
        // plain git remote.
        if (remote != null && refs != null && refs.findRemote(remote) != null) {
            return RemoteRef.forSvn(new RepositoryType(remote));
        }
        // Without refs, the upstream remote, if any, is taken as a git remote.
        return remote != null ? new RemoteRef(remote, true) : null;
    }

    /**
     * What the commit page needs to know of the repository's HEAD when it opens: the commit, the
     * remote its branch pushes to, whether a merge is in progress with the message prepared for
     * it, and whether the commit is already on a remote branch.
     */
    static final class HeadState {
        @Nullable
        ObjectId headId;
        @Nullable
        String upstreamRemote;
        boolean merging;
        @Nullable
        String mergeMessage;
        boolean pushed;

        @NotNull
        static HeadState read(@NotNull File root) {
            HeadState state = new HeadState();
            try {
                // findGitDir searches upward from the root; with setMustExist, build throws an
                // IOException when no git directory is found, and the state stays empty.
                Repository repository = new FileRepositoryBuilder().findGitDir(root).setMustExist(true).build();
                try {
                    // Null in a repository without commits; the walk below and amending are then
                    // skipped.
                    state.headId = repository.resolve(Constants.HEAD);
                    // MERGE_HEAD existing as a file in the git directory marks a merge in
                    // progress.
                    state.merging = new File(repository.getDirectory(), Constants.MERGE_HEAD).isFile();
                    String prepared = repository.readMergeCommitMsg();
                    // git leaves the comment lines of its prepared message ("# Conflicts:") out of the commit.
                    state.mergeMessage = prepared != null ? prepared.replaceAll("(?m)^#.*(\r?\n|$)", "") : null;
                    String branch = repository.getBranch();
                    // Only a branch under refs/heads can have an upstream; a detached HEAD has a
                    // commit id as its full branch name and is skipped.
                    if (branch != null && repository.getFullBranch() != null
                        && repository.getFullBranch().startsWith(Constants.R_HEADS)) {
                        // Reads branch.<name>.remote from the config; null when the branch tracks
                        // no remote.
                        state.upstreamRemote = repository.getConfig().getString("branch", branch, "remote");
                    }
                    if (state.headId != null) {
                        RevWalk walk = new RevWalk(repository);
                        try {
                            RevCommit head = walk.parseCommit(state.headId);
                            // The loop stops at the first remote branch that contains HEAD.
                            for (Iterator it = repository.getRefDatabase().getRefs(Constants.R_REMOTES).values().iterator();
                                 it.hasNext() && !state.pushed; ) {
                                Ref ref = (Ref) it.next();
                                if (ref.getObjectId() != null
                                    && walk.isMergedInto(head, walk.parseCommit(ref.getObjectId()))) {
                                    state.pushed = true;
                                }
                            }
                        } finally {
                            walk.release();
                        }
                    }
                } finally {
                    repository.close();
                }
            } catch (IOException e) {
                // A failure leaves the defaults: no HEAD, no merge, not pushed, so amending then
                // reports that there is no commit.
                log.warn("Reading the HEAD of " + root + " failed: " + e.getMessage());
            }
            return state;
        }
    }

    /**
     * The last commit can be amended once there is one; amending one that is already on a remote
     * branch is confirmed first, unless the commit options allow it.
     */
    private static final class HeadAmendChecker implements AmendChecker {
        @NotNull
        private final HeadState head;
        @NotNull
        private final CommitOptions options;

        HeadAmendChecker(@NotNull HeadState head, @NotNull CommitOptions options) {
            this.head = head;
            this.options = options;
        }

        @Nullable
        public String getError() {
            return head.headId == null ? "There is no commit yet which could be amended." : null;
        }

        public boolean confirmAmend(String title, @NotNull Context context) {
            // An unpushed commit, or options that allow amending pushed commits, skips the
            // question.
            if (!head.pushed || options.isAmendPushedCommits()) {
                return true;
            }
            return ConflictChecker.confirm(title, "The last commit has already been pushed. Do you really want to amend it?",
                                           "Amending rewrites the commit, so the remote branch will need a forced push.",
                                           "Amend", true, context);
        }
    }
}
