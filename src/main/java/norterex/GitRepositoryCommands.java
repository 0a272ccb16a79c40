package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.storage.file.ReflogEntry;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.IO;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commands that jobs run on a repository (stage, commit, reset, rebase, stash, tag,
 * submodule), run with the session's Git executable in its working tree. A stash is named by its
 * commit; drop finds its entry in the stash reflog. A command that fails throws with Git's error
 * output.
 */
final class GitRepositoryCommands implements StashOperations, TagOperations, SubmoduleCommand {
    private static final LogSink LOG = LogManager.getLogSink("norterex.core.commands");

    @NotNull
    private final GitCommandFactory commands;
    @NotNull
    private final Repository repository;
    @NotNull
    private final File workTree;

    GitRepositoryCommands(@NotNull GitCommandFactory commands, @NotNull Repository repository, @NotNull File workTree) {
        this.commands = commands;
        this.repository = repository;
        this.workTree = workTree;
    }

    public void save(boolean keepIndex, boolean includeUntracked, @Nullable String message, @NotNull CommandOptions options)
            throws OperationException {
        List<String> arguments = new ArrayList<String>();
        arguments.add("stash");
        arguments.add("push");
        if (keepIndex) {
            arguments.add("--keep-index");
        }
        if (includeUntracked) {
            arguments.add("--include-untracked");
        }
        if (message != null && message.length() > 0) {
            // "stash save" takes a "--" before the message as part of it.
            arguments.add("--message=" + message);
        }
        git(arguments, "Saving the stash failed.");
    }

    public void apply(@NotNull CommitId stash, boolean restoreIndex, boolean drop, @NotNull CommandOptions options)
            throws OperationException {
        List<String> arguments = new ArrayList<String>();
        arguments.add("stash");
        arguments.add("apply");
        if (restoreIndex) {
            arguments.add("--index");
        }
        // Applied by its commit id; only drop needs the reflog position.
        arguments.add(stash.getName());
        git(arguments, "Applying the stash failed.");
        // Reached only when the apply succeeded, since git() throws on a non-zero exit; a failed
        // apply keeps the stash.
        if (drop) {
            drop(stash, options);
        }
    }

    public void drop(@NotNull CommitId stash, @NotNull CommandOptions options) throws OperationException {
        List<String> arguments = new ArrayList<String>();
        arguments.add("stash");
        arguments.add("drop");
        // Drop needs the reflog position, e.g. stash@{2} for the third newest. It is looked up
        // now, so stashes pushed since the id was taken don't shift it.
        arguments.add("stash@{" + indexOf(stash) + "}");
        git(arguments, "Dropping the stash failed.");
    }

    public void addTag(@NotNull String name, @Nullable Revision commit, boolean overwrite, @Nullable String message,
                       @NotNull CommandOptions options) throws OperationException {
        List<String> arguments = new ArrayList<String>();
        arguments.add("tag");
        if (overwrite) {
            arguments.add("-f");
        }
        // Any non-null message, an empty one included, makes an annotated tag.
        if (message != null) {
            arguments.add("-a");
            arguments.add("-m");
            arguments.add(message);
        }
        arguments.add(name);
        // Without a commit, git tags HEAD.
        if (commit != null) {
            arguments.add(commit.getName());
        }
        git(arguments, "Adding the tag '" + name + "' failed.");
    }

    public void init(@NotNull VfsPath submodule, @NotNull Object output) throws OperationException {
        submodule(Arrays.asList("init"), submodule, "Initializing", output);
    }

    public void sync(@NotNull VfsPath submodule, @NotNull Object output) throws OperationException {
        submodule(Arrays.asList("sync"), submodule, "Synchronizing", output);
    }

    public void deinit(@NotNull VfsPath submodule, @NotNull Object output) throws OperationException {
        // -f unregisters the submodule even when its work tree has local changes.
        submodule(Arrays.asList("deinit", "-f"), submodule, "Unregistering", output);
    }

    /**
     * Runs git submodule with the command and its options on the one submodule; the failure
     * message starts with the action.
     */
    private void submodule(@NotNull List<String> command, @NotNull VfsPath submodule, @NotNull String action,
                           @NotNull Object output) throws OperationException {
        List<String> arguments = new ArrayList<String>();
        arguments.add("submodule");
        arguments.addAll(command);
        // The -- keeps a path that starts with a dash from being read as an option.
        arguments.add("--");
        arguments.add(submodule.getRelativePath());
        report(git(arguments, action + " the submodule '" + submodule + "' failed."), output);
    }

    public void remove(@NotNull VfsPath submodule, @NotNull Object output) throws OperationException {
        String path = submodule.getRelativePath();
        List<String> arguments = new ArrayList<String>();
        arguments.add("rm");
        arguments.add("--cached");
        arguments.add("--");
        arguments.add(path);
        report(git(arguments, "Removing the submodule '" + submodule + "' failed."), output);
        // The .gitmodules section is removed here by its path. This is reached only after git rm
        // succeeded, so a failed removal leaves the file alone.
        FileBasedConfig modules = new FileBasedConfig(new File(repository.getWorkTree(), Constants.DOT_GIT_MODULES), FS.DETECTED);
        try {
            modules.load();
            // Iterates over a copy, because unsetSection changes the set being read.
            for (String name : new ArrayList<String>(modules.getSubsections("submodule"))) {
                // Every section with this path is removed, duplicates included.
                if (path.equals(modules.getString("submodule", name, "path"))) {
                    modules.unsetSection("submodule", name);
                }
            }
            modules.save();
        } catch (IOException e) {
            throw new OperationException(e);
        } catch (ConfigInvalidException e) {
            throw new OperationException(e);
        }
        // The list is reused for the second command.
        arguments.clear();
        arguments.add("add");
        arguments.add("--");
        // Staging the edited file leaves the Index holding both the gitlink removal and the new
        // .gitmodules.
        arguments.add(Constants.DOT_GIT_MODULES);
        git(arguments, "Staging " + Constants.DOT_GIT_MODULES + " failed.");
    }

