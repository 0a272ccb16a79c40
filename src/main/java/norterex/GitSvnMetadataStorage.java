package norterex;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps SVN revisions to Git commits. Each ref's revision map file holds fixed records (revision,
 * commit id) kept sorted by revision, and commit messages carry the SVN location.
 */
public class GitSvnMetadataStorage implements MetadataStore {
    private GitSvnRepository config;

    public GitSvnMetadataStorage(final @NotNull GitSvnRepository config) {
        this.setConfig(config);
    }

    @Override
    public @Nullable SvnLocation readMetadata(@NotNull ObjectKey objectId) {
        ObjectKey commitKey = objectId;
        if (config != null && commitKey != null) {
            RevCommit commit = getConfig().lookupCommit(commitKey);
            String message = commit.getFullMessage();
            SvnLocation location = null;
            if (message != null) {
                try {
                    location = PathResolver.DEFAULT.lookupEntry(message);
                } catch (RepositoryException ignored) {
                    // unparsable message: no metadata
                }
            }
            // A location parsed from the message is returned only when the revision map also
            // points that revision at this commit, so a copied or rebased message yields null.
            return location != null && this.matchesCommit(location, commitKey) ? location : null;
        }
        return null;
    }

    @Override
    public @NotNull ObjectKey commitWithMetadata(@NotNull CommitBuilder cb, String comment, @NotNull SvnLocation location) {
        // The SVN location is written into the message itself, so readMetadata can recover it
        // later.
        cb.setMessage(PathResolver.DEFAULT.resolvePath(comment, location));
        @NotNull ObjectKey commit = getConfig().insertCommit(cb);
        return commit;
    }

    @Override
    public void verifyMetadata(@NotNull ObjectKey commitId, @NotNull SvnLocation metadata) {
        LogHolder.fail("GsGitSvnMetadataStorage should never be used in fetchback-less mode");
    }

    @Override
    public CommitRef appendRecord(String svnUrl, @NotNull String gitRef, long svnRevision, @NotNull ObjectKey gitCommit) {
        File targetFile = this.metadataFile(svnUrl, gitRef);
        RecordFile file = new RecordFile(targetFile);
        try {
            // Returns -1 for an empty file, so the first record is always appended.
            long previousKey = readLastKey(file);
            long nbRecords = file.getCount();
            long position = nbRecords;
            // A revision at or below the last one is written at its search position, overwriting
            // the record there instead of appending. Example: with revisions 3,5,7, writing 5
            // overwrites slot 1 and writing 6 overwrites slot 2, which held 7.
            if (previousKey >= 0 && previousKey >= svnRevision) {
                position = searchIndex(file, svnRevision, 0, nbRecords - 1, false);
            }
            file.seekRecord(position);
            file.writeInt(svnRevision);
            file.writeId(gitCommit);
        } finally {
            file.close();
        }
        return new CommitRef(gitRef, svnRevision, gitCommit);
    }

    @Override
    public @NotNull List readRecords(String svnUrl, @NotNull String gitRef, @NotNull LongRange range) {
        List records = new LinkedList();
        File targetFile = this.metadataFile(svnUrl, gitRef);
        // A ref that never had a map file yields an empty list and no file is created here.
        if (!targetFile.exists()) {
            return records;
        }
        RecordFile file = new RecordFile(targetFile);
        try {
            long nbRecords = file.getCount();
            if (nbRecords == 0) {
                return records;
            }
            long startRevision = range.getFirstValue();
            // Long.MAX_VALUE on either bound stands for the newest recorded revision.
            if (startRevision == Long.MAX_VALUE) {
                startRevision = readLastKey(file);
            } else if (range.getFirstBound() == RangeBound.EXCLUDING) {
                startRevision += range.isReversed() ? -1 : 1;
            }
            long endRevision = range.getSecondValue();
            if (endRevision == Long.MAX_VALUE) {
                endRevision = readLastKey(file);
            } else if (range.getSecondBound() == RangeBound.EXCLUDING) {
                endRevision += range.isReversed() ? 1 : -1;
            }
            // Reversed reads start from the last record at or below startRevision; forward reads
            // start from the first record at or above it.
            long startPosition = searchIndex(file, startRevision, 0, nbRecords - 1, range.isReversed());
            // Position -1 (reversed, key below every record) or nbRecords (forward, key above
            // every record) means nothing is in range.
            if (startPosition < 0 || startPosition >= nbRecords) {
                return records;
            }
            file.seekRecord(startPosition);
            long limit = range.getLimit();
            // Stops at the limit, at the first revision the range rejects, or at either end of the
            // file.
            while (records.size() < limit) {
                long revision = file.readInt();
                ObjectKey commitKey = file.readId();
                if (range.contains(revision)) {
                    records.add(new CommitRef(gitRef, revision, commitKey));
                } else {
                    break;
                }
                if (range.isReversed()) {
                    // Going backwards needs an explicit seek, because each read has moved the
                    // cursor forward.
                    if (startPosition - 1 >= 0) {
                        file.seekRecord(--startPosition);
                    } else {
                        break;
                    }
                } else {
                    if (startPosition + 1 < nbRecords) {
                        // records are read sequentially, no seek needed
                        startPosition++;
                    } else {
                        break;
                    }
                }
            }
            return records;
        } finally {
            file.close();
        }
    }

