package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNMergeRange;
import org.tmatesoft.svn.core.SVNMergeRangeList;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.io.SVNRepository;

public class MergeInfoResolver
{
    private final GitSvnRepository repo;
    private final SvnRemote session;
    private final ObjectKey revision;
    private final SvnBranchBinding location;
    private boolean mergeEnabled;
    private List commitList;
    private RevCommit headCommit;
    private String branchName;

    // Joins a range with the next one if the first required revision after it is not below
    // the next range's start; without required revisions, overlapping ranges are joined.
    public static @NotNull SVNMergeRangeList coalesceMergeRanges(
        @NotNull SVNMergeRangeList ranges, long[] requiredRevisions)
    {
        // Ranges are assumed sorted by start revision, and requiredRevisions by value, since the
        // scan index only ever moves forward across all ranges.
        SVNMergeRange[] values = ranges.getRanges();
        List merged = new ArrayList();
        SVNMergeRange current = null;
        int iteration = 0;
        for (SVNMergeRange next : values)
        {
            if (current != null)
            {
                if (requiredRevisions != null)
                {
                    // Advances to the first required revision past the current range's end; the
                    // index is not reset, so each required revision is checked at most once over
                    // the whole loop.
                    for (; iteration < requiredRevisions.length; iteration++)
                        if (requiredRevisions[iteration] > current.getEndRevision())
                            break;
                }
                // With required revisions, ranges join only when no required revision falls in the
                // gap between them. Example: ranges 1-5 and 8-10 with required revisions {3, 9}
                // join, because the first one past 5 is 9 and 9 >= 8. With {3, 6} they stay apart.
                boolean mergeable = (requiredRevisions != null && iteration < requiredRevisions.length &&
                                     requiredRevisions[iteration] >= next.getStartRevision())
                                    ||
                                    (requiredRevisions == null &&
                                     current.getEndRevision() >= next.getStartRevision());
                if (mergeable)
                {
                    // The joined range takes the outer bounds and is always marked inheritable,
                    // whatever flags the two inputs had.
                    long start = Math.min(current.getStartRevision(), next.getStartRevision());
                    long end = Math.max(current.getEndRevision(), next.getEndRevision());
                    current = new SVNMergeRange(start, end, true);
                }
                else
                {
                    merged.add(current);
                    current = next;
                }
            }
            else
                current = next;
        }
        // The last open range is only added here; an empty input list yields an empty result.
        if (current != null)
            merged.add(current);
        return SVNMergeRangeList.fromCollection(merged);
    }


    public MergeInfoResolver(GitSvnRepository repo, SvnRemote session,
                             SvnBranchBinding location, ObjectKey revision)
    {
        this.repo = repo;
        this.session = session;
        this.revision = revision;
        this.location = location;
        this.mergeEnabled = true;
    }

    public void setMergeEnabled(boolean value)
    {
        mergeEnabled = value;
    }

    private boolean isMergeEnabled()
    {
        return mergeEnabled;
    }

    /**
     * Returns null when neither the head commit nor its extra parents yield merge info; otherwise
     * the result also includes the parent revision's svn:mergeinfo and, while merging is enabled,
     * has the history merge info subtracted.
     */
    public ExternalsInfo getMergeInfo()
    {
        MergeInfo baseMergeInfo = getCombinedMergeInfo();
        if (baseMergeInfo == null)
            return null;

        MergeInfo mergeInfo = baseMergeInfo.mergeWith(getMergeInfoAtParent());
        if (isMergeEnabled())
        {
            mergeInfo = applyHistoryMerge(mergeInfo);
        }

        return new ExternalsInfo(mergeInfo);
    }

    public MergeInfo getCombinedMergeInfo()
    {
        return MergeInfo.merge(getBaseMergeInfo(), getParentMergeInfo());
    }

    public MergeInfo adjustMergeInfo(MergeInfo mergeInfo)
    {
        // Returns a new MergeInfo; the input's range map is copied into a sorted map before
        // entries are rewritten.
        if (mergeInfo == null)
            return null;

        String localPath = session.getRelativeRootPath();
        // We need to modify it later so wrap in a TreeMap
        Map<String, SVNMergeRangeList> ranges = new TreeMap<String, SVNMergeRangeList>(mergeInfo.getRanges());
        BranchLayout folders = session.getRemoteConfig().getBranchLayout();

        for (Map.Entry<String, SVNMergeRangeList> entry : ranges.entrySet())
        {
            String path = PathUtil.normalizePath(entry.getKey());
            // Only paths under the session's root path are compacted; other paths keep their
            // ranges unchanged.
            if (!PathUtil.isUnderPath(path, localPath, false))
                continue;
            String remoteRootHint = PathUtil.combinePaths(localPath, path);
            SvnBranchBinding match = folders.findBranchByRemote(remoteRootHint);
            if (match == null)
                continue;
            RefName gitRef = match.getGitReference();
            RepositoryHistory history = session.getEntry(gitRef);
            // The matched branch's merged revisions decide which gaps between ranges may be
            // closed, see coalesceMergeRanges.
            long[] requiredRevisions = history.getMergedRevisions();
            SVNMergeRangeList compressedRanges = entry.getValue();
            compressedRanges = coalesceMergeRanges(compressedRanges, requiredRevisions);
            entry.setValue(compressedRanges);
        }
        return new MergeInfo(ranges);
    }