    public void update(@NotNull VfsPath submodule, boolean init, boolean fetch, @NotNull Object output,
                       @NotNull ProgressReporter progress) throws OperationException {
        progress.setMessage("Updating submodule " + submodule.getRelativePath());
        List<String> arguments = new ArrayList<String>();
        arguments.add("submodule");
        arguments.add("update");
        if (init) {
            arguments.add("--init");
        }
        // With --no-fetch, only commits already in the submodule's object store can be checked
        // out.
        if (!fetch) {
            arguments.add("--no-fetch");
        }
        arguments.add("--");
        arguments.add(submodule.getRelativePath());
        report(git(arguments, "Updating the submodule '" + submodule + "' failed."), output);
    }

    /**
     * Adds the paths to the Index: with includeNew, untracked files too, otherwise only those
     * already tracked; with includeRemoved, deleted files leave the Index.
     */
    public void stage(@NotNull List paths, boolean includeNew, boolean includeRemoved, @NotNull Executor executor,
                      @NotNull ProgressReporter progress) throws OperationException {
        // An empty list runs nothing and reports no progress.
        if (paths.isEmpty()) {
            return;
        }
        progress.setMessage("Staging " + paths.size() + " file(s)");
        List<String> arguments = new ArrayList<String>();
        arguments.add("add");
        // Without includeNew: --update, tracked files only. With includeNew and includeRemoved:
        // --all. With includeNew alone: --ignore-removal, where deletions stay in the Index.
        if (!includeNew) {
            arguments.add("--update");
        } else if (includeRemoved) {
            arguments.add("--all");
        } else {
            arguments.add("--ignore-removal");
        }
        addPaths(arguments, paths);
        // Only the --update case with includeRemoved off needs this; --all and --ignore-removal
        // already match their flags.
        if (!includeNew && !includeRemoved) {
            // "--update" stages deletions too: the deleted files are left out of the paths.
            List<String> deleted = new ArrayList<String>(Arrays.asList("ls-files", "--deleted", "-z"));
            addPaths(deleted, paths);
            String output = git(deleted, "Staging the files failed.").getOutput();
            if (output != null) {
                for (String name : output.split("\0")) {
                    if (name.length() > 0) {
                        // The literal magic keeps glob characters in a name from matching other
                        // files, e.g. a*b.txt excludes only that file.
                        arguments.add(":(exclude,literal)" + name);
                    }
                }
            }
        }
        git(arguments, "Staging the files failed.");
    }

    public void stage(@NotNull List paths, boolean includeNew, @NotNull Executor executor, @NotNull ProgressReporter progress)
            throws OperationException {
        // This overload always stages removals.
        stage(paths, includeNew, true, executor, progress);
    }

    /**
     * Resets the Index entries of the paths to HEAD, leaving the working tree alone.
     */
    public void unstage(@NotNull List paths, @NotNull Executor executor, @NotNull ProgressReporter progress)
            throws OperationException {
        resetIndex(paths, progress);
    }

    private void resetIndex(@NotNull List paths, @NotNull ProgressReporter progress) throws OperationException {
        if (paths.isEmpty()) {
            return;
        }
        progress.setMessage("Unstaging " + paths.size() + " file(s)");
        List<String> arguments = new ArrayList<String>();
        arguments.add("reset");
        // -q keeps git from listing the files that stay modified.
        arguments.add("-q");
        arguments.add(Constants.HEAD);
        addPaths(arguments, paths);
        git(arguments, "Resetting the files in the Index failed.");
    }

    /**
     * Resets the Index entries of the paths to HEAD ("git reset -- paths"); the flags of the
     * callers change nothing in an Index reset.
     */
    public void reset(@NotNull List paths, boolean force, boolean quiet, @NotNull Executor executor,
                      @NotNull ProgressReporter progress) throws OperationException {
        resetIndex(paths, progress);
    }

    /**
     * Moves the current branch to the commit, or to the revision where no commit id is given, and
     * resets the Index and, for a HARD reset, the working tree as the mode says.
     */
    public void reset(boolean force, @Nullable Object commit, @NotNull Revision revision, @NotNull ResetMode mode,
                      @NotNull ProgressReporter progress) throws OperationException {
        // A CommitId takes precedence. Any other value for commit, null included, falls back to
        // the revision's name.
        String target = commit instanceof CommitId ? ((CommitId) commit).getName() : nameOf(revision);
        progress.setMessage("Resetting to " + target);
        List<String> arguments = new ArrayList<String>();
        arguments.add("reset");
        arguments.add("-q");
        if (mode == ResetMode.SOFT) {
            arguments.add("--soft");
        } else if (mode == ResetMode.HARD) {
            arguments.add("--hard");
        } else {
            arguments.add("--mixed");
        }
        arguments.add(target);
        git(arguments, "Resetting the working tree failed.");
    }