    @Override
    public void deleteMetadata(String svnUrl, @NotNull String gitRef) {
        File metadata = this.metadataFile(svnUrl, gitRef);
        SvnFileUtils.delete(metadata);
    }

    protected GitSvnRepository getConfig() {
        return config;
    }

    private void setConfig(GitSvnRepository config) {
        this.config = config;
    }

    private String toFileKey(String gitRef) {
        return RefName.ofFullName(gitRef).getReference().getName();
    }

    private boolean matchesCommit(@NotNull SvnLocation svnMetadata, ObjectKey commitKey) {
        // A location that no configured branch binds to can never match a commit.
        LocationBranchPair pair = config.findLocation(svnMetadata);
        if (pair == null) {
            return false;
        }

        RefName gitRef = pair.getBranch().getReference();
        long revision = svnMetadata.getRevision();
        // A single-revision range with limit 1 returns at most the record for exactly that
        // revision.
        LongRange range = new LongRange(revision, RangeBound.INCLUDING, revision, RangeBound.INCLUDING, 1l);
        // The map of the ref is kept under the uuid of the repository that the location names.
        RepositoryId uuid = CommitMetadata.of(svnMetadata).getRepositoryId();
        List records = readRecords(uuid != null ? uuid.getId() : null, gitRef.getName(), range);
        if (records.size() == 0) {
            return false;
        } else {
            CommitRef recordedCommit = (CommitRef) records.get(0);
            // The revision is checked again because the search may land on a nearby revision when
            // the exact one is absent.
            return recordedCommit.getSerial() == revision && recordedCommit.getTarget().equals(commitKey);
        }
    }

    /**
     * Read the last key from the record file.
     *
     * @param file the record file to read.
     * @return the last revision recorded in the file, -1 if empty.
     */
    private long readLastKey(RecordFile file) {
        long count = file.getCount();
        long lastKey = -1;
        if (count > 0) {
            file.seekRecord(count - 1);
            lastKey = file.readInt();
        }
        return lastKey;
    }

    /**
     * Binary search in a record file.
     *
     * @param file the record file.
     * @param key  the key to search.
     * @param low  lowest bound index.
     * @param high highest bound index.
     * @param reverse true if the ordering is in reversed order
     * @return the position of the insertion point; key index if it exists.
     */
    private long searchIndex(RecordFile file, long key, long low, long high, boolean reverse) {
        long midIndex;
        // Assumes records are sorted ascending by revision; the reverse flag changes only the
        // not-found result.
        while (low <= high) {
            midIndex = low + (high - low) / 2;
            file.seekRecord(midIndex);
            long midValue = file.readInt();
            if (midValue == key) {
                // Key found
                return midIndex;
            }
            if (midValue < key) {
                low = midIndex + 1;
            } else {
                high = midIndex - 1;
            }
        }
        // When not found, low is the first record above the key and high the last record below it;
        // high is -1 when the key is below every record.
        return reverse ? high : low;
    }

    /**
     * Get the revision map file for the specified ref.
     *
     * @param gitRef the ref.
     * @return the revision map file
     */
    private @NotNull File metadataFile(String svnUrl, @NotNull String gitRef) {
        RepositoryLayout layout = getConfig().getRepositoryLocation();
        File targetFile;
        String key = toFileKey(gitRef);
        // Without an SVN URL an existing map is only looked up; with one it may be created.
        if (svnUrl != null) {
            targetFile = layout.getOrCreateRevMap(key, svnUrl);
        } else {
            targetFile = layout.findRevMapFile(key);
        }
        validateFile(targetFile, key);
		return LogHolder.checkNotNull(targetFile);
    }
    
    @SneakyThrows
    private void validateFile(File targetFile, @NotNull String gitRef) {
    	if (targetFile == null) {
    		throw new VcsException("Unable to access to revision-commit matching file for ref \"" + gitRef + "\"");
    	}
    }
}