    private MergeInfo applyHistoryMerge(MergeInfo mergeInfo)
    {
        if (mergeInfo == null)
            return null;

        MergeInfo historyMergeInfo = computeHistoryMergeInfo();
        if (historyMergeInfo == null)
            return mergeInfo;

        // Revisions that are already reachable in first-parent history are removed, so only
        // merged-in revisions remain.
        mergeInfo = mergeInfo.subtract(historyMergeInfo);

        return mergeInfo;
    }

    private MergeInfo computeHistoryMergeInfo()
    {
        return adjustMergeInfo(collectHistoryMergeInfo());
    }

    /**
     * Builds merge info from every commit reachable from the first parent; the list is computed
     * once and cached.
     */
    private MergeInfo collectHistoryMergeInfo()
    {
        MergeInfoBuilder result = new MergeInfoBuilder(getBranchName());
        for (Object o : getCommitList())
            result = addCommitMergeInfo(result, (RevCommit)o);
        return result.build();
    }

    private @NotNull MergeInfoBuilder addCommitMergeInfo(
        @NotNull MergeInfoBuilder result, @NotNull RevCommit revCommit)
    {
        ObjectKey historyCommitId =
            Guard.requireNonNull(ObjectKey.fromNullable(revCommit.getId()));
        CommitMetadata meta = CommitMetadata.of(repo.getNamespaceResolver().readMetadata(historyCommitId));
        // Commits without SVN metadata, or whose repository root maps to no known branch, add
        // nothing.
        if (meta == null)
            return result;
        LocationBranchPair info = repo.findLocation(meta.getRepositoryRoot(), session.getRemoteConfig());
        if (info == null)
            return result;
        result.addRevision(info.getBranch().getSvnPath(), meta.getRevision());
        return result;
    }

    private MergeInfo getBaseMergeInfo()
    {
        return repo.collectMergeInfo(Collections.singletonList(ObjectKey.of(getHeadCommit())));
    }

    private MergeInfo getParentMergeInfo()
    {
        // Only merge commits (more than one parent) with a bound location contribute parent merge
        // info.
        if (getHeadCommit().getParentCount() <= 1)
            return null;
        if (location == null)
            return null;
        return mergeInfoFromCommits(collectParentMergeInfo(getParents2()));
    }

    private MergeInfo getMergeInfoAtParent()
    {
        return MergeInfo.parse(getHeadMergeInfoProperty());
    }

    private String getHeadMergeInfoProperty()
    {
        ObjectKey previousRevision = getPreviousRevision();
        if (previousRevision == null)
            return null;
        return readMergeInfo(previousRevision);
    }

    private String readMergeInfo(@NotNull ObjectKey lastRevision)
    {
        CommitMetadata meta = CommitMetadata.of(repo.getNamespaceResolver().readMetadata(lastRevision));
        if (meta == null)
            return null;
        LocationBranchPair loc = repo.findLocation(meta);
        if (loc == null)
            return null;
        return fetchMergeInfo(loc.getBranch().getSvnPath(), meta.getRevision());
    }

    /**
     * Loads the branch config stored for the head commit; returns null when it records no object
     * id.
     */
    private ObjectKey getPreviousRevision()
    {
        ObjectKey id = ObjectKey.of(getHeadCommit());
        BranchConfig branch = repo.loadBranchConfig(id);
        branch.load();
        return ObjectKey.fromNullable(branch.getObjectId());
    }

    @SneakyThrows
    private String fetchMergeInfo(String svnPath, long lastRevision)
    {
        SVNProperties properties = new SVNProperties();
        SVNRepository svnRepository = session.getRepositoryWithoutCache();
        // An uncached repository is used and its session is always closed, even when the getDir
        // call fails.
        try
        {
            // Only the directory properties are wanted; the entry list is discarded.
            svnRepository.getDir(svnPath, lastRevision, properties, new ArrayList());
        }
        catch (SVNException e)
        {
            throw VcsException.wrap(e);
        }
        finally
        {
            svnRepository.closeSession();
        }
        // Null when the directory has no svn:mergeinfo property.
        return properties.getStringValue("svn:mergeinfo");
    }