    /**
     * Points the local branch at the revision, HEAD when none is given; force moves a branch that
     * exists.
     */
    @SneakyThrows
    public void setBranch(@NotNull NodeCacheView branch, @Nullable Revision revision, boolean force, @NotNull Object monitor) {
        // @SneakyThrows: the OperationException from git escapes undeclared; the same holds for
        // the other annotated methods.
        List<String> arguments = new ArrayList<String>();
        arguments.add("branch");
        if (force) {
            // Without --force, git refuses to move a branch that exists.
            arguments.add("--force");
        }
        arguments.add(branch.getBranchName());
        arguments.add(revision != null ? nameOf(revision) : Constants.HEAD);
        git(arguments, "Setting the branch '" + branch.getBranchName() + "' failed.");
    }

    @SneakyThrows
    public void deleteBranch(@NotNull NodeCacheView branch, @NotNull Object monitor) {
        List<String> arguments = new ArrayList<String>();
        arguments.add("branch");
        // -D deletes the branch even when it is not merged.
        arguments.add("-D");
        arguments.add(branch.getBranchName());
        git(arguments, "Deleting the branch '" + branch.getBranchName() + "' failed.");
    }

    @SneakyThrows
    public void rename(@NotNull String oldName, @NotNull String newName, @NotNull CommandOptions options) {
        List<String> arguments = new ArrayList<String>();
        arguments.add("branch");
        arguments.add("-m");
        // shortenRefName turns refs/heads/x into x; a short name passes unchanged.
        arguments.add(Repository.shortenRefName(oldName));
        arguments.add(newName);
        git(arguments, "Renaming the branch '" + oldName + "' failed.");
    }

    /**
     * Whether the Index and the working tree have no changes against HEAD; untracked files count
     * only when ignoreUntracked is not set.
     */
    public boolean isClean(boolean ignoreUntracked) throws OperationException {
        List<String> arguments = new ArrayList<String>();
        arguments.add("status");
        arguments.add("--porcelain");
        if (ignoreUntracked) {
            arguments.add("--untracked-files=no");
        }
        String output = git(arguments, "Reading the state of the working tree failed.").getOutput();
        // Porcelain prints one line per change, so empty or whitespace-only output means clean.
        return output == null || output.trim().length() == 0;
    }

    /**
     * Commits the changes of the paths alone ("git commit --only").
     */
    public void commitFiles(@NotNull List paths, @NotNull String message, boolean amend, boolean signOff,
                            @NotNull Executor executor, @NotNull ProgressReporter progress) throws OperationException {
        progress.setMessage("Committing " + paths.size() + " file(s)");
        List<String> arguments = new ArrayList<String>();
        arguments.add("commit");
        arguments.add("-m");
        arguments.add(message);
        if (amend) {
            arguments.add("--amend");
        }
        if (signOff) {
            arguments.add("--signoff");
        }
        // --only is added only with paths. With an empty list, the Index is committed as it is.
        if (!paths.isEmpty()) {
            arguments.add("--only");
        }
        addPaths(arguments, paths);
        git(arguments, "Committing failed.");
    }

    public void commit(@NotNull List paths, @NotNull String message, boolean amend, boolean signOff,
                       @NotNull Executor executor, @NotNull ProgressReporter progress) throws OperationException {
        commitFiles(paths, message, amend, signOff, executor, progress);
    }

    /**
     * Commits the staged changes of the paths alone: a second Index takes HEAD and the paths'
     * entries of the Index, and is committed; the Index, with the other paths' staged changes, and
     * the working tree stay as they are.
     */
    public void commitStaged(@NotNull List paths, @NotNull String message, boolean amend, boolean signOff,
                             @NotNull ProgressReporter progress) throws OperationException {
        progress.setMessage("Committing " + paths.size() + " file(s)");
        File index = null;
        try {
            // Created in the git directory and deleted in finally, whether the steps succeed or
            // fail.
            index = File.createTempFile("index", ".commit", repository.getDirectory());
            // git reads an empty file as a broken Index: read-tree writes it anew.
            index.delete();
            Map environment = Collections.singletonMap("GIT_INDEX_FILE", index.getAbsolutePath());
            // Fills the temporary Index from HEAD, or leaves it empty in a repository without
            // commits.
            git(Arrays.asList("read-tree", repository.resolve(Constants.HEAD) != null ? Constants.HEAD : "--empty"),
                environment, "Reading HEAD failed.");
            // This reads the real Index: GIT_INDEX_FILE is set only in the environment of the git
            // processes.
            DirCache staged = repository.readDirCache();
            List<String> arguments = new ArrayList<String>(Arrays.asList("update-index", "--add", "--remove"));
            for (Object path : paths) {
                String name = path instanceof VfsPath ? ((VfsPath) path).getRelativePath() : String.valueOf(path);
                DirCacheEntry entry = staged.getEntry(name);
                // A path that the real Index lacks is removed from the commit, so a staged
                // deletion is committed.
                if (entry == null) {
                    arguments.addAll(Arrays.asList("--force-remove", name));
                } else {
                    // The mode is given in octal, then the object id and the path. For example, a
                    // regular file gives "--cacheinfo 100644 <id> a.txt".
                    arguments.addAll(Arrays.asList("--cacheinfo", Integer.toOctalString(entry.getRawMode()),
                                                   entry.getObjectId().name(), name));
                }
            }
            // --add and --remove let update-index insert new paths and drop missing ones.
            git(arguments, environment, "Taking the staged files failed.");
            arguments = new ArrayList<String>(Arrays.asList("commit", "-m", message));
            if (amend) {
                arguments.add("--amend");
            }
            if (signOff) {
                arguments.add("--signoff");
            }
            // The commit is built from the temporary Index. HEAD moves, and the real Index and the
            // working tree keep their entries.
            git(arguments, environment, "Committing failed.");
        } catch (IOException e) {
            throw new OperationException(e);
        } finally {
            if (index != null) {
                index.delete();
            }
        }
    }

