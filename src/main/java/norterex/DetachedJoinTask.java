package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefDatabase;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * Last phase of a detached fetch: moves what the detached repository has fetched into the main
 * repository. The packed objects are copied over, the refs of the detached repository are set in
 * the main one, and the fetched revision of the remote is carried over. The detached repository
 * stays, so a later detached fetch continues from it.
 */
final class DetachedJoinTask extends AbstractGitOperation {
    @NotNull
    private final RepositoryType remoteRef;
    private final FetchOptions fetchOptions;

    DetachedJoinTask(GitSvnRepository repository, @NotNull RepositoryType remoteRef, FetchOptions fetchOptions) {
        super(repository);
        this.remoteRef = remoteRef;
        this.fetchOptions = fetchOptions;
    }

    @Override
    protected void beforeRun() {
    }

    @Override
    @SneakyThrows
    protected void doRun(OperationProgressListener listener) {
        File detachedDir = repository.getRepositoryLocation().getDetachedDir();
        GitSvnRepository detached = repository.withDirectory(detachedDir);
        try {
            // Objects first, so that no ref set below points to a commit the main repository lacks.
            copyPacks(new File(detached.getRepositoryLocation().getGitDir(), "objects/pack"),
                    new File(repository.getRepositoryLocation().getGitDir(), "objects/pack"));
            // Reopened so the main repository sees the copied packs before refs point into them.
            repository.reopen();
            copyRefs(detached.getJGitRepository(), repository.getJGitRepository());
            // Reopened again so the remote lookups below read the updated refs.
            repository.reopen();

            Remote detachedRemote = detached.getSvnRemotes().getExistingRemote(remoteRef);
            Remote mainRemote = repository.getSvnRemotes().getExistingRemote(remoteRef);
            long fetchedRevision = detached.forRemote(detachedRemote).getLastFetchedRevision();
            // -1 means the detached repository has fetched nothing, so the main remote's fetched
            // revision is left as it is.
            if (fetchedRevision != -1) {
                repository.forRemote(mainRemote).ensureFetchedUpTo(fetchedRevision);
            }
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            detached.release();
        }
        LogHolder.getLogger().info("Joined the detached repository " + detachedDir + " into " + repository.getRepositoryLocation().getName());
        // The copied packs are merged with those of the main repository, as after a fetch.
        fetchOptions.pack(repository, true, false);
    }

    /**
     * Copies each pack with its index, the index last, and skips packs the target already holds.
     */
    private static void copyPacks(File sourceDir, File targetDir) throws IOException {
        // listFiles returns null when the directory is missing or unreadable; then there is
        // nothing to copy.
        File[] packs = sourceDir.listFiles();
        if (packs == null) {
            return;
        }
        FileUtils.ensureDirectory(targetDir);
        for (File pack : packs) {
            String name = pack.getName();
            if (!name.endsWith(".pack")) {
                continue;
            }
            File index = new File(sourceDir, name.substring(0, name.length() - ".pack".length()) + ".idx");
            File targetPack = new File(targetDir, name);
            File targetIndex = new File(targetDir, index.getName());
            // A pack without an index is skipped, and so is one whose index the target already
            // has.
            if (!index.isFile() || targetIndex.isFile()) {
                continue;
            }
            Files.copy(pack.toPath(), targetPack.toPath());
            // The index is copied last, so a target index only appears once its pack is complete;
            // that index is also the skip test above.
            Files.copy(index.toPath(), targetIndex.toPath());
        }
    }

    /**
     * Sets every ref of the source, HEAD aside, to the same object in the target.
     */
    private static void copyRefs(Repository source, Repository target) throws IOException {
        Map<String, Ref> refs = source.getRefDatabase().getRefs(RefDatabase.ALL);
        for (Ref ref : refs.values()) {
            // Symbolic refs such as HEAD, refs without an object and names outside refs/ are
            // skipped.
            if (ref.isSymbolic() || ref.getObjectId() == null || !ref.getName().startsWith("refs/")) {
                continue;
            }
            RefUpdate update = target.updateRef(ref.getName());
            update.setNewObjectId(ref.getObjectId());
            // Forced, so the target ref moves even when the new commit does not descend from the
            // old one.
            update.setForceUpdate(true);
            RefUpdate.Result result = update.update();
            // Any other result, such as NEW, FAST_FORWARD or FORCED, counts as success.
            if (result == RefUpdate.Result.LOCK_FAILURE || result == RefUpdate.Result.IO_FAILURE
                    || result == RefUpdate.Result.REJECTED) {
                throw new IOException("Could not update " + ref.getName() + ": " + result);
            }
        }
    }
}