    private @NotNull RevCommit getFirstParent()
    {
        return getParents2()[0];
    }

    /**
     * Resolved lazily and cached for the lifetime of this resolver.
     */
    private @NotNull RevCommit getHeadCommit()
    {
        if (headCommit == null)
            headCommit = repo.resolveCommit(revision);
        return headCommit;
    }

    private @NotNull RevCommit[] getParents2()
    {
        return Guard.requireNonNull(getHeadCommit().getParents());
    }

    private MergeInfo mergeInfoFromCommits(@NotNull List commitList)
    {
        MergeInfo baseMergeInfo = null;
        CommitHistoryWalker walker = new CommitHistoryWalker(repo, getHeadCommit());
        for (Object o : commitList)
            baseMergeInfo = MergeInfo.merge(baseMergeInfo, mergeInfoFromCommit(walker, (RevCommit)o));
        return baseMergeInfo;
    }

    private MergeInfo mergeInfoFromCommit(CommitHistoryWalker walker,
                                          @NotNull RevCommit commit)
    {
        MergeInfo mergeInfo = diffAgainstCommit(walker, commit);
        mergeInfo = adjustMergeInfo(mergeInfo);
        return mergeInfo;
    }

    private @NotNull List collectParentMergeInfo(@NotNull RevCommit[] parents)
    {
        CommitWalker walker = new CommitWalker(repo);
        walker.setEmitAll(false);
        walker.setFilter(new SvnCommitFilter(repo));
        try
        {
            return walkParents(parents, walker);
        }
        finally
        {
            walker.close();
        }
    }

    private @NotNull List walkParents(@NotNull RevCommit[] parents, @NotNull CommitWalker walker)
    {
        addOtherParents(parents, walker);
        List children = collectWalkResults(walker);
        return children;
    }

    private @NotNull List collectWalkResults(
        CommitWalker walker)
    {
        // Duplicates are skipped; the lookup is linear, so large walks cost quadratic time.
        List children = new ArrayList();
        for (EntryIterator it = walker.open(); it.hasNext();)
        {
            RevCommit revCommit = (RevCommit)it.next();
            // Skip nulls and duplicates
            if (revCommit == null || children.contains(revCommit))
                continue;
            children.add(repo.resolveCommit(Guard.requireNonNull(
                ObjectKey.fromNullable(revCommit))));
        }
        return children;
    }

    private void addOtherParents(@NotNull RevCommit[] parents,
                                 @NotNull CommitWalker walker)
    {
        // Starts at index 1: the first parent is the mainline and is not pushed.
        for (int i = 1; i < parents.length; i++)
            walker.push(Guard.requireNonNull(ObjectKey.fromNullable(parents[i])));
    }

    private MergeInfo diffAgainstCommit(
            @NotNull CommitHistoryWalker walker,
            @NotNull RevCommit commit)
    {
        // The first parent contributes nothing here, since its history is the mainline.
        if (getFirstParent().getId().equals(commit.getId()))
            return null;
        MergeInfo info = collectMergedCommits(walker, commit);
        // Combines revisions reachable from the commit with the svn:mergeinfo recorded at that
        // commit's SVN revision.
        MergeInfo oldMergeInfo = MergeInfo.parse(readMergeInfo(ObjectKey.of(commit)));
        return MergeInfo.merge(info, oldMergeInfo);
    }

    private MergeInfo collectMergedCommits(@NotNull CommitHistoryWalker walker,
                                           @NotNull RevCommit commit)
    {
        MergeInfoBuilder mergedCommits = new MergeInfoBuilder(getBranchName());
        CommitWalkResult v = walker.walk(commit);
        for (Object o : v.getCommits())
        {
            RevCommit revCommit = (RevCommit)o;
            addCommitMergeInfo(mergedCommits, revCommit);
        }
        return mergedCommits.build();
    }

    private @NotNull List getCommitList()
    {
        if (commitList == null)
            commitList = findMergedCommits(getFirstParent());
        return commitList;
    }

    private @NotNull List findMergedCommits(@NotNull RevCommit child)
    {
        return GitUtils.listCommits(repo, child);
    }

    private @NotNull String getBranchName()
    {
        if (branchName == null)
            branchName = session.getRelativeRootPath();
        return branchName;
    }
}