    /**
     * Commits the Index, with stageAll the changes of all tracked files too. Without a message an
     * amend keeps the message of HEAD, and a picked commit ("git cherry-pick --no-commit") keeps
     * its own; a given author keeps his name and date.
     */
    public void commit(@Nullable String message, boolean stageAll, boolean amend, boolean noVerify, boolean allowEmpty,
                       boolean signOff, @Nullable PersonIdent author, @NotNull Object options,
                       @NotNull ProgressReporter progress) throws OperationException {
        progress.setMessage("Committing");
        List<String> arguments = new ArrayList<String>();
        arguments.add("commit");
        // The message comes first from the argument. Failing that, from a pending cherry-pick
        // (never on an amend). Otherwise --no-edit takes git's prepared message without an editor.
        if (message != null) {
            arguments.add("-m");
            arguments.add(message);
        } else if (!amend && new File(repository.getDirectory(), Constants.CHERRY_PICK_HEAD).isFile()) {
            arguments.add("--reuse-message=" + Constants.CHERRY_PICK_HEAD);
        } else {
            arguments.add("--no-edit");
        }
        if (stageAll) {
            arguments.add("--all");
        }
        if (amend) {
            arguments.add("--amend");
        }
        if (noVerify) {
            arguments.add("--no-verify");
        }
        if (allowEmpty) {
            arguments.add("--allow-empty");
        }
        if (signOff) {
            arguments.add("--signoff");
        }
        if (author != null) {
            arguments.add("--author=" + author.getName() + " <" + author.getEmailAddress() + ">");
            int offset = author.getTimeZoneOffset();
            // The date is given as epoch seconds and a zone. An offset of 60 minutes gives +0100,
            // and -330 gives -0530.
            arguments.add("--date=" + author.getWhen().getTime() / 1000 + " " + (offset < 0 ? '-' : '+')
                    + String.format("%02d%02d", Math.abs(offset) / 60, Math.abs(offset) % 60));
        }
        git(arguments, "Committing failed.");
    }

    /**
     * Rebases the commits of source that upstream lacks onto newBase; without upstream, those that
     * newBase lacks.
     */
    public void rebase(@NotNull Revision source, @Nullable CommitId upstream, @NotNull Revision newBase,
                       @NotNull Outcome outcome) throws OperationException {
        List<String> arguments = new ArrayList<String>();
        arguments.add("rebase");
        // With upstream: "rebase --onto newBase upstream [source]". Without it: "rebase newBase
        // [source]".
        if (upstream != null) {
            arguments.add("--onto");
            arguments.add(nameOf(newBase));
            arguments.add(upstream.getName());
        } else {
            arguments.add(nameOf(newBase));
        }
        // NONE names no branch: the commits of HEAD itself are rebased.
        if (!NodeCacheView.NONE.equals(source)) {
            arguments.add(nameOf(source));
        }
        try {
            // A conflict makes git exit non-zero and leave its rebase directory. finishRebase then
            // returns at once, and the finish ref waits for continue, skip or abort.
            git(arguments, "Rebasing failed.");
        } catch (OperationException e) {
            // A rebase that did not even start leaves HEAD's branch as it was.
            finishRebase(true);
            throw e;
        }
        finishRebase(false);
    }

    /**
     * Leaves out the patch the rebase stopped at and goes on.
     */
    public void skipPatch(@NotNull Outcome outcome) throws OperationException {
        runRebase("--skip", "Skipping the patch failed.");
        finishRebase(false);
    }

    @SneakyThrows
    public void continueRebase(@NotNull CommandOptions options) {
        runRebase("--continue", "Continuing the rebase failed.");
        finishRebase(false);
    }

    @SneakyThrows
    public void abort(@NotNull CommandOptions options) {
        runRebase("--abort", "Aborting the rebase failed.");
        // aborted = true: a plain checkout, so the branch keeps its old commit.
        finishRebase(true);
    }

    /**
     * A rebase onto HEAD's branch runs on a detached HEAD and leaves that branch, the finish ref,
     * in the repository's settings. Once the rebase is over, the branch takes the result, or after
     * an abort stays as it was, and is checked out again.
     */
    private void finishRebase(boolean aborted) throws OperationException {
        File gitDir = repository.getDirectory();
        // While either rebase directory exists, the rebase is still stopped and nothing is
        // touched.
        if (new File(gitDir, "rebase-merge").exists() || new File(gitDir, "rebase-apply").exists()) {
            return;
        }
        RepositoryGitConfig config = RepositoryGitConfig.open(workTree, repository.getFS());
        NodeCacheView finish = config.getFinishRef();
        if (finish == null) {
            return;
        }
        // Cleared and saved before the checkout, so a later finish does not run the checkout
        // again.
        config.setFinishRef(null);
        config.save(false);
        List<String> arguments = new ArrayList<String>();
        arguments.add("checkout");
        if (!aborted) {
            // -B resets the branch to the rebased HEAD and checks it out. After an abort, a plain
            // checkout leaves the branch where it was.
            arguments.add("-B");
        }
        arguments.add(finish.getBranchName());
        git(arguments, "Checking out the branch '" + finish.getBranchName() + "' failed.");
    }

