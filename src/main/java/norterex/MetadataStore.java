package norterex;

import java.util.List;

import org.eclipse.jgit.lib.CommitBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps SVN revisions to the Git commits fetched for them, per SVN URL and Git ref, and the SVN
 * location each commit was made from.
 */
public interface MetadataStore {

    /**
     * The SVN location the commit was fetched from, or null for a commit without metadata.
     */
    @Nullable
    SvnLocation readMetadata(@NotNull ObjectKey commitId);

    /**
     * Writes the commit with its SVN location and returns the new commit's id.
     */
    @NotNull
    ObjectKey commitWithMetadata(@NotNull CommitBuilder builder, String comment, @NotNull SvnLocation location);

    /**
     * Checks that an existing commit stands for the given location.
     */
    void verifyMetadata(@NotNull ObjectKey commitId, @NotNull SvnLocation location);

    /**
     * Maps the revision to the commit for this SVN URL and Git ref, and returns the reference to
     * the record written.
     */
    CommitRef appendRecord(String svnUrl, @NotNull String gitRef, long svnRevision, @NotNull ObjectKey gitCommit);

    /**
     * Returns the records of this URL and ref whose revisions fall in the range.
     */
    @NotNull
    List readRecords(String svnUrl, @NotNull String gitRef, @NotNull LongRange range);

    void deleteMetadata(String svnUrl, @NotNull String gitRef);

    /**
     * find and getMetadata both answer exactly as readMetadata does.
     */
    @Nullable
    default SvnLocation find(@NotNull ObjectKey commitId) {
        return readMetadata(commitId);
    }

    @NotNull
    default ObjectKey writeCommit(@NotNull CommitBuilder builder, String comment, @NotNull SvnLocation location) {
        // Same as commitWithMetadata, so the location is written together with the commit.
        return commitWithMetadata(builder, comment, location);
    }

    /**
     * An existing commit reused for a revision: its location must already be the given one.
     */
    default void recordCommit(@NotNull ObjectKey commitId, @NotNull SvnLocation location) {
        verifyMetadata(commitId, location);
    }

    @Nullable
    default SvnLocation getMetadata(@NotNull ObjectKey commitId) {
        return readMetadata(commitId);
    }

    /**
     * The SVN origin of the commit as git-svn records it, or null for a commit without metadata.
     */
    @Nullable
    default CommitMetadata get(@NotNull ObjectKey commitId) {
        return CommitMetadata.of(readMetadata(commitId));
    }

    /**
     * Records the SVN origin of a pushed commit. The location of a commit is kept with the commit
     * itself (see commitWithMetadata) and its revision in the map that putRevision writes, so a
     * store that keeps no other record has nothing to add here.
     */
    default void put(@NotNull ObjectKey commitId, @NotNull CommitMetadata metadata) {
    }

    /**
     * Maps the revision of the SVN repository to the commit on the given ref.
     */
    default CommitRef putRevision(@NotNull RepositoryId repositoryId, @NotNull String gitRef, long svnRevision, @NotNull ObjectKey gitCommit) {
        // The repository id is used as the SVN URL key. Records written here are read back by
        // passing repositoryId.getId() as the svnUrl of readRecords.
        return appendRecord(repositoryId.getId(), gitRef, svnRevision, gitCommit);
    }

    /**
     * Drops what the store holds open between calls, so a retry starts afresh; a store that reads
     * and writes its files per call holds nothing.
     */
    default void close() {
    }
}
