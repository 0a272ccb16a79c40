package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives each imported ref and copies its svn binding into the shared builder, then marks the
 * shared flag.
 */
class ReconfigureListener implements CommitConsumer {
    final @NotNull SubmoduleEntryBuilder entry;
    final @NotNull SubmoduleState status;
    final @NotNull String pathName;
    final @NotNull GitSvnRepository repo;
    final boolean[] called;
    final SvnSubmoduleReconfigurer owner;

    ReconfigureListener( SvnSubmoduleReconfigurer owner, SubmoduleEntryBuilder entry, SubmoduleState status, String pathName,
            GitSvnRepository repo, boolean[] called ) {
        this.owner = owner;
        this.entry = entry;
        this.status = status;
        this.pathName = pathName;
        this.repo = repo;
        this.called = called;
    }

    @Override
    public void onEntry( RepositoryType type, RefName ref, @Nullable ObjectKey key, long revision, boolean prefixed,
            @Nullable SvnBranchBinding branch, long flags, boolean imported, boolean moved ) {
        // The revision argument lands in the unpushed-commit parameter and flags in the revision
        // parameter of configureSubmodule.
        this.owner.configureSubmodule(this.entry, this.status, type, revision, branch, flags, this.pathName, this.repo);
        // Set only after configureSubmodule returns, so a throwing call leaves the flag false.
        this.called[0] = true;
    }
}