    /**
     * Runs a step of a stopped rebase; the commit message is taken as it stands, without an editor.
     */
    private void runRebase(@NotNull String step, @NotNull String failure) throws OperationException {
        List<String> arguments = new ArrayList<String>();
        // This -c applies to this run only. "true" as the editor exits at once with success, so
        // git keeps the message.
        arguments.add("-c");
        arguments.add("core.editor=true");
        arguments.add("rebase");
        arguments.add(step);
        git(arguments, failure);
    }

    /**
     * Checks out the revision, a commit id or a ref; with newBranch, that branch is created on it
     * and checked out instead. keepLocal carries local changes over ("git checkout --merge").
     */
    public void checkout(@NotNull Object revision, @Nullable NodeCacheView newBranch, boolean force, boolean keepLocal,
                         @NotNull Object options) throws OperationException {
        List<String> arguments = new ArrayList<String>();
        arguments.add("checkout");
        if (force) {
            arguments.add("--force");
        }
        if (keepLocal) {
            // --merge does a three-way merge of local changes and can leave conflicts in the
            // working tree.
            arguments.add("--merge");
        }
        if (newBranch != null) {
            arguments.add("-b");
            arguments.add(newBranch.getBranchName());
        }
        // Anything that is not a CommitId must be a Revision, or the cast throws
        // ClassCastException.
        arguments.add(revision instanceof CommitId ? ((CommitId) revision).getName() : nameOf((Revision) revision));
        if (options instanceof ProgressReporter) {
            ((ProgressReporter) options).setMessage("Checking out " + revision);
        }
        git(arguments, "Checking out " + revision + " failed.");
    }

    /**
     * As the history rewriter checks out a commit to pick it: with pick, the changes of the commit
     * are brought onto HEAD, which stays ("git cherry-pick --no-commit"), for the commit that
     * follows to take its message.
     */
    public void checkout(@NotNull CommitId commit, @Nullable NodeCacheView newBranch, boolean force, boolean pick,
                         @NotNull ExecutionMonitor monitor) throws OperationException {
        // pick is passed on as keepLocal, so a pick with a new branch checks out with --merge.
        if (!pick || newBranch != null) {
            checkout((Object) commit, newBranch, force, pick, (Object) monitor);
            return;
        }
        List<String> arguments = new ArrayList<String>();
        arguments.add("cherry-pick");
        arguments.add("--no-commit");
        arguments.add(commit.getName());
        // HEAD stays. The changes land in the Index and the working tree, and CHERRY_PICK_HEAD
        // lets the following commit reuse the message.
        git(arguments, "Picking the commit " + commit.getName() + " failed.");
    }

    /**
     * Checks out the revision, handing Git's output to the target's listener.
     */
    public void checkout(@NotNull Object revision, @Nullable NodeCacheView newBranch, boolean force, @NotNull Object output,
                         @NotNull ProgressReporter progress) throws OperationException {
        progress.setMessage("Checking out " + revision);
        List<String> arguments = new ArrayList<String>();
        arguments.add("checkout");
        if (force) {
            arguments.add("--force");
        }
        if (newBranch != null) {
            arguments.add("-b");
            arguments.add(newBranch.getBranchName());
        }
        arguments.add(revision instanceof CommitId ? ((CommitId) revision).getName() : nameOf((Revision) revision));
        report(git(arguments, "Checking out " + revision + " failed."), output);
    }

    /**
     * Fetches from the remote of a remote-tracking branch (that branch alone unless refspecs are
     * given) or from a remote by its name.
     */
    @SneakyThrows
    public void fetch(@NotNull Object from, @Nullable List refSpecs, boolean force, @NotNull Object options,
                      @NotNull ProgressReporter progress) {
        String remote;
        List<String> specs = new ArrayList<String>();
        if (from instanceof NodeCacheView) {
            NodeCacheView branch = (NodeCacheView) from;
            remote = branch.getRemoteName();
            if (remote == null) {
                // Only a remote-tracking branch has a remote name; any other branch is refused.
                throw new OperationException("'" + branch.getBranchName() + "' is not a remote-tracking branch.");
            }
            if (refSpecs == null) {
                // Maps the remote's branch onto this tracking ref; the + lets a non-fast-forward
                // update through.
                specs.add((force ? "+" : "") + Constants.R_HEADS + branch.getPath() + ":" + branch.getFullName());
            }
        } else if (from instanceof SelectedBranch) {
            remote = ((SelectedBranch) from).getName();
        } else if (from instanceof Remote) {
            remote = ((Remote) from).getName();
        } else if (from instanceof RemoteConfig) {
            remote = ((RemoteConfig) from).getName();
        } else {
            // Any other value is taken by its string form as the remote.
            remote = String.valueOf(from);
        }
        if (refSpecs != null) {
            for (Object spec : refSpecs) {
                specs.add(String.valueOf(spec));
            }
        }
        progress.setMessage("Fetching from " + remote);
        List<String> arguments = new ArrayList<String>();
        arguments.add("fetch");
        if (force) {
            // --force also lets refspecs given without + move their refs.
            arguments.add("--force");
        }
        arguments.add(remote);
        arguments.addAll(specs);
        git(arguments, "Fetching from '" + remote + "' failed.");
    }

