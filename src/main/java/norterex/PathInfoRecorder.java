package norterex;

import java.util.Map;

final class PathInfoRecorder implements CommitConsumer {
    final GitSvnRepository repo;

    final Map results;

    PathInfoRecorder(GitSvnRepository repo, Map results) {
        this.repo = repo;
        this.results = results;
    }

    @Override
    public void onEntry(RepositoryType type, RefName svnPath, ObjectKey commit, long revision, boolean propertyChanged, SvnBranchBinding binding, long fileSize, boolean propertyCommitUnderBinding, boolean revisionMissing) {
        // A property-derived target is used only when both flags are set. Otherwise the binding's
        // reference is used, and the target stays null when there is no binding.
        RefName target = null;
        if (propertyChanged && propertyCommitUnderBinding)
            target = this.repo.getProperty(svnPath);
        if (target == null)
            target = (binding != null) ? binding.getGitReference() : null;
        boolean fixed = (svnPath.isBranch() || (svnPath.isTag() && revision == 0L));
        // Tags are always fixed, writable and not hidden, whatever flags were passed in.
        if (svnPath.isTag()) {
            fixed = true;
            propertyCommitUnderBinding = true;
            revisionMissing = false;
        }
        // Length is kept only for revision 0; other revisions store null.
        PathInfo pi = new PathInfo(type, target, fixed, propertyCommitUnderBinding, revisionMissing, (revision == 0L) ? new Long(fileSize) : null);
        this.results.put(svnPath, pi);
    }
}