    /**
     * Merges the revision into the current branch: noFastForward always makes a merge commit,
     * without allowMergeCommit only a fast-forward is done; without commit the result is left in
     * the Index, and squash merges the changes alone.
     */
    public void merge(@NotNull Revision revision, boolean noFastForward, boolean commit, boolean allowMergeCommit,
                      boolean squash, @NotNull Object output) throws OperationException {
        List<String> arguments = new ArrayList<String>();
        arguments.add("merge");
        // (noFastForward, allowMergeCommit) = (true, any) gives --no-ff, (false, false) gives
        // --ff-only, and (false, true) lets git choose.
        if (noFastForward) {
            arguments.add("--no-ff");
        } else if (!allowMergeCommit) {
            arguments.add("--ff-only");
        }
        if (!commit) {
            arguments.add("--no-commit");
        }
        if (squash) {
            arguments.add("--squash");
        }
        arguments.add(nameOf(revision));
        // run, not git(): the output is reported first, also on failure, and only then is the exit
        // code checked.
        GitCommandRunner runner = run(arguments, Collections.emptyMap());
        report(runner, output);
        if (runner.getExitCode() != 0) {
            // git names a conflict on its standard output, which the handler has taken: its text
            // for the failed merge is shown, as a pull's says that the merge had conflicts.
            String message = output instanceof CommandMessages ? ((CommandMessages) output).getMessage(CommandMessages.FAILED) : null;
            throw new OperationException(message != null ? message : "Merging " + revision.getName() + " failed.", runner.getError());
        }
    }

    /**
     * Points the branch at the commit, also when it is checked out; the working tree stays as it is.
     */
    public void moveBranch(@NotNull NodeCacheView branch, @NotNull CommitId commit, @NotNull Object output)
            throws OperationException {
        List<String> arguments = new ArrayList<String>();
        // update-ref with no old value moves the ref without checking where it pointed; the Index
        // is not changed.
        arguments.add("update-ref");
        arguments.add(branch.getFullName());
        arguments.add(commit.getName());
        report(git(arguments, "Moving the branch '" + branch.getBranchName() + "' failed."), output);
    }

    /**
     * Takes the conflicting paths as the side has them ("git checkout --ours/--theirs").
     */
    public void checkoutFiles(@NotNull List paths, @NotNull ResolveSide side, @NotNull Executor executor,
                              @NotNull ProgressReporter progress) throws OperationException {
        if (paths.isEmpty()) {
            return;
        }
        progress.setMessage("Checking out " + paths.size() + " file(s)");
        List<String> arguments = new ArrayList<String>();
        arguments.add("checkout");
        // The option is "--" plus the side's enum name, so the constant names must match git's
        // options.
        arguments.add("--" + side.name());
        addPaths(arguments, paths);
        git(arguments, "Checking out the files failed.");
    }

    public void checkoutRevision(@NotNull Revision revision, @Nullable NodeCacheView newBranch, boolean force,
                                 @NotNull Executor executor, @NotNull ProgressReporter progress) throws OperationException {
        checkout(revision, newBranch, force, (Object) executor, progress);
    }

    /**
     * Adds the paths to the Index, as {@link #stage(List, boolean, boolean, Executor, ProgressReporter)}.
     */
    public void add(@NotNull List paths, boolean includeNew, boolean includeRemoved, @NotNull Executor executor,
                    @NotNull ProgressReporter progress) throws OperationException {
        stage(paths, includeNew, includeRemoved, executor, progress);
    }

    /**
     * Removes the paths from the Index and leaves the files alone ("git rm --cached").
     */
    public void remove(@NotNull List paths, boolean force, boolean recursive, @NotNull Object executor,
                       @NotNull ProgressReporter progress) throws OperationException {
        if (paths.isEmpty()) {
            return;
        }
        progress.setMessage("Removing " + paths.size() + " file(s) from the Index");
        List<String> arguments = new ArrayList<String>();
        arguments.add("rm");
        // --cached leaves the files, and -q keeps git from listing the removed paths.
        arguments.add("--cached");
        arguments.add("-q");
        if (force) {
            arguments.add("-f");
        }
        if (recursive) {
            arguments.add("-r");
        }
        addPaths(arguments, paths);
        git(arguments, "Removing the files from the Index failed.");
    }

    /**
     * Removes the files from the repository; the job deletes the local files itself where asked.
     */
    public void removeAll(@NotNull List paths, boolean force, boolean recursive, @NotNull MessageListener listener,
                          @NotNull ProgressReporter progress) throws OperationException {
        remove(paths, force, recursive, listener, progress);
    }

    /**
     * Removes the directory with all files below it from the repository.
     */
    public void remove(@NotNull VfsPath directory, boolean force, @NotNull MessageListener listener,
                       @NotNull ProgressReporter progress) throws OperationException {
        // Always recursive, as git rm refuses a directory without -r.
        remove(Collections.singletonList(directory), force, true, listener, progress);
    }

    /**
     * Undoes the last commit and keeps its changes in the Index ("git reset --soft HEAD^").
     */
    public void undo(@NotNull Executor executor) throws OperationException {
        List<String> arguments = new ArrayList<String>();
        arguments.add("reset");
        arguments.add("-q");
        arguments.add("--soft");
        // HEAD^ is the first parent. A root commit has none, so git fails and this throws.
        arguments.add(Constants.HEAD + "^");
        git(arguments, "Undoing the last commit failed.");
    }

    /**
     * Reverts the commit, a merge commit against the mainline parent; without commitChanges the
     * revert is left in the Index and the working tree.
     */
    public void revert(@NotNull CommitId commit, @Nullable Integer mainline, boolean commitChanges, @NotNull Outcome outcome)
            throws OperationException {
        List<String> arguments = new ArrayList<String>();
        arguments.add("revert");
        if (mainline != null) {
            arguments.add("-m");
            // The mainline is git's parent number, counted from 1.
            arguments.add(mainline.toString());
        }
        // --no-edit commits with git's default message; --no-commit leaves the revert staged.
        arguments.add(commitChanges ? "--no-edit" : "--no-commit");
        arguments.add(commit.getName());
        git(arguments, "Reverting the commit " + commit.getName() + " failed.");
    }

    /**
     * The commit message template the configuration names (commit.template), or null where none is
     * set or its file can't be read.
     */
    @Nullable
    public String getTemplate() {
        String path = repository.getConfig().getString("commit", null, "template");
        if (path == null || path.length() == 0) {
            return null;
        }
        // A leading ~/ is taken against the user's home, and other relative paths against the work
        // tree. For example, tpl.txt gives <workTree>/tpl.txt.
        File file = path.startsWith("~/") ? new File(System.getProperty("user.home"), path.substring(2)) : new File(path);
        if (!file.isAbsolute()) {
            file = new File(workTree, path);
        }
        try {
            // Any read failure, a missing file included, gives null.
            return new String(IO.readFully(file), Constants.CHARACTER_ENCODING);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Pushes the refspecs to the remote ("git push"); an empty source deletes the destination.
     */
    @NotNull
    public PushResult push(@NotNull String remote, @NotNull List refSpecs, boolean force, @NotNull MessageListener output,
                           @NotNull ProgressReporter progress) throws OperationException {
        // A new PushExecutor is made for each push.
        return new PushExecutor(commands, workTree).push(new PushStrategy(remote), refSpecs, force, output, progress);
    }

    @NotNull
    public PushResult plan(@NotNull Object remote, @NotNull List refSpecs, boolean force, @NotNull CommandOptions options,
                           @NotNull ProgressReporter progress) throws OperationException {
        // These messages go only to the log: output at debug, errors at warn.
        MessageListener output = new MessageListener() {
            public void onMessage(@NotNull String message) {
                LOG.debug(message);
            }

            public void onError(@NotNull String message) {
                LOG.warn(message);
            }

            public void onFinished() {
            }
        };
        // The push result carries the messages that the target reports.
        String name = remote instanceof Remote ? ((Remote) remote).getName()
                : remote instanceof RemoteConfig ? ((RemoteConfig) remote).getName() : String.valueOf(remote);
        return push(name, refSpecs, force, output, progress);
    }

    /**
     * The commit the Index holds for the path at the stage, as a conflicting submodule has it on
     * each side; null where the Index has no such entry.
     */
    @Nullable
    public CommitId resolve(@NotNull VfsPath path, @NotNull EntryStage stage) throws OperationException {
        try {
            DirCache index = repository.readDirCache();
            // findEntry is negative when the path has no entry. A conflict's stage entries sit
            // next to each other, starting at the index it returns.
            int first = index.findEntry(path.getRelativePath());
            if (first < 0) {
                return null;
            }
            // Walks the path's consecutive entries, e.g. stages 1, 2 and 3 of a conflict, and
            // stops at the first other path.
            for (int i = first; i < index.getEntryCount() && index.getEntry(i).getPathString().equals(path.getRelativePath()); i++) {
                DirCacheEntry entry = index.getEntry(i);
                if (entry.getStage() == stage.getValue()) {
                    // A submodule's Index entry holds a commit id, so it is returned as one.
                    return CommitIds.of(entry.getObjectId());
                }
            }
            return null;
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    /**
     * Adds the files to the Index; force adds ignored files too.
     */
    @SneakyThrows
    public void addFiles(@NotNull List paths, boolean force, @NotNull Object options, @NotNull ProgressReporter progress) {
        if (paths.isEmpty()) {
            return;
        }
        progress.setMessage("Adding " + paths.size() + " file(s)");
        List<String> arguments = new ArrayList<String>();
        arguments.add("add");
        if (force) {
            // --force adds files that ignore rules would skip.
            arguments.add("--force");
        }
        addPaths(arguments, paths);
        git(arguments, "Adding the files failed.");
    }

    /**
     * Resets the Index entries of the paths to HEAD, which also ends their conflicts; a path that
     * HEAD lacks leaves the Index.
     */
    public void run(@NotNull List paths, @NotNull Object target, @NotNull ProgressReporter progress) throws OperationException {
        resetIndex(paths, progress);
    }

    /**
     * Discards the changes of the paths: with toHead the Index and the working tree take the HEAD
     * content, otherwise the working tree takes that of the Index.
     */
    public void run(@NotNull List paths, boolean toHead, @NotNull Object target, @NotNull ProgressReporter progress)
            throws OperationException {
        if (paths.isEmpty()) {
            return;
        }
        progress.setMessage("Reverting " + paths.size() + " file(s)");
        List<String> arguments = new ArrayList<String>();
        arguments.add("checkout");
        if (toHead) {
            arguments.add(Constants.HEAD);
        }
        addPaths(arguments, paths);
        git(arguments, "Reverting the files failed.");
    }

    /**
     * Removes the paths from the Index (force: also where they differ from it) and, unless cached,
     * deletes their files, untracked ones included.
     */
    public void run(@NotNull List paths, boolean force, boolean cached, @NotNull Object target,
                    @NotNull ProgressReporter progress) throws OperationException {
        if (paths.isEmpty()) {
            return;
        }
        progress.setMessage("Removing " + paths.size() + " file(s)");
        List<String> arguments = new ArrayList<String>();
        arguments.add("rm");
        arguments.add("-r");
        arguments.add("-q");
        // With --ignore-unmatch, paths not in the Index don't fail the command, so untracked ones
        // still reach the delete loop.
        arguments.add("--ignore-unmatch");
        if (force) {
            arguments.add("-f");
        }
        if (cached) {
            arguments.add("--cached");
        }
        addPaths(arguments, paths);
        git(arguments, "Removing the files failed.");
        // git rm leaves untracked files behind. The loop deletes what is still on disk and stops
        // with an exception at the first file it cannot delete.
        if (!cached) {
            for (Object path : paths) {
                File file = new File(workTree, path instanceof VfsPath ? ((VfsPath) path).getRelativePath() : String.valueOf(path));
                // The exists check skips files that git rm already deleted.
                if (file.exists() && !FileUtils.deleteRecursively(file)) {
                    throw new OperationException("Could not delete '" + file + "'.");
                }
            }
        }
    }

    /**
     * The name Git takes the revision by: a local branch by its short name, so that a rebase
     * moves the branch and does not detach HEAD.
     */
    @NotNull
    private static String nameOf(@NotNull Revision revision) {
        if (revision instanceof NodeCacheView && ((NodeCacheView) revision).isLocalBranch()) {
            return ((NodeCacheView) revision).getBranchName();
        }
        return revision.getName();
    }

    private static void addPaths(@NotNull List<String> arguments, @NotNull List paths) {
        // The -- always comes first, so a path named like a branch or an option is read as a path.
        arguments.add("--");
        for (Object path : paths) {
            arguments.add(path instanceof VfsPath ? ((VfsPath) path).getRelativePath() : String.valueOf(path));
        }
    }

    /**
     * Hands the command's output lines to the target's listener, where the target gives one.
     */
    private static void report(@NotNull GitCommandRunner runner, @NotNull Object output) {
        String text = runner.getOutput();
        if (text == null) {
            return;
        }
        // Splits on LF or CRLF and skips empty lines. The lines reach only a MessageListener or
        // CommandMessages; any other target gets nothing.
        for (String line : text.split("\\r?\\n")) {
            if (line.length() == 0) {
                continue;
            }
            if (output instanceof MessageListener) {
                ((MessageListener) output).onMessage(line);
            } else if (output instanceof CommandMessages) {
                ((CommandMessages) output).addLine(line);
            }
        }
    }

    /**
     * The position of the stash in the stash reflog, newest first.
     */
    private int indexOf(@NotNull CommitId stash) throws OperationException {
        try {
            // Without refs/stash there are no stashes, which ends in the does-not-exist error.
            if (repository.getRef(Constants.R_STASH) != null) {
                // Newest first, so the loop index is the n of stash@{n}.
                List<ReflogEntry> entries = repository.getReflogReader(Constants.R_STASH).getReverseEntries();
                for (int index = 0; index < entries.size(); index++) {
                    // Each entry's new id is the stash commit it recorded.
                    if (stash.equals(CommitIds.of(entries.get(index).getNewId()))) {
                        return index;
                    }
                }
            }
        } catch (IOException e) {
            throw new OperationException(e);
        }
        throw new OperationException("The stash " + stash + " does not exist any more.");
    }

    @NotNull
    private GitCommandRunner git(@NotNull List<String> arguments, @NotNull String failure) throws OperationException {
        return git(arguments, Collections.emptyMap(), failure);
    }

    /**
     * Runs git with the variables added to its environment.
     */
    @NotNull
    private GitCommandRunner git(@NotNull List<String> arguments, @NotNull Map environment, @NotNull String failure)
            throws OperationException {
        GitCommandRunner runner = run(arguments, environment);
        // A non-zero exit throws with Git's error output. Callers that need the output on failure
        // use run.
        if (runner.getExitCode() != 0) {
            throw new OperationException(failure, runner.getError());
        }
        return runner;
    }

    /**
     * Runs git with the variables added to its environment, whatever its exit code.
     */
    @NotNull
    private GitCommandRunner run(@NotNull List<String> arguments, @NotNull Map environment) throws OperationException {
        GitCommandRunner runner;
        try {
            // The factory builds the runner when there are no variables; otherwise it is built
            // here, with the factory's executable.
            runner = environment.isEmpty() ? commands.newRunner(workTree, arguments)
                     : new GitCommandRunner(commands.getExecutable(), workTree, arguments, environment);
        } catch (IOException e) {
            throw new OperationException(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so callers up the stack still see it.
            Thread.currentThread().interrupt();
            throw new OperationException(e);
        }
        return runner;
    }
}
